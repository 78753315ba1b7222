/*
 * Holds one row of the download list: the album title, code, status, episode and completion
 * percent as strings, the row's SlideView, and a bar length as an int.
 */
package com.velrovik.zjg.bean;

import com.velrovik.view.SlideView;

public class DownLoadBean {
	public String videotitle;	//影片专辑标题
	public String Code;	//影片code值
	public String Status;	//下载的状态
	/**
	 * BoxRequsetThread.DownLoadStopThread parses this with Integer.valueOf, so it must hold a
	 * plain integer such as "3".
	 */
	public String Episode;	//影片的具体集数
	public String CmplPercn;	//进度条具体进度
	
	public SlideView slideView;
	public int progressLength;	//进度条长度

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
