/*
 * Holds a refresh token; the getter gives an empty string in place of null.
 */
package com.github.tvbox.osc.bean;

public class AliBean {
    private String refresh_token;

    public String getRefresh_token() {
        return refresh_token == null ? "" : refresh_token;
    }
}
