/*
 * Response carrying one string in data, which reads back as an empty string when null.
 */
package com.android.common.network.response;

public class StringResponse extends ApiResponse {

    private String data;

    public String getData() {
        return data == null ? "" : data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
