/*
 * Holds one network entry as three private strings with getters and setters; the signal is kept as
 * text, not as a number.
 */
package com.velrovik.zjg.bean;

public class WiFiBean {
	private String ssid_name;
	private String signal;
	private String security;

	public String getSsid_name() {
		return ssid_name;
	}

	public void setSsid_name(String ssid_name) {
		this.ssid_name = ssid_name;
	}

	public String getSignal() {
		return signal;
	}

	public void setSignal(String signal) {
		this.signal = signal;
	}

	public String getSecurity() {
		return security;
	}

	public void setSecurity(String security) {
		this.security = security;
	}

	/**
	 * Null fields print as "null"; for example, name Home, signal 60 and security WPA give
	 * "WiFiBean [ssid_name=Home, signal=60, security=WPA]".
	 */
	@Override
	public String toString() {
		return "WiFiBean [ssid_name=" + ssid_name + ", signal=" + signal
				+ ", security=" + security + "]";
	}
	
}
