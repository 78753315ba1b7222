/*
 * Holds one subscription entry as public fields without accessors; maxepisode defaults to 0.
 */
package com.velrovik.zjg.bean;

public class SubscribeBean {
	public String code;
	public String type;
	public String title;
	public String image;
	/**
	 * tv 专辑 最大集数
	 */
	public int maxepisode;

}
