/*
 * Holds a result string and a list of channel strings, both private, with no accessors.
 */
package com.velrovik.zjg.bean;

import java.util.List;

public class TvBean {
	private String result;
	private List<String> channelList;
}
