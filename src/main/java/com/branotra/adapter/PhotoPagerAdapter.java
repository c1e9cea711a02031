/*
 * Feeds a ViewPager with zoomable image pages, one per URL in imageUrls. instantiateItem creates a
 * full-size AttacherImageView, starts loading its URL, adds it to the container and links it with
 * a PhotoViewAttacher that handles taps and long presses; the view itself is the page key used by
 * isViewFromObject and destroyItem. Single taps reach clickListener through onViewTap, and long
 * presses report the view and its URL to longClickListener.
 */
package com.branotra.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.android.common.loader.ImageLoaders;
import com.yanzhenjie.album.widget.photoview.AttacherImageView;
import com.yanzhenjie.album.widget.photoview.PhotoViewAttacher;
import com.branotra.listener.OnImageLoader;

import java.util.List;

/**
 * 图片预览的适配器
 */

public class PhotoPagerAdapter extends PagerAdapter implements PhotoViewAttacher.OnViewTapListener {

    private Context context;

    private List<String> imageUrls;//预览的多张图片

    private View.OnClickListener clickListener;

    private OnImageLoader longClickListener;

    public PhotoPagerAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of failing.
        return null == imageUrls ? 0 : imageUrls.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        final AttacherImageView imageView = new AttacherImageView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        ImageLoaders.getImageLoader().load(imageView,imageUrls.get(position));
        container.addView(imageView);
        PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
        // The tap listener is attached only if clickListener is already set when the page is
        // built, so setOnPageClickListener must be called before the pager creates its pages.
        if (null != clickListener){
            attacher.setOnViewTapListener(this);
        }
        attacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // longClickListener is read at press time, so it can be set at any point.
                if (null != longClickListener){
                    longClickListener.onImageLongClick(imageView,imageUrls.get(position));
                }
                // The long press is reported as handled even when no listener is set.
                return true;
            }
        });
        imageView.setAttacher(attacher);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        //视图点击事件
        if (null != clickListener){
            clickListener.onClick(view);
        }
    }

    public void setOnPageClickListener(View.OnClickListener listener){
        this.clickListener = listener;
    }

    public void setOnImageLongClickListener(OnImageLoader listener) {
        this.longClickListener = listener;
    }
}
