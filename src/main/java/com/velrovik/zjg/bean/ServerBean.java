/*
 * Holds a result string and four named server strings, grouped in the inner ServerInfos.
 */
package com.velrovik.zjg.bean;

public class ServerBean {
	public String result;
	public ServerInfos servers;

	public class ServerInfos {
		public String img_server;
		public String portal_server;
		public String push_server;
		public String video_server;
	}
}
