package com.branotra.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.common.loader.ImageLoaders;
import com.android.common.utils.DateUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branotra.R;
import com.branotra.bean.HomeBean;
import com.branotra.listener.OnSizeChangeListener;

import java.util.Arrays;
import java.util.List;

/**
 * 我的收藏: the home rows (by image count) with the more button and the thumbnails as child
 * clicks; a row with more than three images reports (row, image index) to the image listener.
 */
public class FavoriteAdapter extends BaseMultiItemQuickAdapter<HomeBean.DataBean.RecordsBean, BaseViewHolder> {

    private Context context;
    private OnSizeChangeListener imageClickListener;

    public FavoriteAdapter(List<HomeBean.DataBean.RecordsBean> data, Context context) {
        super(data);
        this.context = context;
        addItemType(0, R.layout.item_home_no_img);
        addItemType(1, R.layout.item_home_one);
        addItemType(2, R.layout.item_home_more);
        addItemType(3, R.layout.item_home_all);
    }

    public void setOnImageClickListener(OnSizeChangeListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeBean.DataBean.RecordsBean item) {
        final int position = helper.getAdapterPosition();
        helper.setText(R.id.tv_item_home_name, item.getNickname())
                .setText(R.id.tv_item_home_time, DateUtils.formatTime(item.getCreateTimestamp()))
                .setText(R.id.tv_item_home_text_content, item.getContent())
                .setGone(R.id.tv_item_home_call_phone, false)
                .addOnClickListener(R.id.tv_item_home_more);
        ImageLoaders.getImageLoader().load((ImageView) helper.getView(R.id.cv_item_home_img), item.getHeadImg());

        int type = helper.getItemViewType();
        String img = item.getImg();
        if (type == 1) {
            // A post without images but with its category's default image shows that image.
            helper.addOnClickListener(R.id.iv_item_home_one_img);
            ImageLoaders.getImageLoader().load((ImageView) helper.getView(R.id.iv_item_home_one_img),
                    TextUtils.isEmpty(img) ? item.getTypeDefaultImg() : img);
        } else if (type == 2) {
            int[] ids = {R.id.iv_item_home_more_one, R.id.iv_item_home_more_two, R.id.iv_item_home_more_three};
            String[] images = img.split(",");
            for (int i = 0; i < ids.length; i++) {
                ImageView view = helper.getView(ids[i]);
                view.setVisibility(i < images.length ? View.VISIBLE : View.INVISIBLE);
                if (i < images.length) {
                    helper.addOnClickListener(ids[i]);
                    ImageLoaders.getImageLoader().load(view, images[i]);
                }
            }
        } else if (type == 3) {
            RecyclerView recyclerView = helper.getView(R.id.rv_home_all_img_content);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            AllImgAdapter adapter = new AllImgAdapter(R.layout.item_home_child_all, Arrays.asList(img.split(",")));
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int index) {
                    if (imageClickListener != null) {
                        imageClickListener.onImageClick(position, index);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }
    }
}
