/*
 * Feeds a ViewPager with guide pages, one per drawable in guideImages. instantiateItem inflates a
 * page, adds it to the container and returns the page view itself as the key that isViewFromObject
 * compares and destroyItem removes. Only the last page shows the go-home text.
 */
package com.branotra.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branotra.R;

/**
 * 引导页的适配器图片
 */

public class GuidePagerAdapter extends PagerAdapter {

    /**
     * The array order is the page order, and its length is the page count.
     */
    private int[] guideImages = { R.drawable.img_guide_one,R.drawable.img_guide_two};

    private View.OnClickListener clickListener;

    public GuidePagerAdapter() {
    }


    /**
     * Read when each page is built, so set it before the pager creates its pages.
     */
    public void setOnGoHomeClickListener(View.OnClickListener listener){
        this.clickListener = listener;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return guideImages.length;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return super.getItemPosition(object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_guide, null);
        ImageView guideImage = itemView.findViewById(R.id.iv_guide_content);
        TextView goHome = itemView.findViewById(R.id.tv_guide_go_home);
        guideImage.setImageResource(guideImages[position]);
            // Visibility is set both ways on every build, so the text appears on the last page
            // only.
            if (position == guideImages.length-1){
                goHome.setVisibility(View.VISIBLE);
            }else {
                goHome.setVisibility(View.GONE);
            }
        goHome.setOnClickListener(clickListener);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
