/*
 * Adds nothing to TypeAdapter, so its rows lack the image clicks that HomeAdapter registers.
 */
package com.branotra.adapter;

import android.content.Context;

import com.branotra.bean.HomeBean;

import java.util.List;

/**
 * Rows of ChildActivity: the same home-style rows as TypeAdapter (same layouts and ids).
 */
public class ChildAdapter extends TypeAdapter {

    public ChildAdapter(List<HomeBean.DataBean.RecordsBean> data, Context context) {
        super(data, context);
    }
}
