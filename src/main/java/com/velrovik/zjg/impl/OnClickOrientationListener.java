/*
 * Callback with one method per screen orientation, landscape or portrait.
 */
package com.velrovik.zjg.impl;

public interface OnClickOrientationListener {
	public void landscape();	//横屏
	public void portrait();	//竖屏
}
