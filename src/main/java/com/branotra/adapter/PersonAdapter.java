/*
 * Binds a person's posts in a multi-layout list using four row layouts: text only, one image, up
 * to three fixed image views, or a horizontal nested list of all images. The post time is
 * formatted with the day first, and highlightLeadingText makes its first two characters bold and
 * larger. Expanded or collapsed content state is kept in expandStates by adapter position,
 * restored in convert and recorded by the adapter as the content view's expand listener. Detail
 * taps on the content go to detailsClickListener, and image taps in the nested list go to
 * imageClickListener.
 */
package com.branotra.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.android.common.loader.ImageLoaders;
import com.android.common.utils.DensityUtils;
import com.android.common.utils.DateUtils;
import com.android.common.utils.ResourceUtils;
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

import java.util.Arrays;
import java.util.List;

public class PersonAdapter extends BaseMultiItemQuickAdapter<HomeBean.DataBean.RecordsBean, BaseViewHolder>
        implements ExpandableTextView.ExpandListener{

    /**
     * Width given to each content view along with its text: the screen width less 40dp.
     */
    private int contentWidth;

    //展开与关闭的状态
    private SparseArray<Integer> expandStates;

    private Context context;

    private OnIntValueListener detailsClickListener;//点击了查看详情的listener

    /**
     * Gets the row position and image index when an image in a type 3 row's nested list is tapped;
     * while it is null such taps are dropped.
     */
    private OnSizeChangeListener imageClickListener;

    public PersonAdapter(List<HomeBean.DataBean.RecordsBean> data, Context context) {
        super(data);
        this.context = context;
        this.expandStates = new SparseArray<>();
        this.contentWidth = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(40.0F);

        //设置多布局
        addItemType(0,R.layout.item_my_post_zero);
        // Type 2's layout is the one bound by the final else branch of convert, which looks up
        // three image views in it.
        addItemType(1,R.layout.item_my_post_one);
        addItemType(2,R.layout.item_my_post_two);
        addItemType(3,R.layout.item_my_post_all);
    }

    public void setOnDetailsClickListener(OnIntValueListener listener){
        this.detailsClickListener = listener;
    }

    @Override
    public void onCollapsed(ExpandableTextView view) {
        //设置为关闭
        Object index = view.getTag();
        // The tag holds the position stored in convert; other tags are ignored, so only bound
        // content views update expandStates.
        if (index instanceof Integer){
            expandStates.put((Integer) index,view.getExpandState());
        }
    }

    public void setOnImageClickListener(OnSizeChangeListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    @Override
    public void onExpanded(ExpandableTextView view) {
        //设置为展开
        Object index = view.getTag();
        if (index instanceof Integer){
            expandStates.put((Integer) index,view.getExpandState());
        }
    }

    /**
     * Returns null for null or empty content; otherwise it returns the text with characters 0 and
     * 1 bold at 1.5 times size. The content needs at least two characters for setSpan to accept
     * the range.
     */
    private SpannableString highlightLeadingText(final String content){
        if (TextUtils.isEmpty(content)) return null;
        SpannableString spannableString = new SpannableString(content);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
        spannableString.setSpan(boldSpan,0,2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(sizeSpan,0,2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    @Override
    protected void convert(BaseViewHolder helper, HomeBean.DataBean.RecordsBean item) {
        int type = helper.getItemViewType();//现在的布局类型
        // Captured once here and reused by the detail and image tap listeners below, so they
        // report the position the row had when it was bound.
        int position = helper.getAdapterPosition();

        //处理时间的显示，日期加粗放大
       CharSequence displayText =  highlightLeadingText(DateUtils.formatDate(item.getCreateTimestamp(),"dd   yyyy/MM"));

        // highlightLeadingText returns null only for an empty formatted date, which is then shown
        // as an empty string.
        helper.setText(R.id.tv_item_my_post_time, displayText == null ? "":displayText)//时间(已处理)
                .setTextColor(R.id.tv_item_my_post_time, ResourceUtils.getColor(R.color.color_2))
                .addOnClickListener(R.id.tv_item_my_post_more);//查看全文按钮
        //扩大查看全文的点击区域
        View tv_more = helper.getView(R.id.tv_item_my_post_more);
        ViewUtils.expandClickArea(tv_more,30);

        //处理content信息
        ExpandableTextView contentView = helper.getView(R.id.tv_item_my_post_content);
        contentView.setTag(position);
        contentView.setExpandListener(this);
        // A position that never reported a state gets 0.
        Integer state =  expandStates.get(position);
        contentView.setContent(item.getContent(),contentWidth,state == null?0:state);
        // The listener is replaced on each bind, so it carries this bind's position.
        contentView.setOnDetailsClickListener(new ExpandableTextView.ExpandDetailsListener() {
            @Override
            public void onDetailsClick() {
                if (null != detailsClickListener){
                    detailsClickListener.onValue(position);
                }
            }
        });


        // Type 0 rows carry only the text, the time and the more button.
        if (type == 0){
            //do nothing

        }else if (1 == type){
            //一张图片
            helper.addOnClickListener(R.id.iv_item_home_one_img);
            ImageView imageView = helper.getView(R.id.iv_item_home_one_img);
            // A post without images but with its category's default image shows that image.
            ImageLoaders.getImageLoader().load(imageView,TextUtils.isEmpty(item.getImg())?item.getTypeDefaultImg():item.getImg());
        }else if (3 == type){
            //加载多张图片
            RecyclerView recyclerView = helper.getView(R.id.rv_home_all_img_content);
            // Each bind of a type 3 row sets a fresh horizontal layout manager and, when img is
            // not empty, a fresh nested adapter over its split URLs.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            String imgContent = item.getImg();
            if (!TextUtils.isEmpty(imgContent)){
                // Without a comma the list holds the one URL. Trailing empty parts are dropped by split.
                List<String> images = Arrays.asList(imgContent.split(","));
                //加载图片
                AllImgAdapter adapter = new AllImgAdapter(R.layout.item_home_child_all,images);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                        if (null!= imageClickListener){
                            // position is the one captured at bind time, and i indexes the tapped
                            // image in this post's list.
                            imageClickListener.onImageClick(position,i);//传出当前的position，和当前图片的position
                        }
                    }
                });
            }
        }else {
            //1:3,加载一到三张图片
            helper.addOnClickListener(R.id.iv_item_home_more_one)
                    .addOnClickListener(R.id.iv_item_home_more_two)
                    .addOnClickListener(R.id.iv_item_home_more_three);
            // This branch covers type 2 and any type value other than 0, 1 and 3.
            ImageView one = helper.getView(R.id.iv_item_home_more_one);
            ImageView two = helper.getView(R.id.iv_item_home_more_two);
            ImageView three = helper.getView(R.id.iv_item_home_more_three);
            String imgContent = item.getImg();
            // A string without a comma, an empty one included, gives one part, so all three views
            // are set on every bind.
            String[] images = imgContent.split(",");
            if (images != null){
                int size = images.length;
                // With one part only the first view shows; the other two turn INVISIBLE and keep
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
                    // With three or more parts the first three are loaded and the rest are not
                    // shown, so four URLs show only the first three.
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
