/*
 * Public-field record of a subscribed item: code, image, title, type and highest episode number.
 */
package com.velrovik.entity;

public class SubscribeBean {
    public String code;
    public String image;
    public String title;
    public String type;
    public int maxepisode;
}
