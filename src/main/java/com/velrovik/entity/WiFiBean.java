/*
 * Describes one Wi-Fi network by SSID name, signal and security, all stored as strings behind
 * getters and setters.
 */
package com.velrovik.entity;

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

    @Override
    public String toString() {
        // String concatenation turns null fields into the text null, so this never throws on unset
        // values.
        return "WiFiBean [ssid_name=" + ssid_name + ", signal=" + signal + ", security=" + security + "]";
    }
}
