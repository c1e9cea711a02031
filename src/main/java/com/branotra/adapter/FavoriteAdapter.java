/*
 * Binds each row exactly as HomeAdapter does and then hides the call button, so the hiding wins
 * over anything the parent set.
 */
package com.branotra.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.branotra.R;
import com.branotra.bean.HomeBean;

import java.util.List;

/**
 * 我的收藏: the home feed's rows without the call button.
 */
public class FavoriteAdapter extends HomeAdapter {

    public FavoriteAdapter(List<HomeBean.DataBean.RecordsBean> data, Context context) {
        super(data, context);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeBean.DataBean.RecordsBean item) {
        super.convert(helper, item);
        // In BaseViewHolder, false here means GONE, so the button takes up no space.
        helper.setGone(R.id.tv_item_home_call_phone, false);
    }
}
