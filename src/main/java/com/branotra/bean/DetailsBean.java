/*
 * Wraps one post whose data type is HomeBean.DataBean.RecordsBean, so a detail response and a feed
 * item share the same model.
 */
package com.branotra.bean;

import com.android.common.network.response.ApiResponse;

/**
 * Post detail response wrapper. getData returns null when no data was set.
 */
public class DetailsBean extends ApiResponse {

    private HomeBean.DataBean.RecordsBean data;

    public HomeBean.DataBean.RecordsBean getData() {
        return data;
    }

    public void setData(HomeBean.DataBean.RecordsBean data) {
        this.data = data;
    }
}
