/*
 * Response whose data is one string; getData returns "" when the field is null.
 */
package com.branotra.bean;

import com.android.common.network.response.ApiResponse;

public class TipBean extends ApiResponse {

    private String data;

    public String getData() {
        return data == null ? "" : data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
