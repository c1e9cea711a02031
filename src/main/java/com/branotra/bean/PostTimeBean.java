/*
 * Carries one int in data; the primitive defaults to 0 when absent, which reads the same as
 * allowed.
 */
package com.branotra.bean;

import com.android.common.network.response.ApiResponse;

/**
 * Posting check response: data is the number of hours between posts, 0 when posting is allowed.
 */
public class PostTimeBean extends ApiResponse {

    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
