/*
 * Holds one box's identifiers, poster, video path and display texts behind plain getters and
 * setters. readJson downloads a JSON document from a URL and fills boxtitle and boxslogon from the
 * first entry of its "videos" array. The work runs on a separate thread, so those two fields
 * change some time after readJson returns and with no notification. Reading them straight after
 * the call may still give the earlier values.
 */
package com.velrovik.entity;

import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoxBean {

    public String boxId;
    public String boxName;

    public String boxPoster;
    public String boxVideoPATH;

    public String title;
    public String details;

    /**
     * Raw response text of the latest successful download; it is written on the worker thread just
     * before it is parsed.
     */
    private String content;//页面json

    public String boxtitle;
    public String boxslogon;

    public String getBoxtitle() {
        return boxtitle;
    }

    public void setBoxtitle(String boxtitle) {
        this.boxtitle = boxtitle;
    }

    public String getBoxslogon() {
        return boxslogon;
    }

    public void setBoxslogon(String boxslogon) {
        this.boxslogon = boxslogon;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBoxId() {
        return boxId;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    public String getBoxName() {
        return boxName;
    }

    public void setBoxName(String boxName) {
        this.boxName = boxName;
    }

    public String getBoxPoster() {
        return boxPoster;
    }

    public void setBoxPoster(String boxPoster) {
        this.boxPoster = boxPoster;
    }

    public String getBoxVideoPATH() {
        return boxVideoPATH;
    }

    public void setBoxVideoPATH(String boxVideoPATH) {
        this.boxVideoPATH = boxVideoPATH;
    }

    /**
     * Starts one new thread for each call and returns at once, so repeated calls can run fetches
     * in parallel that each overwrite the same fields.
     */
    public void readJson(final String tUrl) {
        new Thread(new Runnable() {
            StringBuffer sb;

            @Override
            public void run() {
                try {
                    URLConnection connection = new URL(tUrl).openConnection();
                    InputStream in = connection.getInputStream();
                    // Reads in 1024-char chunks until read returns -1 at the end of the stream,
                    // appending only the chars actually filled.
                    char[] buff = new char[1024];
                    int len;
                    sb = new StringBuffer();
                    // Decodes the body as UTF-8 whatever charset the server declares.
                    InputStreamReader inputStreamReader = new InputStreamReader(in, "utf-8");
                    while ((len = inputStreamReader.read(buff)) > 0) {
                        sb.append(buff, 0, len);
                    }
                    Log.d("TAG", "httpClient响应结果：" + sb.toString());
                    content = sb.toString();
                    try {
                        JSONObject json_box = new JSONObject(content);
                        JSONArray jary = json_box.getJSONArray("videos");
                        // Only the first element is used; a missing or empty "videos" array throws
                        // JSONException, which is printed and leaves both fields unchanged.
                        JSONObject joj = jary.getJSONObject(0);
                        // optString returns an empty string rather than throwing when the key is
                        // absent.
                        boxtitle = joj.optString("title");
                        boxslogon = joj.optString("slogan");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } catch (Exception e) {
                    // Connection or read failures are only printed, so content and both fields
                    // keep their previous values.
                    e.printStackTrace();
                }
            }


        }).start();
    }

}
