package com.velrovik.zjg.bean;

/**
 * One comment on a video. coment_time is in the form DateFormates.stringToDate reads.
 */
public class CommentBean {
	public String headimgurl;
	public String nickname;
	public String coment_time;
	public String comment_content;
}
