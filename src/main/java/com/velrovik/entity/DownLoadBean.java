/*
 * Plain record for one download entry: a file title, code, status, episode and completion
 * percentage kept as strings, an int progress length, and the SlideView row that displays it. Each
 * accessor only reads or writes the matching public field.
 */
package com.velrovik.entity;

import com.velrovik.view.SlideView;

public class DownLoadBean {
    public String videotitle;//文件名
    public String Code;
    public String Status;
    public String Episode;
    /**
     * Kept as text, separate from progressLength, so nothing here keeps the two in step or checks
     * a range.
     */
    public String CmplPercn;

    /**
     * Links the record to its on-screen row; it has no accessor and is assigned directly.
     */
    public SlideView slideView;
    public int progressLength;

    public String getVideotitle() {
        return videotitle;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getEpisode() {
        return Episode;
    }

    public void setEpisode(String episode) {
        Episode = episode;
    }

    public String getCmplPercn() {
        return CmplPercn;
    }

    public void setCmplPercn(String cmplPercn) {
        CmplPercn = cmplPercn;
    }

    public void setVideotitle(String videotitle) {
        this.videotitle = videotitle;
    }

    public int getProgressLength() {
        return progressLength;
    }

    public void setProgressLength(int progressLength) {
        this.progressLength = progressLength;
    }
}
