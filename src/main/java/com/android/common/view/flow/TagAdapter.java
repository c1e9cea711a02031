/*
 * Holds the item list for a TagFlowLayout and builds one view per item; a null list counts as
 * empty, so no tags are built.
 */
package com.android.common.view.flow;

import android.view.View;

import java.util.List;

/**
 * Makes the tag views of a TagFlowLayout, one per item of the list.
 */
public abstract class TagAdapter<T> {
    private final List<T> datas;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    int getCount() {
        return datas == null ? 0 : datas.size();
    }

    T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
