/*
 * Turns the box's Wi-Fi scan XML into WiFiBean objects, one per ap element, in document order.
 */
package com.velrovik.zjg.utils;

import android.util.Xml;

import com.velrovik.zjg.bean.WiFiBean;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

/**
 * Reads the box's Wi-Fi scan reply:
 * {@code <list><ap><ssid>name</ssid><signal>80</signal><security>1</security></ap>...</list>}
 * (signal 0-100, security 0 = open).
 */
public class PullXML {

	public static ArrayList<WiFiBean> serverValidateParser(String xml) throws IOException {
		// A null reply becomes an IOException, so callers handle it like a failed request.
		if (xml == null) {
			throw new IOException("no scan reply");
		}
		ArrayList<WiFiBean> list = new ArrayList<WiFiBean>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			WiFiBean bean = null;
			for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
				if (ev != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				// Each ap starts a bean that is added at once, so an ap without children still
				// yields an empty bean.
				if ("ap".equals(name)) {
					bean = new WiFiBean();
					list.add(bean);
				} else if (bean != null && "ssid".equals(name)) {
					bean.setSsid_name(parser.nextText());
				} else if (bean != null && "signal".equals(name)) {
					bean.setSignal(parser.nextText());
				} else if (bean != null && "security".equals(name)) {
					bean.setSecurity(parser.nextText());
				}
			}
		} catch (XmlPullParserException e) {
			// Malformed XML also surfaces as IOException, so callers catch a single exception
			// type.
			throw new IOException(e);
		}
		return list;
	}
}
