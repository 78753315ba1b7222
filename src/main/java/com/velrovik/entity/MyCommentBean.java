/*
 * Holds a result string and a list of commented videos, each with code, comment, poster,
 * thumbnail, title, type and update text.
 */
package com.velrovik.entity;

import java.util.List;

public class MyCommentBean {
    public String result;
    public List<CommVideo> videos;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<CommVideo> getVideos() {
        return videos;
    }

    /**
     * Assigns the videos field, storing the given list reference itself.
     */
    public void setCommVideo(List<CommVideo> commVideos) {
        this.videos = commVideos;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing MyCommentBean.
     */
    public class CommVideo {
        public String code;
        public String comment;
        public String poster;
        public String thumbnail;
        public String title;
        public String type;
        public String update;
    }

}
