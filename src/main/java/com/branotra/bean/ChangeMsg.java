/*
 * Event object passing one edited MyPostBean record, fixed at construction; getPostBean returns
 * that same reference.
 */
package com.branotra.bean;

/**
 * Event for an edited post, carrying the updated record set in the constructor.
 */
public class ChangeMsg {
    private MyPostBean.DataBean.RecordsBean postBean;

    public ChangeMsg(MyPostBean.DataBean.RecordsBean postBean) {
        this.postBean = postBean;
    }

    public MyPostBean.DataBean.RecordsBean getPostBean() {
        return postBean;
    }
}
