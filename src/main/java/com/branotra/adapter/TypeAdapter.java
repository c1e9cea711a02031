/*
 * Binds posts of a category in a multi-layout list with four row layouts: text only, one image, up
 * to three fixed image views, or a horizontal nested list of all images. Each row shows the
 * author's name, avatar, time, view count and content, and exposes the user block, the phone
 * button and the more button as child clicks. Content expand state lives in expandStates keyed by
 * adapter position; convert restores it, and the adapter records it as the content view's expand
 * listener. Detail taps go to detailsClickListener, and taps on nested images are forwarded to
 * this adapter's own item click listener.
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
import com.branotra.bean.HomeBean;
import com.branotra.listener.OnIntValueListener;
import com.branotra.view.ExpandableTextView;

import java.util.Arrays;
import java.util.List;

public class TypeAdapter extends BaseMultiItemQuickAdapter<HomeBean.DataBean.RecordsBean, BaseViewHolder>
    implements ExpandableTextView.ExpandListener{

    /**
     * Width passed with the content text to each content view: the screen width less 40dp.
     */
    private int contentWidth;

    //展开与关闭的状态
    private SparseArray<Integer> expandStates;

    private OnIntValueListener detailsClickListener;//点击了查看详情的listener

    private Context context;

    public TypeAdapter(List<HomeBean.DataBean.RecordsBean> data,Context context) {
        super(data);
        this.context = context;
        this.expandStates = new SparseArray<>();
        this.contentWidth = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(40.0F);
        addItemType(0, R.layout.item_home_no_img);//0种图片（仅仅文字）布局
        addItemType(1,R.layout.item_home_one);//1张图片的布局
        addItemType(2,R.layout.item_home_more);//1-3张图片布局
        // Type 3 selects the layout with the nested image list bound in convert.
        addItemType(3,R.layout.item_home_all);
    }

    @Override
    public void onCollapsed(ExpandableTextView view) {
        //设置为关闭
        Object index = view.getTag();
        // The tag is the position set in convert; any other tag leaves expandStates unchanged.
        if (index instanceof Integer){
            expandStates.put((Integer) index,view.getExpandState());
        }
    }

    public void setOnDetailsClickListener(OnIntValueListener listener){
        this.detailsClickListener = listener;
    }

    @Override
    public void onExpanded(ExpandableTextView view) {
        //设置为展开
        Object index = view.getTag();
        if (index instanceof Integer){
            expandStates.put((Integer) index,view.getExpandState());
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeBean.DataBean.RecordsBean item) {
        // This is the item's own type, which the base adapter also used to pick this row's layout,
        // so the branches below match the inflated views.
        int itemType = item.getItemType();//布局类型
        int position = helper.getAdapterPosition();//相应position


        //处理content信息
        ExpandableTextView contentView = helper.getView(R.id.tv_item_home_text_content);
        contentView.setTag(position);
        contentView.setExpandListener(this);
        // 0 is passed for a position that has never reported a state.
        Integer state =  expandStates.get(position);
        contentView.setContent(item.getContent(),contentWidth,state == null?0:state);
        contentView.setOnDetailsClickListener(new ExpandableTextView.ExpandDetailsListener() {
            @Override
            public void onDetailsClick() {
                if (null != detailsClickListener){
                    // The position is read when the details are tapped, not captured at bind time.
                    detailsClickListener.onValue(helper.getAdapterPosition());
                }
            }
        });

        // setGone with true keeps the view count visible; its text is then filled with the page
        // view value through the %1$s slot.
        helper.setText(R.id.tv_item_home_name, item.getNickname())//名字
                .setText(R.id.tv_item_home_time, DateUtils.formatTime(item.getCreateTimestamp()))//时间
                .setGone(R.id.tv_item_home_look_num,true)//浏览量的显示与否
                .setText(R.id.tv_item_home_look_num, String.format("浏览量：%1$s",item.getPageView()))//浏览量
                .addOnClickListener(R.id.tv_item_home_more)//查看全文按钮
                .addOnClickListener(R.id.ll_item_home_user_layout)//用户信息的点击布局
                .addOnClickListener(R.id.tv_item_home_call_phone);//联系电话按钮

        //扩大查看全文的点击区域
        View tv_more = helper.getView(R.id.tv_item_home_more);
        ViewUtils.expandClickArea(tv_more,20);


        //加载用户头像
        ImageView header = helper.getView(R.id.cv_item_home_img);
        ImageLoaders.getImageLoader().load(header,item.getHeadImg());

        // Type 0 rows bind only the shared fields above.
        if (itemType == 0){
            //do nothing

        }else if (1 == itemType){
            //一张图片
            ImageView imageView = helper.getView(R.id.iv_item_home_one_img);
            // A post without images but with its category's default image shows that image.
            ImageLoaders.getImageLoader().load(imageView,TextUtils.isEmpty(item.getImg())?item.getTypeDefaultImg():item.getImg());
        }else if (3 == itemType){
            //加载多张图片
            RecyclerView recyclerView = helper.getView(R.id.rv_home_all_img_content);
            // A fresh horizontal layout manager is set on each type 3 bind, and a fresh nested
            // adapter whenever img is not empty.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            String imgContent = item.getImg();
            if (!TextUtils.isEmpty(imgContent)){
                 // Splitting on commas keeps a single URL as one entry, and trailing empty parts
                 // are dropped.
                 List<String> images = Arrays.asList(imgContent.split(","));
                //加载图片
                AllImgAdapter adapter = new AllImgAdapter(R.layout.item_home_child_all,images);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                        // Passes this adapter's listener the nested adapter and the tapped view,
                        // but gives the outer row's position, read at tap time, in place of the
                        // image index.
                        getOnItemClickListener().onItemClick(adapter,view,helper.getAdapterPosition());//传出当前的position
                    }
                });
            }
        }else {
            //1:3,加载一到三张图片
            ImageView one = helper.getView(R.id.iv_item_home_more_one);
            // This branch covers type 2 and any type value other than 0, 1 and 3; unlike the other
            // post adapters, none of its image views is registered for child clicks.
            ImageView two = helper.getView(R.id.iv_item_home_more_two);
            ImageView three = helper.getView(R.id.iv_item_home_more_three);
            String imgContent = item.getImg();
            // A string without a comma, an empty one included, gives one part. Trailing empty
            // parts are dropped by split.
            String[] images = imgContent.split(",");
            if (images != null){
                int size = images.length;
                // With one URL only the first view shows; the other two become INVISIBLE and keep
                // their space.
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
                    // Three or more parts load the first three URLs, and later ones are not shown.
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
