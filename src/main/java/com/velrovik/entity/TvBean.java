/*
 * Holds a result string and a string channel list, both private with no accessors.
 */
package com.velrovik.entity;

import java.util.List;

public class TvBean {
    private String result;
    private List<String> channelList;
}
