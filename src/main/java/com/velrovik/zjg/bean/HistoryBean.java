package com.velrovik.zjg.bean;

/**
 * One watch history record. finish is the watched time in whole seconds, episode the TV episode
 * ("0" for movies).
 */
public class HistoryBean {
	public String videoImg;
	public String videoTitle;
	public String video_code;
	public String video_type;
	public String finish;
	public String thumbnail;
	public String type;
	public String episode;

	public String getFinish() {
		return finish;
	}

	public String getEpisode() {
		return episode;
	}
}
