/*
 * Binds each image URL of a post to one ImageView through the shared image loader; the row layout
 * passed in by the caller must contain iv_item_home_child_all_img.
 */
package com.branotra.adapter;

import android.widget.ImageView;

import com.android.common.loader.ImageLoaders;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branotra.R;

import java.util.List;

/**
 * The horizontal strip of a post's images (more than three); callers listen to item clicks.
 */
public class AllImgAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public AllImgAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.iv_item_home_child_all_img);
        ImageLoaders.getImageLoader().load(imageView, item);
    }
}
