/*
 * Wraps a single home record that is passed in at construction and can be replaced through
 * setData.
 */
package com.branotra.bean;

public class HomeUpdateBean {
    private HomeBean.DataBean.RecordsBean data;

    public HomeUpdateBean(HomeBean.DataBean.RecordsBean data) {
        this.data = data;
    }

    public HomeBean.DataBean.RecordsBean getData() {
        return data;
    }

    public void setData(HomeBean.DataBean.RecordsBean data) {
        this.data = data;
    }
}
