/*
 * Holds app-wide static values: mutable session fields such as userid, boxid and host that any
 * class may read and reassign, fixed server URLs, and string constants.
 */
package com.velrovik.zjg.utils;

import java.util.HashMap;
import java.util.Map;

public class Constants {
	
	public static String userid = "";
	public static String boxid = "";
	public static int sharePos = 1;
	public static boolean subflag = false;
	public static Long hometime = 0L;
	public static int pos = 1;
	public static String SSIDConn;
	public static final String baseAppUrl ="http://api.example/cloudbox_init";
	
	public static final String vadioListInfoUrl = "http://api.example/get_main_page";
	
	/**
	 * Not final, so unlike the URLs below it may be reassigned at run time.
	 */
	public static String host = "http://192.168.1.1";

	/** The box's address on its own Wi-Fi; runs point it elsewhere with -Dbox.address. */
	public static final String boxAddress = System.getProperty("box.address", "http://10.10.10.254");

	public static final String HTTP_REQUEST = "http://api.example";
	public static final String HTTP_REQUEST_API = "http://api.example";
	
	public static final String DOWN_API = "http://api.example";
	public static final String EXIT_APP = "exit_app";
	
	/**
	 * Name of the preferences entry whose value HttpGetThread, HttpPostThread and HttpUtil send as
	 * the Cookie header on every request.
	 */
	public static final String cookie = "cookie";
	public static final String clientid = "clientid";
	public static final String portal_server = "portal_server";
	public static final String push_server = "jabber_serve";
	public static final String video_server = "video_server";
	public static final String img_server = "img_server";
	public static final String quotation_sbillon="quotation_sbillon";
	
	public static final String type="videotype";
	public static final String id="videoid";
	public static final String sPassWord = "sPassWord";
	
	public static final String q="q";
	public static final String thumb="thumb";
	public static final String poster="poster";
	
	public static final String RMT_ROOT_PATH = "/webdav/";
	 
	 /**
	  * A plain, unsynchronized HashMap shared through a static field. It starts empty in each
	  * process.
	  */
	 public static Map<String, Long> mapTask = new HashMap<String, Long>();
	
}
