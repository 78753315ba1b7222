/*
 * Holds a commented-videos reply: a result string and a list of CommVideo entries, each made of
 * seven string fields.
 */
package com.velrovik.zjg.bean;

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

	public void setCommVideo(List<CommVideo> commVideo) {
		this.videos = commVideo;
	}

	/**
	 * Non-static inner class, so each instance needs an enclosing MyCommentBean.
	 */
	public class CommVideo {
		public String title;
		public String code;
		public String type;
		public String poster;
		public String thumbnail;
		public String update;
		public String comment;
	}

}
