package com.android.common.view.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.android.common.loader.ImageLoaders;
import com.android.common.loader.ImageOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Test
    public void clickReportsTheZeroBasedPositionOfThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Banner banner = new Banner(activity);
        activity.setContentView(banner);
        int[] clicked = {-1};
        banner.setImageLoader(ImageLoaders.getImageLoader());
        banner.setOptions(new ImageOptions.Builder().withHeight(4).build());
        banner.setOnBannerClickListener(position -> clicked[0] = position);
        banner.setImages(Arrays.asList("http://127.0.0.1:9/a.png", "http://127.0.0.1:9/b.png"));
        banner.start();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        pager.getChildAt(0).performClick();
        assertEquals(0, clicked[0]);
    }
}
