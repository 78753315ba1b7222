package com.velrovik.zjg.bean;

import java.util.List;

/**
 * Users that can be named with "@" (parsed with Gson).
 */
public class AtUserBean {
	public List<User> users;

	public static class User {
		public String user_id;
		public String nickname;
		public String headimgurl;
	}
}
