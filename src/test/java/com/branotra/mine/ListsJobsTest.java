/*
 * Robolectric tests of the member's favourites, comments and blacklist screens, built on MineSteps
 * helpers that create members and posts, switch login, open screens and read started intents. Each
 * test prepares server data through api(), opens a screen, taps or long-presses rows, and checks
 * both the list and the server's own answer. HeldAnswers.whileSending and a main-looper idle let
 * two actions go out before their answers are handled. finally blocks delete the posts a test
 * created, and tearDown calls MineSteps.closeAll.
 */
package com.branotra.mine;

import static com.branotra.mine.MineSteps.api;
import static com.branotra.mine.MineSteps.as;
import static com.branotra.mine.MineSteps.newMember;
import static com.branotra.mine.MineSteps.newPost;
import static com.branotra.mine.MineSteps.nextStarted;
import static com.branotra.mine.MineSteps.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.branotra.R;
import com.branotra.HeldAnswers;
import com.branotra.TestSupport;
import com.branotra.bean.HomeBean;
import com.branotra.bean.LoginBean;
import com.branotra.ui.activity.BlacklistActivity;
import com.branotra.ui.activity.CarActivity;
import com.branotra.ui.activity.CommentActivity;
import com.branotra.ui.activity.CommentDetailsActivity;
import com.branotra.ui.activity.DetailsActivity;
import com.branotra.ui.activity.FavoriteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Issue 11, jobs 5, 6 and 9: favourites, comments, blacklist. */
@RunWith(RobolectricTestRunner.class)
public class ListsJobsTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @After
    public void tearDown() {
        MineSteps.closeAll();
    }

    @Test
    public void favouritesPageOpenRideSharesInCarAndAreRemovedOnlyAfterTheConfirm() {
        Map<String, Integer> posts = new HashMap<>();
        // Nine members post once each. The map keeps token to post id so cleanup can log in again
        // as each owner to delete their post.
        for (int i = 0; i < 9; i++) {
            posts.put(newMember().getToken(), newPost());
        }
        // A tenth member favourites the nine posts plus posts 1 and 2: eleven favourites, which
        // pageToTheEnd reads as 10 rows and then 1 more.
        newMember();
        for (int id : posts.values()) {
            api().favoriteSave(id).blockingFirst();
        }
        api().favoriteSave(1).blockingFirst(); // 顺风车: row 1
        api().favoriteSave(2).blockingFirst(); // newest first: row 0
        try {
            FavoriteActivity favorites = open(FavoriteActivity.class);
            RecyclerView list = favorites.findViewById(R.id.rv_favorite_content);
            pageToTheEnd(list);

            // Row 1 is post 1, a ride share, which opens CarActivity with the record as "car_data"
            // instead of the details screen.
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            HomeBean.DataBean.RecordsBean ride = nextStarted(CarActivity.class).getParcelableExtra("car_data");
            assertEquals(1, ride.getId());
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent details = nextStarted(DetailsActivity.class);
            assertEquals(2, details.getIntExtra("id", 0));
            assertTrue(details.getBooleanExtra("from_home", false));

            // Opening the row's menu must not unfavourite: the server still lists post 2 first
            // until the popup's cancel is tapped. After that the list drops to 10 and post 1 comes
            // first.
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_home_more).performClick();
            assertEquals(2, api().favoriteList(1).blockingFirst().getData().getRecords().get(0).getId());
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            popup.findViewById(R.id.tv_cancel_favorite).performClick();
            TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 10);
            assertEquals(1, api().favoriteList(1).blockingFirst().getData().getRecords().get(0).getId());
        } finally {
            posts.forEach((token, id) -> {
                as(token);
                api().postDelete(id).blockingFirst();
            });
        }
    }

    @Test
    public void commentsPageBothTabsOpenAtTheCommentAndDeleteOnlyOwnOnes() {
        LoginBean.DataBean other = newMember();
        LoginBean.DataBean me = newMember();
        int post = newPost();
        // Ends as the id of the eleventh of the member's own comments, which newest-first order
        // puts at row 0.
        int newest = 0;
        for (int i = 0; i < 11; i++) {
            newest = api().commentSave("我的评论" + i, post).blockingFirst().getData().getId();
        }
        as(other.getToken());
        for (int i = 0; i < 11; i++) {
            api().commentSave("别人的评论" + i, post).blockingFirst();
        }
        as(me.getToken());
        try {
            CommentActivity comments = open(CommentActivity.class);
            RecyclerView list = comments.findViewById(R.id.rv_comment_content);
            TabLayout tabs = comments.findViewById(R.id.tl_comment_tab);
            pageToTheEnd(list);
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent atComment = nextStarted(CommentDetailsActivity.class);
            // Joined as "post/comment" so that one assertion checks both extras.
            assertEquals(post + "/" + newest, atComment.getIntExtra("id", 0) + "/" + atComment.getIntExtra("comment_id", 0));

            // The other member's eleven comments count as unread until the second tab is opened;
            // afterwards the count is 0.
            assertEquals(11, api().myBeCommentCount().blockingFirst().getData());
            tabs.getTabAt(1).select();
            pageToTheEnd(list); // the other tab pages too after this one reached its end
            assertTrue(texts(list, R.id.tv_item_my_comment_content).contains("别人的评论10"));
            assertEquals(0, api().myBeCommentCount().blockingFirst().getData());
            // A long press on someone else's comment only shows a toast.
            list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
            assertEquals("没有权限操作此评论", ShadowToast.getTextOfLatestToast());

            tabs.getTabAt(0).select();
            TestSupport.waitFor(() -> texts(list, R.id.tv_item_my_comment_content).contains("我的评论10"));
            // A long press on one's own comment deletes it: the list reloads page 1 as 10 rows and
            // one is removed, leaving 9. The server's first page then holds the 10 remaining.
            list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
            TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 9);
            assertEquals(10, api().myCommentList(1).blockingFirst().getData().getRecords().size());
        } finally {
            api().postDelete(post).blockingFirst();
        }
    }

    /** Page 1 (10 rows), a scroll to its end loads page 2 (1 more), then back to the top. */
    private static void pageToTheEnd(RecyclerView list) {
        // Trace: wait for 10 rows, scroll to row 9 so page 2 adds the eleventh, then return to the
        // top and wait until row 0 is bound again for the caller's taps.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(9);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 11);
        list.scrollToPosition(0);
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
    }

    @Test
    public void unblockingRemovesTheRowAndBringsTheMembersPostsBack() {
        newMember();
        // Blacklisting member 2 must hide their posts from the feed before the blacklist screen
        // opens.
        api().blackSave(2).blockingFirst();
        assertFalse(feedHasPostsOf(2));
        BlacklistActivity blacklist = open(BlacklistActivity.class);
        RecyclerView list = blacklist.findViewById(R.id.rv_blacklist_content);
        TestSupport.waitFor(() -> texts(list, R.id.tv_item_blacklist_name).contains("李姐"));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_blacklist_remove).performClick();
        // Removing the only row empties the list, and member 2's posts are back in the feed.
        TestSupport.waitFor(() -> texts(list, R.id.tv_item_blacklist_name).isEmpty());
        assertTrue(feedHasPostsOf(2));
    }

    private static boolean feedHasPostsOf(int memberId) {
        // Every page: other tests' posts may have pushed the member's ones past page 1.
        for (int page = 1; ; page++) {
            // City "0" with no keyword. The loop ends only at an empty page or at the first post
            // by the member.
            List<HomeBean.DataBean.RecordsBean> posts = api().getHomeList("0", page, null).blockingFirst().getData().getRecords();
            if (posts.isEmpty()) {
                return false;
            }
            for (HomeBean.DataBean.RecordsBean post : posts) {
                if (post.getMemberId() == memberId) {
                    return true;
                }
            }
        }
    }

    /** The texts of this view in the list's rows (an empty view has none). */
    private static List<String> texts(RecyclerView list, int id) {
        // Only rows attached to the RecyclerView are read, not every adapter item, and rows
        // without the view add nothing.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void commentsPageLoadsAgainThePageWhoseLoadFailed() {
        newMember();
        int post = newPost();
        for (int i = 0; i < 11; i++) {
            api().commentSave("我的评论" + i, post).blockingFirst();
        }
        try {
            RecyclerView list = open(CommentActivity.class).findViewById(R.id.rv_comment_content);
            TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 10);
            // Page 2 is asked for while requests fail. Scrolling back up and down again must
            // request it again, reaching 11 rows.
            TestSupport.failingRequests(() -> list.scrollToPosition(9));
            list.scrollToPosition(0);
            TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
            list.scrollToPosition(9);
            TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 11);
        } finally {
            api().postDelete(post).blockingFirst();
        }
    }

    @Test
    public void commentsPageShowsOnlyTheSelectedTabsCommentsWhenAnAnswerForTheOtherTabIsLate() {
        LoginBean.DataBean other = newMember();
        LoginBean.DataBean me = newMember();
        int post = newPost();
        api().commentSave("我的评论", post).blockingFirst();
        as(other.getToken());
        api().commentSave("别人的评论", post).blockingFirst();
        as(me.getToken());
        try {
            CommentActivity page = open(CommentActivity.class);
            RecyclerView list = page.findViewById(R.id.rv_comment_content);
            TabLayout tabs = page.findViewById(R.id.tl_comment_tab);
            TestSupport.waitFor(() -> texts(list, R.id.tv_item_my_comment_content).contains("我的评论"));
            // Switching to tab 1 and back to tab 0 while answers are held. After the looper idles,
            // only tab 0's single comment may show, even though tab 1's answer is handled late.
            HeldAnswers.whileSending(() -> {
                tabs.getTabAt(1).select();
                tabs.getTabAt(0).select();
            });
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, list.getAdapter().getItemCount());
        } finally {
            api().postDelete(post).blockingFirst();
        }
    }

    @Test
    public void commentsPageRemovesTheRowsOfTwoDeletesSentOneAfterTheOther() {
        newMember();
        int post = newPost();
        for (int i = 0; i < 5; i++) {
            api().commentSave("我的评论" + i, post).blockingFirst(); // newest first: row 4 is 我的评论0
        }
        try {
            RecyclerView list = open(CommentActivity.class).findViewById(R.id.rv_comment_content);
            TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(3) != null);
            // Both deletes go out before either answer is handled. The two long-pressed rows must
            // go, leaving 3 of 5, even though removing one row shifts the positions below it.
            HeldAnswers.whileSending(() -> {
                list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
                list.findViewHolderForAdapterPosition(3).itemView.performLongClick();
            });
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(3, list.getAdapter().getItemCount()); // 我的评论3 and 我的评论1 go
        } finally {
            api().postDelete(post).blockingFirst();
        }
    }

    @Test
    public void removingTwoRowsBeforeTheFirstAnswerRemovesBoth() {
        newMember();
        api().blackSave(2).blockingFirst();
        api().blackSave(3).blockingFirst();
        BlacklistActivity blacklist = open(BlacklistActivity.class);
        RecyclerView list = blacklist.findViewById(R.id.rv_blacklist_content);
        TestSupport.waitFor(() -> texts(list, R.id.tv_item_blacklist_name).size() == 2);
        // Rows 0 and 1 are removed before the first answer arrives. Both must leave the list, and
        // the server's blacklist ends up empty.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_blacklist_remove).performClick();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_item_blacklist_remove).performClick();
        TestSupport.waitFor(() -> texts(list, R.id.tv_item_blacklist_name).isEmpty());
        assertTrue(api().blacklist().blockingFirst().getData().getRecords().isEmpty());
    }
}
