package com.branotra.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.android.common.loader.ImageLoaders;
import com.android.common.utils.DateUtils;
import com.android.common.utils.DensityUtils;
import com.android.common.utils.ScreenUtils;
import com.android.common.utils.ViewUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branotra.R;
import com.branotra.bean.HomeBean;
import com.branotra.listener.OnIntValueListener;
import com.branotra.listener.OnSizeChangeListener;
import com.branotra.view.ExpandableTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rows of the home feed, one layout per image count (as TypeAdapter). Images and the rows' avatar,
 * call and more buttons report child clicks; the many-images strip reports (row, image index).
 */
public class HomeAdapter extends BaseMultiItemQuickAdapter<HomeBean.DataBean.RecordsBean, BaseViewHolder>
        implements ExpandableTextView.ExpandListener {

    private int contentWidth;

    private SparseArray<Integer> expandStates;

    private OnIntValueListener detailsListener;

    private OnSizeChangeListener imageListener;

    private Context context;

    public HomeAdapter(List<HomeBean.DataBean.RecordsBean> data, Context context) {
        super(data);
        this.context = context;
        this.expandStates = new SparseArray<>();
        this.contentWidth = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(40.0F);
        addItemType(0, R.layout.item_home_no_img);
        addItemType(1, R.layout.item_home_one);
        addItemType(2, R.layout.item_home_more);
        addItemType(3, R.layout.item_home_all);
    }

    public void setDetailsListener(OnIntValueListener listener) {
        this.detailsListener = listener;
    }

    public void setImageListener(OnSizeChangeListener listener) {
        this.imageListener = listener;
    }

    @Override
    public void onExpanded(ExpandableTextView view) {
        Object index = view.getTag();
        if (index instanceof Integer) {
            expandStates.put((Integer) index, view.getExpandState());
        }
    }

    @Override
    public void onCollapsed(ExpandableTextView view) {
        Object index = view.getTag();
        if (index instanceof Integer) {
            expandStates.put((Integer) index, view.getExpandState());
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeBean.DataBean.RecordsBean item) {
        int itemType = item.getItemType();
        int position = helper.getAdapterPosition();

        ExpandableTextView contentView = helper.getView(R.id.tv_item_home_text_content);
        contentView.setTag(position);
        contentView.setExpandListener(this);
        Integer state = expandStates.get(position);
        contentView.setContent(item.getContent(), contentWidth, state == null ? 0 : state);
        contentView.setOnDetailsClickListener(new ExpandableTextView.ExpandDetailsListener() {
            @Override
            public void onDetailsClick() {
                if (null != detailsListener) {
                    detailsListener.onValue(position);
                }
            }
        });

        helper.setText(R.id.tv_item_home_name, item.getNickname())
                .setText(R.id.tv_item_home_time, DateUtils.formatTime(item.getCreateTimestamp()))
                .setGone(R.id.tv_item_home_look_num, true)
                .setText(R.id.tv_item_home_look_num, String.format("浏览量：%1$s", item.getPageView()))
                .addOnClickListener(R.id.tv_item_home_more)
                .addOnClickListener(R.id.ll_item_home_user_layout)
                .addOnClickListener(R.id.tv_item_home_call_phone);

        ViewUtils.expandClickArea(helper.getView(R.id.tv_item_home_more), 20);

        ImageView header = helper.getView(R.id.cv_item_home_img);
        ImageLoaders.getImageLoader().load(header, item.getHeadImg());

        if (itemType == 1) {
            // A post without images but with its category's default image shows that image.
            helper.addOnClickListener(R.id.iv_item_home_one_img);
            ImageView imageView = helper.getView(R.id.iv_item_home_one_img);
            ImageLoaders.getImageLoader().load(imageView, TextUtils.isEmpty(item.getImg()) ? item.getTypeDefaultImg() : item.getImg());
        } else if (itemType == 2) {
            helper.addOnClickListener(R.id.iv_item_home_more_one)
                    .addOnClickListener(R.id.iv_item_home_more_two)
                    .addOnClickListener(R.id.iv_item_home_more_three);
            ImageView[] views = {helper.getView(R.id.iv_item_home_more_one),
                    helper.getView(R.id.iv_item_home_more_two),
                    helper.getView(R.id.iv_item_home_more_three)};
            String[] images = TextUtils.isEmpty(item.getImg()) ? new String[0] : item.getImg().split(",");
            for (int i = 0; i < views.length; i++) {
                views[i].setVisibility(i < images.length ? View.VISIBLE : View.INVISIBLE);
                if (i < images.length) {
                    ImageLoaders.getImageLoader().load(views[i], images[i]);
                }
            }
        } else if (itemType == 3) {
            RecyclerView recyclerView = helper.getView(R.id.rv_home_all_img_content);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            List<String> images = TextUtils.isEmpty(item.getImg()) ? new ArrayList<String>() : Arrays.asList(item.getImg().split(","));
            AllImgAdapter adapter = new AllImgAdapter(R.layout.item_home_child_all, images);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                    if (null != imageListener) {
                        imageListener.onImageClick(position, i);
                    }
                }
            });
        }
    }
}
