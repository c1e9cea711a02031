/*
 * Wraps one token String set by the constructor or setToken; getToken returns "" when the token is
 * null.
 */
package com.branotra.bean;

public class WxBean {
    public WxBean(String token) {
        this.token = token;
    }

    private String token;

    public String getToken() {
        if (token == null) {
            return "";
        }
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
