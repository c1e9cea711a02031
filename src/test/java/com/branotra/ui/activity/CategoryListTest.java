/*
 * Exercises the post lists of TypeActivity, which shows one category, and ChildActivity, which has
 * a tab per child category, against the test server. Each test signs up, seeds posts with
 * postAsOther, opens the screen with the label extras it reads, waits on the adapter count, then
 * acts on rows, the more popup and dialogs. For paging after a failed load and for answers
 * arriving after a tab change, TestSupport.failingRequests, HeldAnswers or a TestScheduler on the
 * IO scheduler break or hold requests so their late effect can be checked.
 */
package com.branotra.ui.activity;

import static com.branotra.CategorySupport.api;
import static com.branotra.CategorySupport.postAsOther;
import static com.branotra.CategorySupport.row;
import static com.branotra.CategorySupport.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.common.view.EmptyView;
import com.branotra.AppPrefs;
import com.branotra.R;
import com.branotra.HeldAnswers;
import com.branotra.TestSupport;
import com.branotra.bean.LabelBean;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Issue 9, job 4: the category lists in TypeActivity and ChildActivity. */
@RunWith(RobolectricTestRunner.class)
public class CategoryListTest {

    /**
     * Robolectric makes a new Application per test, so it is read again in setUp; popups and
     * started activities are taken from its shadow.
     */
    private Application app;

    @Before
    public void setUp() {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    /** The EmptyView a list shows in place of rows, or null when it shows rows. */
    private static View empty(RecyclerView list) {
        // A list with nothing to show has a single row whose first child is the EmptyView. Any
        // other first child counts as content.
        View first = row(list, 0);
        return first instanceof ViewGroup && ((ViewGroup) first).getChildAt(0) instanceof EmptyView
                ? ((ViewGroup) first).getChildAt(0) : null;
    }

    private PopupWindow more(RecyclerView list, int position) {
        row(list, position).findViewById(R.id.tv_item_home_more).performClick();
        // The popup the application opened last is taken as the one this more button just opened.
        return shadowOf(app).getLatestPopupWindow();
    }

    @Test
    public void typeListPagesTogglesIntroOpensCallsFavoritesAndReports() {
        String token = signUp();
        // Gives type 5 more than one page of ten posts.
        postAsOther(token, AppPrefs.getUserId(), 5, 11);
        // The call button is checked below to start a tel: intent, which this grant allows.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent intent = new Intent(app, TypeActivity.class).putExtra("label_name", "便民服务")
                .putExtra("label_id", 5).putExtra("label_presentation", "本地便民信息");
        TypeActivity type = Robolectric.buildActivity(TypeActivity.class, intent).setup().get();
        RecyclerView list = type.findViewById(R.id.rv_type_content);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 10);
        ImageView picture = row(list, 1).findViewById(R.id.iv_item_home_one_img); // none posted: the category's
        TestSupport.waitFor(() -> picture.getDrawable() != null);

        TextView intro = type.findViewById(R.id.tv_type_content);
        // The title bar's right icon toggles the label_presentation intro between visible and
        // gone.
        type.findViewById(R.id.iv_title_bar_right).performClick();
        assertEquals(View.VISIBLE, intro.getVisibility());
        assertEquals("本地便民信息", intro.getText().toString());
        type.findViewById(R.id.iv_title_bar_right).performClick();
        assertEquals(View.GONE, intro.getVisibility());

        // Reaching row 9, the last of page one, brings on the next page, so the count grows past
        // 10.
        row(list, 9);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 10);

        row(list, 0).performClick(); // the seed's pinned post 5 leads
        Intent details = shadowOf(type).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(5, details.getIntExtra("id", 0));
        row(list, 0).findViewById(R.id.tv_item_home_call_phone).performClick();
        // The dial intent may start only after a delay, so the test peeks until it exists and then
        // consumes it.
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("tel:13800000003", shadowOf(app).getNextStartedActivity().getDataString());

        // The first favorite answers with the success toast, and tapping again on the same post
        // reports it as already favorited.
        more(list, 0).getContentView().findViewById(R.id.tv_more_favorite).performClick();
        TestSupport.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        more(list, 0).getContentView().findViewById(R.id.tv_more_favorite).performClick();
        assertEquals("帖子已收藏", ShadowToast.getTextOfLatestToast());

        more(list, 0).getContentView().findViewById(R.id.tv_more_report).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        // Confirm is refused until a reason is picked, then the ad reason is accepted.
        report.findViewById(R.id.tv_report_confirm).performClick();
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.rb_report_ad).performClick();
        report.findViewById(R.id.tv_report_confirm).performClick();
        TestSupport.waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void childListHasATabPerChildAndRetriesFromTheEmptyView() {
        String token = signUp();
        postAsOther(token, AppPrefs.getUserId(), 31, 1);
        // Record 2 is taken as the category with two children; its children, in order, become the
        // tabs.
        LabelBean.DataBean.RecordsBean jobs = api().invitationTypeList().blockingFirst().getData().getRecords().get(2);
        Bundle extras = new Bundle();
        extras.putString("label_name", jobs.getName());
        extras.putParcelableArrayList("label_child", new ArrayList<>(jobs.getChildrens()));
        ChildActivity child = Robolectric.buildActivity(ChildActivity.class, new Intent(app, ChildActivity.class).putExtras(extras))
                .setup().get();
        TabLayout tabs = child.findViewById(R.id.tl_child_tab_content);
        RecyclerView list = child.findViewById(R.id.rv_child_content);
        assertEquals(2, tabs.getTabCount());
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0 && empty(list) == null);

        tabs.getTabAt(1).select();
        // Tab 1 has no posts yet, so its one row is the EmptyView.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1 && empty(list) != null);
        // The post for type 32 is added only now, so the tap on the empty view has to load again
        // to show it.
        postAsOther(AppPrefs.getToken(), AppPrefs.getUserId(), 32, 1);
        empty(list).performClick();
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1 && empty(list) == null);
        row(list, 0).performClick();
        assertTrue(shadowOf(child).getNextStartedActivity().getComponent().getClassName().endsWith("DetailsActivity"));
    }

    /** ChildActivity for 房屋租售: tab 0 is 房屋出租 (21), tab 1 is 求租 (22), each with a seed post. */
    private ChildActivity openHousing() {
        LabelBean.DataBean.RecordsBean housing = api().invitationTypeList().blockingFirst().getData().getRecords().get(1);
        Bundle extras = new Bundle();
        extras.putString("label_name", housing.getName());
        extras.putParcelableArrayList("label_child", new ArrayList<>(housing.getChildrens()));
        return Robolectric.buildActivity(ChildActivity.class, new Intent(app, ChildActivity.class).putExtras(extras))
                .setup().get();
    }

    private static int pageOneSize(int typeId) {
        return api().listType(1, typeId).blockingFirst().getData().getRecords().size();
    }

    /** Page 1 shown, its load-more fails, a pull again: the rows that follow are page 2's. */
    private static void failedPageComesOnTheNextPull(Activity screen, RecyclerView list, int typeId) {
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 10);
        // The load-more that row 9 starts runs while requests fail, so page two is not shown.
        TestSupport.failingRequests(() -> row(list, 9));
        int pageTwo = api().listType(2, typeId).blockingFirst().getData().getRecords().get(0).getId();
        // Going back to row 0 and down to row 9 starts load-more again, as a second pull would.
        row(list, 0);
        row(list, 9);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 10);
        // Row 10 must be page two's first post, so the page number did not move past the failed
        // load.
        row(list, 10).performClick();
        assertEquals(pageTwo, shadowOf(screen).getNextStartedActivity().getIntExtra("id", 0));
    }

    @Test
    public void childListLoadsAgainThePageWhoseLoadFailed() {
        // Eleven posts on type 21 give it a second page.
        postAsOther(signUp(), AppPrefs.getUserId(), 21, 11);
        ChildActivity child = openHousing();
        failedPageComesOnTheNextPull(child, child.findViewById(R.id.rv_child_content), 21);
    }

    @Test
    public void typeListLoadsAgainThePageWhoseLoadFailed() {
        postAsOther(signUp(), AppPrefs.getUserId(), 21, 11);
        Intent intent = new Intent(app, TypeActivity.class).putExtra("label_name", "房屋出租").putExtra("label_id", 21);
        TypeActivity type = Robolectric.buildActivity(TypeActivity.class, intent).setup().get();
        failedPageComesOnTheNextPull(type, type.findViewById(R.id.rv_type_content), 21);
    }

    @Test
    public void childListShowsOnlyTheSelectedTabsRowsWhenAnAnswerForAnotherTabIsLate() {
        signUp();
        ChildActivity child = openHousing();
        TabLayout tabs = child.findViewById(R.id.tl_child_tab_content);
        RecyclerView list = child.findViewById(R.id.rv_child_content);
        // Page one's size for type 21 is what tab 0 must keep showing throughout.
        int tabZero = pageOneSize(21);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == tabZero);
        // Both tab switches send requests inside this block, so tab 1's answer can arrive after
        // tab 0 is selected again.
        HeldAnswers.whileSending(() -> {
            tabs.getTabAt(1).select();
            tabs.getTabAt(0).select();
        });
        // Running the main looper delivers everything pending; the count still being tab 0's means
        // the late tab 1 rows were dropped.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tabZero, list.getAdapter().getItemCount());
    }

    @Test
    public void childListFavoriteAnsweredAfterATabChangeLeavesTheNewTabAlone() {
        // One post on each housing tab, so both lists have a row 1.
        postAsOther(signUp(), AppPrefs.getUserId(), 21, 1);
        postAsOther(AppPrefs.getToken(), AppPrefs.getUserId(), 22, 1);
        ChildActivity child = openHousing();
        TabLayout tabs = child.findViewById(R.id.tl_child_tab_content);
        RecyclerView list = child.findViewById(R.id.rv_child_content);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 1);
        TestScheduler network = new TestScheduler();
        // Until triggerActions, the favorite request sits on this clock unsent.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> network); // the favorite waits to be sent
        try {
            more(list, 1).getContentView().findViewById(R.id.tv_more_favorite).performClick();
        } finally {
            // Clears every Rx hook so that the tab change below loads on real schedulers.
            RxJavaPlugins.reset();
        }
        tabs.getTabAt(1).select();
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 1);
        // The favorite is answered only after tab 1's rows are shown, and row 1 of tab 1 must
        // still offer the unfavorited label.
        network.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
        TextView favorite = more(list, 1).getContentView().findViewById(R.id.tv_more_favorite);
        assertEquals("收藏", favorite.getText().toString());
    }
}
