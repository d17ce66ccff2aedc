package com.purple.iptv.player.models.mode_code;

import com.google.gson.annotations.SerializedName;

/** The code-login response stored on a connection, read with Gson. */
public class ModelServerinfo {
    @SerializedName("user_info")
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public static class UserInfo {
        /** Epoch seconds. */
        @SerializedName("exp_date")
        private String expDate;

        public String getExpDate() {
            return expDate;
        }
    }
}
