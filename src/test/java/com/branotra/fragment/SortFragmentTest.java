/*
 * Robolectric tests of the main screen's sort tab. They cover the category grid with unread
 * badges, the tab's total count, the banner, showing the newest notice once, the service-number
 * popup and call dialog, and reloading the grid after a SortMsg posted from another thread.
 * CategorySupport's helpers create members, follows and posts. openSortTab switches to the tab and
 * waits for the grid's eight items, and category(n) turns a seed index into the row past the
 * header. tearDown destroys the main screen after each test.
 */
package com.branotra.fragment;

import static com.branotra.CategorySupport.api;
import static com.branotra.CategorySupport.postAsOther;
import static com.branotra.CategorySupport.row;
import static com.branotra.CategorySupport.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.common.view.web.WebActivity;
import com.android.common.view.web.WebViewOption;
import com.branotra.AppPrefs;
import com.branotra.R;
import com.branotra.TestSupport;
import com.branotra.bean.SortMsg;
import com.branotra.ui.activity.ChildActivity;
import com.branotra.ui.activity.DetailsActivity;
import com.branotra.ui.activity.MainActivity;
import com.branotra.ui.activity.TypeActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 9, jobs 1, 2, 3, 5 and the sort tab's side of job 6. */
@RunWith(RobolectricTestRunner.class)
public class SortFragmentTest {

    /**
     * Kept so that tearDown can destroy the activity that openSortTab built.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    /**
     * Assigned inside openSortTab's wait, because the grid view exists only once the tab has been
     * shown.
     */
    private RecyclerView grid;

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /** The main screen's delayed answers must reach no later test. */
    @After
    public void tearDown() {
        if (mainController != null) {
            mainController.pause().stop().destroy();
        }
    }

    /** Opens the main screen on the sort tab and waits for the six categories. */
    private void openSortTab() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        main.findViewById(R.id.rb_main_sort).performClick();
        // The view is looked up again on every check until the sort tab's layout is present and
        // its adapter holds 8 items.
        TestSupport.waitFor(() -> (grid = main.findViewById(R.id.rv_sort_content)) != null
                && grid.getAdapter().getItemCount() == 8);
    }

    /** Category n (0-based, seed order) sits after the header. */
    private View category(int n) {
        // Position 0 is the header, so category(2) is adapter row 3.
        return row(grid, n + 1);
    }

    private String badge(int n) {
        View badge = category(n).findViewById(R.id.mv_item_sort_num);
        // A hidden badge reads as "", so tests can compare an unread count and its absence as
        // strings.
        return badge.getVisibility() == View.VISIBLE ? ((TextView) badge).getText().toString() : "";
    }

    private int sortTabCount() {
        // Reads the tab button's private field "count" by reflection: the total of unread posts
        // the tab shows.
        return ReflectionHelpers.getField(main.findViewById(R.id.rb_main_sort), "count");
    }

    @Test
    public void tabShowsCategoriesWithUnreadBadgesBannerAndNewestNoticeOnce() {
        String token = signUp();
        String me = AppPrefs.getUserId();
        // The member follows category "3" and receives posts from another member, which should
        // make category 2's badge read "2" and leave category 1 without a badge.
        api().followSave("3").blockingFirst();
        postAsOther(token, me, 31, 2);
        // Resetting the stored notice marks the newest notice as unseen, so the tab must show it
        // and then store 2.
        AppPrefs.setNotice(0);
        openSortTab();
        assertEquals("招聘求职", ((TextView) category(2).findViewById(R.id.tv_item_sort_name)).getText().toString());
        assertEquals("2", badge(2));
        assertEquals("", badge(1));
        TestSupport.waitFor(() -> sortTabCount() == 2);
        // The banner view's first child is its ViewPager, and it is expected to hold two pages.
        ViewPager pages = (ViewPager) ((ViewGroup) main.findViewById(R.id.bv_sort_banner)).getChildAt(0);
        TestSupport.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        View notice = main.findViewById(R.id.ll_sort_notice_layout);
        TestSupport.waitFor(() -> notice.getVisibility() == View.VISIBLE); // the four lists arrive in any order
        assertTrue(((TextView) main.findViewById(R.id.tv_sort_content)).getText().toString().startsWith("近期有冒充平台客服"));
        TestSupport.waitFor(() -> AppPrefs.getNotice() == 2);
    }

    @Test
    public void bannerTapsOpenTheLinkOrThePost() {
        openSortTab();
        ViewPager pages = (ViewPager) ((ViewGroup) main.findViewById(R.id.bv_sort_banner)).getChildAt(0);
        TestSupport.waitFor(() -> pages.getChildCount() == 2);
        pages.getChildAt(0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebViewOption options = web.getParcelableExtra("extra_options");
        assertTrue(options.url.endsWith("/files/activity.html"));
        pages.getChildAt(1).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(2, details.getIntExtra("id", 0));
    }

    @Test
    public void categoriesOpenTheirScreensAndClearTheirBadge() {
        String token = signUp();
        String me = AppPrefs.getUserId();
        // Two followed categories with one new post each give a tab count of 2. Each tap on one of
        // them must clear its badge and lower the count by one.
        api().followSave("3,4").blockingFirst();
        postAsOther(token, me, 31, 1);
        postAsOther(token, me, 4, 1);
        openSortTab();
        TestSupport.waitFor(() -> sortTabCount() == 2);
        // Category 5 is not open yet: a toast and no started activity.
        category(5).performClick();
        assertEquals("本板块暂未开放，敬请期待", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        category(2).performClick();
        Intent child = shadowOf(main).getNextStartedActivity();
        assertEquals(ChildActivity.class.getName(), child.getComponent().getClassName());
        // Category 2 opens ChildActivity with its two child labels, and its badge clears without
        // waiting.
        assertEquals(2, child.getParcelableArrayListExtra("label_child").size());
        assertEquals("", badge(2));
        TestSupport.waitFor(() -> sortTabCount() == 1);
        category(3).performClick();
        Intent type = shadowOf(main).getNextStartedActivity();
        assertEquals(TypeActivity.class.getName(), type.getComponent().getClassName());
        assertEquals(4, type.getIntExtra("label_id", 0));
        assertEquals("二手闲置", type.getStringExtra("label_name"));
        TestSupport.waitFor(() -> sortTabCount() == 0);
        // After both badges clear, the stored sort-message count is 0 as well.
        assertEquals(0, AppPrefs.getSortMsg());
    }

    @Test
    public void serviceNumbersPageAndCallThroughTheDialog() {
        // With CALL_PHONE granted, the call button starts ACTION_CALL directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        openSortTab();
        // The click is repeated on every check until a popup window exists.
        TestSupport.waitFor(() -> {
            main.findViewById(R.id.rl_sort_help_layout).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView services = popup.getContentView().findViewById(R.id.rv_pop_service_content);
        // Tapping the first service closes the popup and shows the phone dialog, which pages
        // through that service's two numbers.
        row(services, 0).performClick();
        assertTrue(!popup.isShowing());
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_call_phone_title) != null);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(R.id.tv_call_phone_title);
        TextView number = dialog.findViewById(R.id.tv_dialog_phone_number);
        assertEquals("家政保洁 (1/2)", title.getText().toString());
        assertEquals("13900000101", number.getText().toString());
        dialog.findViewById(R.id.iv_dialog_phone_left).performClick();
        // Paging past either end leaves the page unchanged and shows a toast.
        assertEquals("已经是第一页了", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.iv_dialog_phone_right).performClick();
        assertEquals("家政保洁 (2/2)", title.getText().toString());
        assertEquals("洁净家政，可预约周末", ((TextView) dialog.findViewById(R.id.tv_dialog_phone_content)).getText().toString());
        dialog.findViewById(R.id.iv_dialog_phone_right).performClick();
        assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
        // Call dismisses the dialog and dials the number of the page shown, page 2, "13900000102".
        dialog.findViewById(R.id.tv_call_phone_call).performClick();
        assertTrue(!dialog.isShowing());
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13900000102", dial.getDataString());
    }

    @Test
    public void sortMsgFromAnotherThreadReloadsTheCategoriesOnTheMainThread() throws Exception {
        String token = signUp();
        String me = AppPrefs.getUserId();
        openSortTab();
        // Category 3 has no badge until the member follows "4" and a post arrives there.
        assertEquals("", badge(3));
        api().followSave("4").blockingFirst();
        postAsOther(token, me, 4, 1);
        // The event is posted from a background thread that the test joins first, so the badge
        // seen afterwards must come from a reload the fragment runs on the main thread.
        Thread poster = new Thread(() -> EventBus.getDefault().post(new SortMsg()));
        poster.start();
        poster.join();
        TestSupport.waitFor(() -> "1".equals(badge(3)));
    }
}
