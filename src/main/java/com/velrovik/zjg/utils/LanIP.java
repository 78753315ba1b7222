package com.velrovik.zjg.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

public class LanIP {
	private static  String wifiWay;

	public static   String getWifiWay(Context context) {
		WifiManager mWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (!mWifi.isWifiEnabled()) {
			return "";
		} else {
			WifiInfo wifiInfo = mWifi.getConnectionInfo();

			wifiInfo.getMacAddress();
			
			return "http://"+FormatIP(mWifi.getDhcpInfo().gateway);
		}
	}
	
	
	

	public static  String get_WifiWay() {
		return wifiWay;
	}

	public static   void setWifiWay(String wifiWay) {
		LanIP.wifiWay = wifiWay;
	}
	
	public static   String FormatIP(int IpAddress) {

		// Takes the int in the byte order that DhcpInfo uses and renders dotted-quad text such as
		// 192.168.1.1.
		return Formatter.formatIpAddress(IpAddress);
	}
}
