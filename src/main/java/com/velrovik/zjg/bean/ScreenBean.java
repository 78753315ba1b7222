/*
 * An immutable width and height, fixed at construction and read back through the two getters.
 */
package com.velrovik.zjg.bean;

/**
 * Screen size in pixels.
 */
public class ScreenBean {
	private int sWidth;
	private int sHeight;

	public ScreenBean(int sWidth, int sHeight) {
		this.sWidth = sWidth;
		this.sHeight = sHeight;
	}

	public int getsWidth() {
		return sWidth;
	}

	public int getsHeight() {
		return sHeight;
	}
}
