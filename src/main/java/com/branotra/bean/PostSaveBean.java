/*
 * Holds a text and a list of strings; getters return "" and a new empty list for null fields, so
 * adding to that returned list stores nothing.
 */
package com.branotra.bean;

import java.util.ArrayList;
import java.util.List;

public class PostSaveBean {

    private String mContent;

    private List<String> mUpLoadData;

    public String getmContent() {
        return mContent == null ? "" : mContent;
    }

    public List<String> getmUpLoadData() {
        return mUpLoadData == null ? new ArrayList<>() : mUpLoadData;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }

    public void setmUpLoadData(List<String> mUpLoadData) {
        this.mUpLoadData = mUpLoadData;
    }
}
