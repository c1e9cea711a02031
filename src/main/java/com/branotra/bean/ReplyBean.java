/*
 * Response wrapper whose data is one CommentBean.DataBean.RecordsBean; getData returns it as
 * stored, so it may be null.
 */
package com.branotra.bean;

import com.android.common.network.response.ApiResponse;

public class ReplyBean extends ApiResponse {

    private CommentBean.DataBean.RecordsBean data;

    public CommentBean.DataBean.RecordsBean getData() {
        return data;
    }

    public void setData(CommentBean.DataBean.RecordsBean data) {
        this.data = data;
    }

}
