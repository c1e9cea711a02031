/*
 * Robolectric tests drive the main screen's home tab, the city picker, the details screen and the
 * member page through HelpApiManager's service. They check feed paging at ten rows a page, keyword
 * search, changing city, marking a post solved, blacklisting, and asking again for a page whose
 * load failed. On the first setUp call only, setUp creates one member with twelve posts in city
 * "3". Before every test it logs the app out and selects city "3", so each test starts anonymous
 * unless it calls signUp. Tests wait on HomeFragment.records or adapter counts, and tearDown
 * destroys the main screen.
 */
package com.branotra.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.common.view.flow.TagFlowLayout;
import com.branotra.AppPrefs;
import com.branotra.R;
import com.branotra.TestSupport;
import com.branotra.adapter.MyPostAdapter;
import com.branotra.adapter.PersonAdapter;
import com.branotra.adapter.TypeAdapter;
import com.branotra.bean.HomeBean;
import com.branotra.bean.LoginBean;
import com.branotra.bean.MyPostBean;
import com.branotra.net.HelpApiManager;
import com.branotra.net.HelpService;
import com.branotra.ui.activity.ChooseCityActivity;
import com.branotra.ui.activity.DetailsActivity;
import com.branotra.ui.activity.MainActivity;
import com.branotra.ui.activity.PersonActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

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

import java.util.Collections;

/** Issue 8, jobs 1, 2, 3, 10, 13 and 15: the home tab, city picker and member page against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    /** A member with 12 posts in 广州 (a city the seed leaves empty), one of them about 紫罗兰. */
    private static String poster;
    /**
     * The seeded member's id, parsed from the id returned at registration; tests pass it as the
     * "person_id" extra and compare it with the extras the screens start.
     */
    private static int posterId;
    /**
     * Static counter that keeps every registered mobile number distinct within the run: serial 0
     * gives "13920000000", serial 7 gives "13920000007".
     */
    private static int serial;
    private HelpService api;
    private ActivityController<MainActivity> mainController;

    @Before
    public void setUp() {
        TestSupport.server();
        api = HelpApiManager.getInstance().getHelpService();
        AppPrefs.setShow(false);
        // The statics are still unset only on the first call, so seeding runs once and the twelve
        // posts stay on the server for every later test.
        if (poster == null) {
            posterId = signUp();
            poster = AppPrefs.getToken();
            for (int i = 0; i < 12; i++) {
                // All twelve posts go to city "3". Post 5 carries the keyword the search test
                // finds, and the other eleven start with "广州", which the city test checks. Twelve
                // posts fill one page of 10 and a second page of 2.
                api.save("3", i == 5 ? "出售紫罗兰盆栽" : "广州家政服务 " + i, "", "13920000000", 4).blockingFirst();
            }
        }
        // Done after seeding, so each test opens the app logged out with city "3"/"广州" chosen,
        // whoever seeded.
        AppPrefs.setToken("");
        AppPrefs.setUserId("");
        AppPrefs.setCityId("3");
        AppPrefs.setCity("广州");
    }

    /** Registers a fresh member and logs the app in as them. */
    private int signUp() {
        String mobile = String.format("1392000%04d", serial++);
        // A code of type 1 must be requested before register, which reads that same code back
        // through lastCode(mobile, 1).
        api.validCode(mobile, 1).blockingFirst();
        LoginBean.DataBean data = api.register(mobile, "123456", TestSupport.server().lastCode(mobile, 1), "t", "android")
                .blockingFirst().getData();
        // Storing the token and id makes every later api call and screen act as the new member
        // until a test switches token.
        AppPrefs.setToken(data.getToken());
        AppPrefs.setUserId(data.getUser().getId());
        return Integer.parseInt(data.getUser().getId());
    }

    /** The main screen, destroyed after the test so that its delayed answers reach no later test. */
    private MainActivity newMain() {
        // setup() takes the activity through create, start and resume, so the home tab exists and
        // has sent its first request.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        return mainController.get();
    }

    @After
    public void tearDown() {
        if (mainController != null) {
            mainController.pause().stop().destroy();
        }
    }

    /**
     * Searches the fragment manager for the home tab and throws an AssertionError, so a missing
     * tab fails the test with a clear message.
     */
    private static HomeFragment openHome(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) return (HomeFragment) f;
        }
        throw new AssertionError("no home tab");
    }

    /**
     * Returns the first dialog that is still showing and whose message contains "需求是否解决?", or
     * null. That null is what the wait in the solved-post test polls against.
     */
    private static Dialog solvedDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(R.id.tv_message);
            if (dialog.isShowing() && message != null && message.getText().toString().contains("需求是否解决?")) return dialog;
        }
        return null;
    }

    private static void scrollToEnd(RecyclerView list) {
        // Scrolling to the last adapter position is what asks the list for its next page in these
        // tests.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestSupport.waitFor(() -> true);
    }

    @Test
    public void feedLoadsFirstPageMorePagesToTheEndAndRefreshes() {
        MainActivity main = newMain();
        HomeFragment home = openHome(main);
        RecyclerView list = main.findViewById(R.id.rv_home_content);
        // The first page holds 10 of the 12 seeded posts.
        TestSupport.waitFor(() -> home.records.size() == 10);
        scrollToEnd(list);
        TestSupport.waitFor(() -> home.records.size() == 12);
        // A second scroll after the last page must send no request, so the latest loading dialog
        // is expected to be absent or hidden and the count to stay at 12.
        scrollToEnd(list);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue("no request after the last page", loading == null || !loading.isShowing());
        assertEquals(12, home.records.size());
        ((SmartRefreshLayout) main.findViewById(R.id.sl_home_load_more)).autoRefresh();
        TestSupport.waitFor(() -> home.records.size() == 10);
    }

    @Test
    public void searchFindsKeywordAndBackClearsItToShowAllAgain() {
        MainActivity main = newMain();
        HomeFragment home = openHome(main);
        TestSupport.waitFor(() -> home.records.size() == 10);
        ((EditText) main.findViewById(R.id.et_search_content)).setText("紫罗兰");
        main.findViewById(R.id.tv_search_submit).performClick();
        // Only seeded post 5 contains the keyword.
        TestSupport.waitFor(() -> home.records.size() == 1);
        assertEquals("出售紫罗兰盆栽", home.records.get(0).getContent());
        // With search text present, back clears the search and reloads the full feed instead of
        // finishing the activity.
        main.onBackPressed();
        TestSupport.waitFor(() -> home.records.size() == 10);
        assertEquals("", home.getSearchText());
        assertFalse(main.isFinishing());
    }

    @Test
    public void pickedCityReloadsTheFeedForIt() {
        // Starting in city "1" makes picking "3" a real change that forces a reload.
        AppPrefs.setCityId("1");
        AppPrefs.setCity("北京");
        MainActivity main = newMain();
        HomeFragment home = openHome(main);
        TestSupport.waitFor(() -> !home.records.isEmpty());
        TextView city = main.findViewById(R.id.tv_home_city);
        city.performClick();
        // Tapping the city label shows a dialog, and its negative button starts
        // ChooseCityActivity, as the next assertion checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_dialog_negative).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseCityActivity.class.getName(), intent.getComponent().getClassName());

        ChooseCityActivity picker = Robolectric.buildActivity(ChooseCityActivity.class, intent).setup().get();
        // The hot-city header appears only after the picker's data arrives, so the test waits for
        // the view before reading it.
        TestSupport.waitFor(() -> picker.findViewById(R.id.tl_item_header_city_hot) != null);
        TagFlowLayout hot = picker.findViewById(R.id.tl_item_header_city_hot);
        assertEquals(4, hot.getChildCount());
        assertEquals("北京", ((TextView) picker.findViewById(R.id.tv_item_header_city_dw)).getText().toString());
        // Child 2 of the four hot cities is expected to be "广州", which has city id "3".
        TextView guangzhou = (TextView) hot.getChildAt(2);
        assertEquals("广州", guangzhou.getText().toString());
        guangzhou.performClick();
        // The preference and the home tab's label change as soon as the city is tapped, so the
        // assertions that follow need no wait.
        assertTrue(picker.isFinishing());

        assertEquals("3", AppPrefs.getCityId());
        assertEquals("广州", city.getText().toString());
        // The reload is proven by a first row that starts with "广州", which only the seeded posts
        // in city "3" do.
        TestSupport.waitFor(() -> home.records.size() == 10 && home.records.get(0).getContent().startsWith("广州"));
    }

    @Test
    public void ownerOfMuchCalledPostMarksItSolvedAndItLeavesTheFeed() {
        // A fresh member owns the new post, so the details screen treats the viewer as its owner.
        signUp();
        int id = api.save("3", "寻找走失的橘猫", "", "13920009999", 4).blockingFirst().getData().getId();
        String owner = AppPrefs.getToken();
        AppPrefs.setToken("");
        // Three beClled calls are made while logged out, and then the owner's token is restored
        // before the screens open.
        for (int i = 0; i < 3; i++) api.beClled(id).blockingFirst();
        AppPrefs.setToken(owner);

        MainActivity main = newMain();
        HomeFragment home = openHome(main);
        RecyclerView list = main.findViewById(R.id.rv_home_content);
        // The new post is the newest in city "3", so the test waits until it is row 0 and its view
        // holder is bound before tapping it.
        TestSupport.waitFor(() -> !home.records.isEmpty() && home.records.get(0).getId() == id
                && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(id, intent.getIntExtra("id", 0));

        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> solvedDialog() != null);
        // Confirming finishes the details screen and removes the post from home.records at once,
        // as the unwaited assertion shows. The server's search for the keyword is then polled
        // until it is empty.
        solvedDialog().findViewById(R.id.tv_alert_dialog_positive).performClick();
        assertTrue(details.isFinishing());
        assertTrue(home.records.stream().noneMatch(r -> r.getId() == id));
        TestSupport.waitFor(() -> api.getHomeList("3", 1, "橘猫").blockingFirst().getData().getRecords().isEmpty());
    }

    @Test
    public void memberPageShowsPostsInPagesAndBlockingHidesThemFromTheFeed() {
        // Viewing their own page as the seeded member: the blacklist option in the title-bar popup
        // only shows a toast.
        AppPrefs.setToken(poster);
        AppPrefs.setUserId(String.valueOf(posterId));
        Intent own = new Intent().putExtra("person_id", posterId);
        PersonActivity self = Robolectric.buildActivity(PersonActivity.class, own).setup().get();
        self.findViewById(R.id.iv_title_bar_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        assertEquals("不能把自己加入黑名单", ShadowToast.getTextOfLatestToast());

        // A different member is needed, because blacklisting the poster is refused for the poster
        // themselves.
        signUp();
        MainActivity main = newMain();
        HomeFragment home = openHome(main);
        RecyclerView feed = main.findViewById(R.id.rv_home_content);
        // City "3" holds only the seeded member's posts, so row 0's user area opens that member's
        // page.
        TestSupport.waitFor(() -> home.records.size() == 10 && feed.findViewHolderForAdapterPosition(0) != null);
        ViewGroup row = (ViewGroup) feed.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.ll_item_home_user_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(posterId, intent.getIntExtra("person_id", 0));

        PersonActivity person = Robolectric.buildActivity(PersonActivity.class, intent).setup().get();
        RecyclerView posts = person.findViewById(R.id.rv_person_content);
        TestSupport.waitFor(() -> posts.getAdapter().getItemCount() == 10 && posts.findViewHolderForAdapterPosition(0) != null);
        ImageView picture = posts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_item_home_one_img);
        TestSupport.waitFor(() -> picture.getDrawable() != null); // none posted: the category's
        // The member page pages like the feed: 10 rows first, then 2 more after scrolling to the
        // end.
        scrollToEnd(posts);
        TestSupport.waitFor(() -> posts.getAdapter().getItemCount() == 12);
        // Posted by the viewer before blacklisting, so once the poster's twelve posts are hidden
        // this is the only post left in city "3".
        int mine = api.save("3", "广州自己的帖子", "", "13920008888", 4).blockingFirst().getData().getId();
        person.findViewById(R.id.iv_title_bar_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        TestSupport.waitFor(person::isFinishing);
        assertEquals("加入黑名单成功", ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> home.records.size() == 1 && home.records.get(0).getId() == mine);
        // Deleted so that later tests again see only the twelve seeded posts in city "3".
        api.postDelete(mine).blockingFirst();
    }

    @Test
    public void failedLoadMoreIsAskedForAgainAndItsPostsArrive() {
        MainActivity main = newMain();
        HomeFragment home = openHome(main);
        RecyclerView list = main.findViewById(R.id.rv_home_content);
        TestSupport.waitFor(() -> home.records.size() == 10);
        // Page 2 is requested while requests fail, so the record count must stay at 10.
        TestSupport.failingRequests(() -> scrollToEnd(list));
        assertEquals(10, home.records.size());
        // Going back to the top and then to the end again must ask for the failed page again
        // rather than skip it.
        list.scrollToPosition(0);
        TestSupport.waitFor(() -> !list.canScrollVertically(-1));
        scrollToEnd(list);
        TestSupport.waitFor(() -> home.records.size() == 12);
    }

    @Test
    public void memberPageLoadsAFailedPageOnTheNextPull() {
        // Logged in as another member, so the page shows the seeded member's posts to a visitor.
        signUp();
        Intent intent = new Intent().putExtra("person_id", posterId);
        RecyclerView posts = Robolectric.buildActivity(PersonActivity.class, intent).setup().get().findViewById(R.id.rv_person_content);
        TestSupport.waitFor(() -> posts.getAdapter().getItemCount() == 10);
        // Same retry as in the feed: the failed page 2 must load on the next scroll to the end.
        TestSupport.failingRequests(() -> scrollToEnd(posts));
        posts.scrollToPosition(0);
        TestSupport.waitFor(() -> posts.findViewHolderForAdapterPosition(0) != null);
        scrollToEnd(posts);
        TestSupport.waitFor(() -> posts.getAdapter().getItemCount() == 12);
    }

    @Test
    public void twoOrThreeImageRowsWithoutAnImageStringShowOneSlot() {
        MainActivity main = newMain();
        // Records that claim two or three images but have no image string set.
        HomeBean.DataBean.RecordsBean post = new HomeBean.DataBean.RecordsBean();
        post.setImgCount(2);
        MyPostBean.DataBean.RecordsBean mine = new MyPostBean.DataBean.RecordsBean();
        mine.setImgCount(3);
        BaseQuickAdapter<?, BaseViewHolder>[] adapters = new BaseQuickAdapter[]{
                new TypeAdapter(Collections.singletonList(post), main),
                new PersonAdapter(Collections.singletonList(post), main),
                new MyPostAdapter(Collections.singletonList(mine), main)};
        for (BaseQuickAdapter<?, BaseViewHolder> adapter : adapters) {
            // Each adapter builds a view of type 2 and binds the single record at position 0 to
            // it.
            BaseViewHolder row = adapter.onCreateViewHolder(new FrameLayout(main), 2);
            adapter.onBindViewHolder(row, 0);
            // Exactly one image slot is shown. The second is INVISIBLE rather than GONE, so it
            // keeps its space in the row.
            assertEquals(View.VISIBLE, row.getView(R.id.iv_item_home_more_one).getVisibility());
            assertEquals(View.INVISIBLE, row.getView(R.id.iv_item_home_more_two).getVisibility());
        }
    }
}
