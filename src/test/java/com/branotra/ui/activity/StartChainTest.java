/*
 * Checks the start-up chain one screen at a time: LauncherActivity hands over to AdActivity, and
 * AdActivity counts down and goes to GuideActivity on a first run or to MainActivity otherwise.
 * GuideActivity clears the first-run flag from its last page, and MainActivity needs two back
 * presses to finish. Each test builds one activity with Robolectric and reads the start request it
 * leaves through shadowOf, because Robolectric records started activities without launching them.
 * The last test points requests at an address that does not answer, to show that a failed ad
 * request still moves on.
 */
package com.branotra.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branotra.AppPrefs;
import com.branotra.R;
import com.branotra.TestSupport;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void splashOpensAdAfterThreeSecondsAndFinishes() {
        LauncherActivity splash = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Nothing is started during setup; the handover to the ad screen comes only after the
        // wait.
        assertNull(shadowOf(splash).getNextStartedActivity());
        TestSupport.waitFor(splash::isFinishing);
        assertEquals(AdActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashBroughtToFrontOnlyFinishes() {
        // With FLAG_ACTIVITY_BROUGHT_TO_FRONT, the splash finishes during setup and starts
        // nothing.
        Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        LauncherActivity splash = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void adShowsServerImageCountsDownAndOpensGuideOnFirstRun() {
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        TextView time = ad.findViewById(R.id.tv_ad_time);
        ImageView image = ad.findViewById(R.id.iv_ad_content);
        // The countdown first shows 跳过3, the server's image loads while it runs, and the screen
        // finishes at 跳过0.
        TestSupport.waitFor(() -> "跳过3".equals(time.getText().toString()));
        TestSupport.waitFor(() -> image.getDrawable() != null);
        TestSupport.waitFor(ad::isFinishing);
        assertEquals("跳过0", time.getText().toString());
        // No AppPrefs.setFirst call is made in this test, so this is the first-run case and the ad
        // hands over to GuideActivity.
        assertEquals(GuideActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adSkipOpensMainAfterFirstRun() {
        // Marks the first run as done, so leaving the ad goes to MainActivity instead of the
        // guide.
        AppPrefs.setFirst(false);
        AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        // Tapping the countdown skips it: the screen finishes at once, with no wait.
        ad.findViewById(R.id.tv_ad_time).performClick();
        assertTrue(ad.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guideGoHomeClearsFirstRunAndOpensMain() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_guide_content);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // The condition already holds; the call is used only to let the pager settle on page 1
        // before that page's views are read.
        TestSupport.waitFor(() -> true);
        View goHome = pager.getChildAt(1).findViewById(R.id.tv_guide_go_home);
        // The go-home view exists on both pages, but it is GONE on the first.
        assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.tv_guide_go_home).getVisibility());
        goHome.performClick();
        assertFalse(AppPrefs.isFirst());
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainShowsTabsAndLeavesOnSecondBack() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertNotNull(main.findViewById(R.id.rb_main_mine));
        main.setMineBadge(-1);
        // The first back press only shows the toast and keeps the screen; the second one finishes
        // it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void adMovesOnAndLeavesNoUnhandledErrorWhenTheAdRequestFails() {
        List<Throwable> unhandled = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(unhandled::add); // with no handler, RxJava hands such errors to the thread: a crash
        // Requests go to an address that does not answer, so the ad request fails.
        TestSupport.pointAt(TestSupport.deadUrl());
        try {
            AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
            TestSupport.waitFor(ad::isFinishing);
            // The list stays empty only if the app handles the failure in its own request chain,
            // rather than letting it reach RxJava's global handler.
            assertEquals(new ArrayList<Throwable>(), unhandled);
        } finally {
            // Restores the real base URL and RxJava's default handler, so later tests are not
            // affected by this test's changes.
            TestSupport.pointAt(TestSupport.server().baseUrl());
            RxJavaPlugins.setErrorHandler(null);
        }
    }
}
