/*
 * A FrameLayout holding a ViewPager and, over its bottom edge, a LinearLayout of dots. The setters
 * only store configuration; start() turns the image URLs into one ImageView page and one dot each,
 * installs an adapter over that fixed page list and schedules turnPage. turnPage advances one page
 * and reposts itself, while attach and detach restart and stop it. The page-change listener
 * recolours the dots, so swipes and automatic turns both keep the indicator in step.
 */
package com.android.common.view.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.common.loader.ImageLoader;
import com.android.common.loader.ImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through images loaded by an ImageLoader, turning the page every delayTime ms, with a row of
 * dots showing the current page.
 */
public class Banner extends FrameLayout {
    /** Banner styles: no indicator, or a dot per image. */
    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;
    /** Indicator gravities. */
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final List<View> pages = new ArrayList<>();
    private ImageLoader imageLoader;
    private ImageOptions options;
    private OnBannerClickListener listener;
    private List<String> images = new ArrayList<>();
    private int bannerStyle = CIRCLE_INDICATOR;
    private int delayTime = 2000;

    /**
     * The modulo wraps the last page back to the first: with 3 pages, item 2 moves to (2 + 1) % 3
     * = 0. With 0 or 1 page it neither moves nor reposts, so the loop ends until start() or a
     * re-attach posts it again.
     */
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size());
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        // 8 dp converted with the display density, e.g. 16 px at density 2; the cast drops any
        // fraction.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        indicator.setPadding(padding, padding, padding, padding);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // Registered once on the ViewPager, so it keeps working after start() replaces the
        // adapter.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setIndicatorGravity(int gravity) {
        // LEFT and RIGHT map to START and END; any other value, CENTER included, centres the dots,
        // and the bottom edge is always kept.
        int horizontal = gravity == LEFT ? Gravity.START : gravity == RIGHT ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.BOTTOM | horizontal;
        // The gravity field is changed in place, so a new layout pass is needed for it to take
        // effect.
        indicator.requestLayout();
        return this;
    }

    /**
     * Read on each repost, so a new delay applies from the next turn onward.
     */
    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setOptions(ImageOptions options) {
        this.options = options;
        return this;
    }

    public Banner setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The list reference itself is stored and read only by start(), so changes made after start()
     * are not shown until it runs again.
     */
    public Banner setImages(List<String> images) {
        this.images = images;
        return this;
    }

    /**
     * Builds one page per image, loads each through the ImageLoader and starts turning the pages.
     */
    public Banner start() {
        // Removing the pending turn first keeps a repeated start() from running two timers at
        // once.
        removeCallbacks(turnPage);
        pages.clear();
        indicator.removeAllViews();
        // 6 dp dots, e.g. 18 px at density 3, with half that as a margin on each side, so
        // neighbouring dots sit one dot-width apart.
        int dotSize = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < images.size(); i++) {
            ImageView page = imageLoader.createView(getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Copied into a final local so each click handler reports its own index.
            final int position = i;
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBannerClick(position);
                    }
                }
            });
            // Every page starts loading here, before the pager ever shows it.
            imageLoader.loadRemote(page, images.get(i), options);
            pages.add(page);
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
            lp.leftMargin = lp.rightMargin = dotSize / 2;
            indicator.addView(dot, lp);
        }
        // Dots are hidden for NOT_INDICATOR and whenever there are fewer than two pages.
        indicator.setVisibility(bannerStyle == NOT_INDICATOR || pages.size() < 2 ? GONE : VISIBLE);
        // The adapter hands out the prebuilt views in pages; destroyItem only detaches a view, so
        // the same view is added again when the pager returns to it.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Marks the first dot directly so the indicator is correct right after the new adapter is
        // set.
        selectDot(0);
        postDelayed(turnPage, delayTime);
        return this;
    }

    private void selectDot(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            // A fresh oval for each dot on each call; the selected index is drawn fully opaque and
            // the others with partial alpha.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before posting leaves exactly one pending turn after repeated attaches.
        removeCallbacks(turnPage);
        postDelayed(turnPage, delayTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop so the posted Runnable does not keep turning pages for a detached view.
        removeCallbacks(turnPage);
    }
}
