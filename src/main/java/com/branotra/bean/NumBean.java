/*
 * Carries one int count in data; as a primitive it has no null state to check.
 */
package com.branotra.bean;

import com.android.common.network.response.ApiResponse;

/**
 * Count response wrapper. A missing data reads as 0.
 */
public class NumBean extends ApiResponse {

    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
