package com.purple.iptv.player.models;

/** Stored account info; the expiry date is epoch seconds as text, null or empty when unlimited. */
public class XstreamUserInfoModel {
    private final String expiry_date;

    public XstreamUserInfoModel(String expiry_date) {
        this.expiry_date = expiry_date;
    }

    public String getExpiry_date() {
        return expiry_date;
    }
}
