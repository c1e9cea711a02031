/*
 * Adds child-click registration for the single image and the three image views to TypeAdapter's
 * binding, so taps on them reach the adapter's child-click listener with the view's id. Rows of
 * type 3 also send taps in their inner image strip to the listener set here.
 */
package com.branotra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branotra.R;
import com.branotra.bean.HomeBean;
import com.branotra.listener.OnSizeChangeListener;

import java.util.List;

/**
 * Rows of the home feed: TypeAdapter's rows, whose images also report child clicks; the
 * many-images strip reports (row, image index) to the image listener.
 */
public class HomeAdapter extends TypeAdapter {

    private OnSizeChangeListener imageListener;

    public HomeAdapter(List<HomeBean.DataBean.RecordsBean> data, Context context) {
        super(data, context);
    }

    public void setOnImageClickListener(OnSizeChangeListener listener) {
        this.imageListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeBean.DataBean.RecordsBean item) {
        super.convert(helper, item);
        helper.addOnClickListener(R.id.iv_item_home_one_img)
                .addOnClickListener(R.id.iv_item_home_more_one)
                .addOnClickListener(R.id.iv_item_home_more_two)
                .addOnClickListener(R.id.iv_item_home_more_three);
        // Type 3 rows hold a nested RecyclerView whose adapter must already be set by TypeAdapter.
        // The listener is set again on every bind.
        if (item.getItemType() == 3) {
            RecyclerView recyclerView = helper.getView(R.id.rv_home_all_img_content);
            ((BaseQuickAdapter) recyclerView.getAdapter()).setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                    if (null != imageListener) {
                        // getAdapterPosition is read at click time, not bind time, so the row
                        // index stays right after items are inserted or removed.
                        imageListener.onImageClick(helper.getAdapterPosition(), i);
                    }
                }
            });
        }
    }
}
