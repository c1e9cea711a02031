/*
 * Response whose data is a list of items, built on the shared code and message.
 */
package com.android.common.network.response;

import java.util.ArrayList;
import java.util.List;

public class ListResponse<T> extends ApiResponse {

    private List<T> data;

    public void setData(List<T> data) {
        this.data = data;
    }
    public List<T> getData() {
        // A null list reads back as a new empty list on each call, so items added to it are not
        // kept.
        return data == null ? new ArrayList<T>() : data;
    }
}
