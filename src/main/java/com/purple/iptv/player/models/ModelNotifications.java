package com.purple.iptv.player.models;

/** The latest notification, read with Gson from its stored JSON. */
public class ModelNotifications {
    private String title;
    private String msg;

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }
}
