/*
 * Holds a result string and the image, portal, push and video server addresses grouped in
 * ServerInfos.
 */
package com.velrovik.entity;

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
