/*
 * Carries one string body in data; getData maps null to "", so callers always get a non-null
 * String to show.
 */
package com.branotra.bean;

import com.android.common.network.response.ApiResponse;

/**
 * Article response wrapper: data is the article's HTML or plain text.
 */
public class PactBean extends ApiResponse {

    private String data;

    /**
     * Returns "" rather than null when no data was set.
     */
    public String getData() {
        return data == null ? "" : data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
