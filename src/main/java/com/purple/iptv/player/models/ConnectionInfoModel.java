/*
 * Has only getters, so this code reads its fields and never changes them. Serializable lets it
 * travel as an intent extra, as the dashboards, settings and category screens do.
 */
package com.purple.iptv.player.models;

import java.io.Serializable;

/** A saved account: the login flow creates it, the dashboards read it and pass it on. */
public class ConnectionInfoModel implements Serializable {
    private long uid;
    /**
     * The parent profile's id, which keys the account instead of uid when
     * AppUtils.useParentProfile is true.
     */
    private long parent_profile_id;
    private String friendly_name;
    private String codelogindata;
    private String sub_profile_name;
    private String domain_url;
    private String username;
    private String password;

    public long getUid() {
        return uid;
    }

    public long getParent_profile_id() {
        return parent_profile_id;
    }

    public String getFriendly_name() {
        return friendly_name;
    }

    public String getCodelogindata() {
        return codelogindata;
    }

    public String getSub_profile_name() {
        return sub_profile_name;
    }

    public String getDomain_url() {
        return domain_url;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        // Leaves out username, password and the code-login data, so printing or logging a
        // connection does not show them.
        return "ConnectionInfoModel{uid=" + uid + ", parent_profile_id=" + parent_profile_id
                + ", friendly_name='" + friendly_name + "', domain_url='" + domain_url + "'}";
    }
}
