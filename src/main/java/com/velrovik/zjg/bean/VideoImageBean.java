package com.velrovik.zjg.bean;

/**
 * One video of the portal's lists (movie or TV series).
 */
public class VideoImageBean {
	public String id;
	public String videoTitle;
	public String grade;
	public String type;
	public String videoIconUrl;
	public String slogan;
	public String director;
	public String actor;
	public String poster;
	/** TV only: subscribe state (0/1), 2 = complete. */
	public int subState;
	public int maxEpisode;

	public String getId() {
		return id;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public String getType() {
		return type;
	}

	public String getVideoIconUrl() {
		return videoIconUrl;
	}

	public int getSubState() {
		return subState;
	}

	public void setSubState(int subState) {
		this.subState = subState;
	}

	public int getMaxEpisode() {
		return maxEpisode;
	}
}
