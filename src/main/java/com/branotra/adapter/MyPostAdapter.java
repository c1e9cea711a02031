/*
 * Binds the user's own posts in a multi-layout list, choosing one of four row layouts by item
 * type: text only, one image, up to three fixed image views, or a horizontal nested list of all
 * images. Each row's content goes into an ExpandableTextView whose expanded or collapsed state is
 * kept in expandStates by position; convert restores it on bind, and the adapter, as the view's
 * expand listener, records changes. Taps on the more text and on the image views of types 1 and 2
 * go through the base adapter's child click mechanism, while taps in the nested image list are
 * reported through postClickListener.
 */
package com.branotra.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.android.common.loader.ImageLoaders;
import com.android.common.utils.DensityUtils;
import com.android.common.utils.DateUtils;
import com.android.common.utils.ScreenUtils;
import com.android.common.utils.ViewUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branotra.R;
import com.branotra.bean.MyPostBean;
import com.branotra.listener.OnSizeChangeListener;
import com.branotra.view.ExpandableTextView;

import java.util.Arrays;
import java.util.List;

/**
 * 我的帖子
 */
public class MyPostAdapter extends BaseMultiItemQuickAdapter<MyPostBean.DataBean.RecordsBean, BaseViewHolder>
implements ExpandableTextView.ExpandListener{

    /**
     * Width handed to each content view along with its text: the screen width less 40dp.
     */
    private int contentWidth;

    //展开与关闭的状态
    private SparseArray<Integer> expandStates;

    private Context context;

    /**
     * Receives the row position and the image index for taps in the nested image list of type 3
     * rows; while it is null such taps are ignored.
     */
    private OnSizeChangeListener postClickListener;//图片的点击listener

    public MyPostAdapter(List<MyPostBean.DataBean.RecordsBean> data, Context context) {
        super(data);
        this.expandStates = new SparseArray<>();
        this.contentWidth = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(40.0F);
        this.context = context;
        //设置多布局
        addItemType(0,R.layout.item_my_post_zero);
        // Types 1 to 3 map to their layouts here, and the base adapter inflates by each item's
        // type; convert reads the same type back from the holder.
        addItemType(1,R.layout.item_my_post_one);
        addItemType(2,R.layout.item_my_post_two);
        addItemType(3,R.layout.item_my_post_all);
    }

    @Override
    public void onCollapsed(ExpandableTextView view) {
        // The tag is the adapter position set in convert; a view without an Integer tag records
        // nothing.
        Object index = view.getTag();
        if (index instanceof Integer){
            expandStates.put((Integer) index,view.getExpandState());
        }
    }

    public void setOnPostClickListener(OnSizeChangeListener postClickListener) {
        this.postClickListener = postClickListener;
    }

    @Override
    public void onExpanded(ExpandableTextView view) {
        // Same recording as onCollapsed, so expandStates holds the latest state whichever way the
        // text was toggled.
        Object index = view.getTag();
        if (index instanceof Integer){
            expandStates.put((Integer) index,view.getExpandState());
        }
    }


    @Override
    protected void convert(BaseViewHolder helper, MyPostBean.DataBean.RecordsBean item) {
        int type = helper.getItemViewType();//现在的布局类型
        // This position is used as the key for the expand state. States stay with positions, not
        // with posts. Click listeners read the row's position when tapped, as removing a row above
        // does not bind this one again.
        int position = helper.getAdapterPosition();
        //处理content信息
        ExpandableTextView contentView = helper.getView(R.id.tv_item_my_post_content);
        contentView.setTag(position);
        contentView.setExpandListener(this);
       // 0 is passed when this position has never reported a state.
       Integer state =  expandStates.get(position);
        contentView.setContent(item.getContent(),contentWidth,state == null?0:state);

        helper.setText(R.id.tv_item_my_post_time, DateUtils.formatDate(item.getCreateTimestamp(),"yyyy/MM/dd"))//时间
                .addOnClickListener(R.id.tv_item_my_post_more);//查看全文按钮
        //扩大查看全文的点击区域
        View tv_more = helper.getView(R.id.tv_item_my_post_more);
        ViewUtils.expandClickArea(tv_more,20);

        // Type 0 rows have no image views, so nothing beyond the text and time is bound.
        if (type == 0){
            //do nothing

        }else if (1 == type){
            //一张图片
            helper.addOnClickListener(R.id.iv_item_home_one_img);
            ImageView imageView = helper.getView(R.id.iv_item_home_one_img);
            ImageLoaders.getImageLoader().load(imageView,item.getImg());
        }else if (3 == type){
            //加载多张图片
            RecyclerView recyclerView = helper.getView(R.id.rv_home_all_img_content);
            // A fresh horizontal layout manager is set on each bind of a type 3 row.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            String imgContent = item.getImg();
            // When img is empty, no nested adapter is set on this bind.
            if (!TextUtils.isEmpty(imgContent)){
                // A single URL with no comma gives one image. String.split drops trailing empty
                // parts, so "a,b," gives two images.
                List<String> images = Arrays.asList(imgContent.split(","));
                //加载图片
                AllImgAdapter adapter = new AllImgAdapter(R.layout.item_home_child_all,images);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                        if (null!= postClickListener){
                            // The row position is read at tap time, and i is the index of the
                            // tapped image within this post's list.
                            postClickListener.onImageClick(helper.getAdapterPosition(),i);//传出当前的position，和当前图片的position
                        }
                    }
                });
            }
        }else {
            //1:3,加载一到三张图片
            helper.addOnClickListener(R.id.iv_item_home_more_one)
                    .addOnClickListener(R.id.iv_item_home_more_two)
                    .addOnClickListener(R.id.iv_item_home_more_three);
            // This branch handles type 2 and any other value outside 0, 1 and 3.
            ImageView one = helper.getView(R.id.iv_item_home_more_one);
            ImageView two = helper.getView(R.id.iv_item_home_more_two);
            ImageView three = helper.getView(R.id.iv_item_home_more_three);
            String imgContent = item.getImg();
            // A string without a comma, an empty one included, gives one part, so the views never
            // keep a recycled row's images.
            String[] images = imgContent.split(",");
            if (images != null){
                int size = images.length;
                // Unused slots are made INVISIBLE rather than GONE, so they keep their space in
                // the row.
                if (1 == size){
                    one.setVisibility(View.VISIBLE);
                    two.setVisibility(View.INVISIBLE);
                    three.setVisibility(View.INVISIBLE);
                    ImageLoaders.getImageLoader().load(one,images[0]);
                }else if (2 == size){
                    one.setVisibility(View.VISIBLE);
                    two.setVisibility(View.VISIBLE);
                    three.setVisibility(View.INVISIBLE);
                    ImageLoaders.getImageLoader().load(one,images[0]);
                    ImageLoaders.getImageLoader().load(two,images[1]);
                }else {
                    // Three or more parts fill all three views, and parts past the third are not
                    // shown, so "a,b,c,d" shows a, b and c.
                    one.setVisibility(View.VISIBLE);
                    two.setVisibility(View.VISIBLE);
                    three.setVisibility(View.VISIBLE);
                    ImageLoaders.getImageLoader().load(one,images[0]);
                    ImageLoaders.getImageLoader().load(two,images[1]);
                    ImageLoaders.getImageLoader().load(three,images[2]);
                }
            }
        }

    }

}
