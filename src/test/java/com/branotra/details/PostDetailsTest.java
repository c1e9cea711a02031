/*
 * Tests the post details screens, DetailsActivity and CommentDetailsActivity, against the
 * HelpServer. Each test first creates its own members with signUp and its own post through the
 * HelpService API, so seed data never changes. It then opens the screen by post id and drives it
 * through views, dialogs and popup windows. Results are read from shadow toasts, dialogs and
 * started intents, from the comment counter text, or by asking the API afterwards; waitFor runs
 * the main looper whenever a server reply is involved.
 */
package com.branotra.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.common.utils.DateUtils;
import com.branotra.AppPrefs;
import com.branotra.R;
import com.branotra.TestSupport;
import com.branotra.bean.LoginBean;
import com.branotra.bean.SaveBean;
import com.branotra.net.HelpApiManager;
import com.branotra.net.HelpService;
import com.branotra.ui.activity.CommentDetailsActivity;
import com.branotra.ui.activity.DetailsActivity;
import com.branotra.view.ReplyDialog;
import com.branotra.view.ReportDialog;
import com.branotra.view.ShareDialog;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubhost.WeChatHost;

/** Issue 8, jobs 4-9 and 14: the post details screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailsTest {

    /**
     * Static and never reset, so each sign-up in the run gets a new number; with the four-digit
     * suffix, serial 12 gives the ending 0012.
     */
    private static int serial;
    private HelpService api;
    private Application app;

    @Before
    public void setUp() {
        TestSupport.server();
        api = HelpApiManager.getInstance().getHelpService();
        app = RuntimeEnvironment.getApplication();
    }

    /** Registers a fresh member (so no seed account's counts change) and logs the app in as them. */
    private void signUp() {
        String mobile = String.format("1391000%04d", serial++);
        api.validCode(mobile, 1).blockingFirst();
        // The code that validCode triggered is read back from the server's record for this mobile
        // and used to register.
        LoginBean.DataBean data = api.register(mobile, "123456", TestSupport.server().lastCode(mobile, 1), "t", "android")
                .blockingFirst().getData();
        // From here on, both the app and the api field act as this member, since requests carry
        // the token stored in AppPrefs.
        AppPrefs.setToken(data.getToken());
        AppPrefs.setUserId(data.getUser().getId());
    }

    /** A post of the logged-in member in 郑州 (a city the seed leaves empty). */
    private SaveBean.DataBean post(String img) {
        // The post belongs to the member logged in at the time of the call.
        return api.save("12", "明早去郑州东站，可捎带两人", img, "13912340000", 4).blockingFirst().getData();
    }

    private void comments(int postId, int n) {
        // Each comment is sent and awaited in turn, so they reach the server in index order;
        // commentDetailsScrollsToTheGivenComment relies on that order.
        for (int i = 0; i < n; i++) api.commentSave("评论" + i, postId).blockingFirst();
    }

    private DetailsActivity open(int id) {
        Intent intent = new Intent(app, DetailsActivity.class).putExtra("id", id);
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        TextView count = activity.findViewById(R.id.tv_header_details_comment_num);
        // A non-empty comment counter is taken as the sign that the screen has loaded.
        TestSupport.waitFor(() -> count.length() > 0);
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int adapterPosition) {
        // Waits until a holder is bound at that adapter position; position 0 is the header, so
        // comments start at 1.
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(adapterPosition) != null);
        return list.findViewHolderForAdapterPosition(adapterPosition).itemView;
    }

    private static void toast(String expected) {
        // Only the latest toast is compared, so an earlier toast with the same text would also
        // satisfy it.
        TestSupport.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void showsPostImagesViewsTimeAndPagesComments() {
        signUp();
        String base = TestSupport.server().baseUrl();
        SaveBean.DataBean saved = post(base + "files/post_house_1.png," + base + "files/post_house_2.png");
        // With pages of ten, eleven comments make the first load show the header plus 10 rows, and
        // scrolling to the end loads the eleventh.
        comments(saved.getId(), 11);

        DetailsActivity activity = open(saved.getId());
        View header = activity.findViewById(R.id.ll_title_details_user_layout).getRootView();
        assertEquals("明早去郑州东站，可捎带两人", text(header, R.id.tv_title_details_content));
        // Opening the post in this test is the fresh post's first view, so the count reads 1.
        assertEquals("浏览量：1", text(header, R.id.tv_header_details_num));
        assertEquals(DateUtils.formatTime(saved.getCreateTimestamp()), text(header, R.id.tv_header_details_time));
        assertEquals(View.GONE, header.findViewById(R.id.tv_header_details_time_ago).getVisibility());
        // The two comma-joined image URLs become two items in the header's image list.
        assertEquals(2, ((RecyclerView) header.findViewById(R.id.rv_headers_details_content)).getAdapter().getItemCount());
        assertEquals("评论（11）", text(header, R.id.tv_header_details_comment_num));

        RecyclerView list = activity.findViewById(R.id.rv_details_content);
        assertEquals(1 + 10, list.getAdapter().getItemCount());
        // Scrolling far past the end reaches the last row, which makes the list ask for the next
        // page.
        list.scrollBy(0, 100000);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1 + 11);
    }

    @Test
    public void replyDialogCommentsAndOnlyOwnCommentsDelete() {
        signUp();
        // The first member writes the post and one comment; the second signUp makes the viewer
        // someone else, so only the comment added in this test is the viewer's own.
        int id = post("").getId();
        comments(id, 1);
        signUp();
        DetailsActivity activity = open(id);
        TextView count = activity.findViewById(R.id.tv_header_details_comment_num);

        activity.findViewById(R.id.tv_details_comment).performClick();
        ReplyDialog dialog = (ReplyDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_reply_send).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_reply_content)).setText("我也去，算我一个");
        dialog.findViewById(R.id.tv_reply_send).performClick();
        // The counter reaching 2 shows the new comment was counted; after that the dialog must be
        // closed.
        TestSupport.waitFor(() -> "评论（2）".equals(count.getText().toString()));
        assertFalse(dialog.isShowing());

        RecyclerView list = activity.findViewById(R.id.rv_details_content);
        // Newer comments are listed first, so the viewer's fresh comment sits at row 1, above the
        // author's.
        assertTrue(text(row(list, 1), R.id.tv_item_comment_content).endsWith("我也去，算我一个"));
        row(list, 1).findViewById(R.id.iv_item_comment_delete).performClick();
        TestSupport.waitFor(() -> "评论（1）".equals(count.getText().toString()));

        // After the delete, only the author's comment is left, so the long press is refused and
        // the adapter keeps the header plus one row.
        row(list, 1).performLongClick();
        assertEquals("没有权限操作此评论", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void reportsPostAndCommentButNotOwnPost() {
        signUp();
        int id = post("").getId();
        comments(id, 1);
        // The poster opening their own post gets a toast and no ReportDialog.
        DetailsActivity own = open(id);
        own.findViewById(R.id.tv_header_details_report).performClick();
        assertEquals("只能举报其他用户", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ReportDialog);

        // Switching to a new member makes the same post reportable.
        signUp();
        DetailsActivity activity = open(id);
        activity.findViewById(R.id.tv_header_details_report).performClick();
        ReportDialog dialog = (ReportDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_report_confirm).performClick();
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
        ((RadioButton) dialog.findViewById(R.id.rb_report_fake)).setChecked(true);
        dialog.findViewById(R.id.tv_report_confirm).performClick();
        toast("举报成功");

        // The comment report ends with the same toast text as the post report; without the reset,
        // the wait below would pass on the old toast.
        ShadowToast.reset();
        row(activity.findViewById(R.id.rv_details_content), 1).findViewById(R.id.iv_item_comment_more).performClick();
        // The popup item with id tv_pop_details_favorite opens the comment report dialog here.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_details_favorite).performClick();
        ReportDialog commentReport = (ReportDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) commentReport.findViewById(R.id.rb_report_ad)).setChecked(true);
        commentReport.findViewById(R.id.tv_report_confirm).performClick();
        toast("举报成功");
    }

    @Test
    public void favouritesAndUnfavourites() {
        signUp();
        int id = post("").getId();
        signUp();
        DetailsActivity activity = open(id);
        TextView favorite = activity.findViewById(R.id.tv_details_favorite);
        assertEquals("收藏", favorite.getText().toString());

        favorite.performClick();
        toast("收藏成功");
        assertEquals("已收藏", favorite.getText().toString());
        // The server's details for the post, read as the same member, show the favourite was
        // stored and not only displayed.
        assertTrue(api.details(id).blockingFirst().getData().isFavorite());

        favorite.performClick();
        toast("已取消收藏");
        assertEquals("收藏", favorite.getText().toString());
        assertFalse(api.details(id).blockingFirst().getData().isFavorite());
    }

    @Test
    public void callsThePosterAfterPermissionAndCountsTheCall() {
        signUp();
        // The poster's login is kept so the details can be read as the owner at the end.
        String ownerToken = AppPrefs.getToken(), ownerId = AppPrefs.getUserId();
        int id = post("").getId();
        signUp();
        DetailsActivity activity = open(id);
        View call = activity.findViewById(R.id.tv_details_call_phone);

        call.performClick();
        // Without the permission, the first click only requests it: the one started activity is
        // the permission prompt, and no dial follows.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNotEquals(Intent.ACTION_CALL, shadowOf(app).getNextStartedActivity().getAction()); // the permission prompt
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline()); // be-called is sent within the click
        try {
            // Each started intent is read right after its click, since getNextStartedActivity
            // takes intents out of the queue.
            for (int i = 0; i < 3; i++) {
                call.performClick();
                Intent dial = shadowOf(app).getNextStartedActivity();
                assertEquals(Intent.ACTION_CALL, dial.getAction());
                assertEquals("tel:13912340000", dial.getDataString());
            }
        } finally {
            // reset runs even if an assertion fails, so later tests get the normal io scheduler.
            RxJavaPlugins.reset();
        }
        // three calls by someone else: the owner is now asked whether the need is solved
        AppPrefs.setToken(ownerToken);
        AppPrefs.setUserId(ownerId);
        assertTrue(api.details(id).blockingFirst().getData().getIsNotifie());
    }

    private void share(DetailsActivity activity, int item) {
        // The title bar's right item opens the ShareDialog; the item id chooses the target.
        activity.findViewById(R.id.tv_title_bar_right).performClick();
        ((ShareDialog) ShadowDialog.getLatestDialog()).findViewById(item).performClick();
    }

    @Test
    public void sharesToWeChatFriendAndMomentsOrIsRefusedWithoutWeChat() {
        signUp();
        DetailsActivity activity = open(post("").getId());
        share(activity, R.id.tv_share_friend);
        // Before WeChatHost.install, sharing is refused with a toast.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        WeChatHost.install();
        share(activity, R.id.tv_share_friend);
        // takeRequest hands back what the app sent, and its extras are rebuilt into a
        // SendMessageToWX.Req so the scene and text object can be checked.
        SendMessageToWX.Req friend = new SendMessageToWX.Req(WeChatHost.takeRequest().getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene);
        assertEquals("明早去郑州东站，可捎带两人", ((WXTextObject) friend.message.mediaObject).text);
        share(activity, R.id.tv_share_moments);
        // The two share targets differ in scene: session for a friend, timeline for moments.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, new SendMessageToWX.Req(WeChatHost.takeRequest().getExtras()).scene);
    }

    @Test
    public void commentDetailsScrollsToTheGivenComment() {
        signUp();
        int id = post("").getId();
        comments(id, 15);
        // comments come newest first, so the first one written is the last row
        int target = api.commentList(id).blockingFirst().getData().getRecords().get(14).getId();
        Intent intent = new Intent(app, CommentDetailsActivity.class).putExtra("id", id).putExtra("comment_id", target);
        CommentDetailsActivity activity = Robolectric.buildActivity(CommentDetailsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_details_content);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1 + 15);
        LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
        // The header at 0 plus 15 comments puts the target at position 15, the last one, so the
        // screen has to scroll it into view.
        TestSupport.waitFor(() -> manager.findLastVisibleItemPosition() == 15);
        assertEquals("评论0", text(row(list, 15), R.id.tv_item_comment_content));
    }

    @After
    public void tearDown() {
        // Runs after every test, even a failed one, so a test that switched the app to a dead URL
        // does not leave the next test on it.
        TestSupport.pointAt(TestSupport.server().baseUrl());
    }

    @Test
    public void afterTheDetailsFailThePostCanStillBeReportedAndCommented() {
        signUp();
        int id = post("").getId();
        signUp();
        // Only this member's opening of the details fails; the post itself was made while the
        // server was reachable.
        TestSupport.pointAt(TestSupport.deadUrl());
        Intent intent = new Intent(app, DetailsActivity.class).putExtra("id", id);
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        toast("网络连接超时");
        // Once the error toast has shown, the app is pointed back at the live server, so the
        // report dialog and the comment below go through.
        TestSupport.pointAt(TestSupport.server().baseUrl());
        RecyclerView list = activity.findViewById(R.id.rv_details_content);
        TextView count = activity.findViewById(R.id.tv_header_details_comment_num);

        activity.findViewById(R.id.tv_header_details_report).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ReportDialog);
        // The check is only that the dialog opens; no report is sent.
        ShadowDialog.getLatestDialog().dismiss();

        activity.findViewById(R.id.tv_details_comment).performClick();
        ReplyDialog dialog = (ReplyDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_reply_content)).setText("详情没打开也能评论");
        dialog.findViewById(R.id.tv_reply_send).performClick();
        // The counter reads 1 after the reply even though the details never loaded.
        TestSupport.waitFor(() -> "评论（1）".equals(count.getText().toString()));
        assertTrue(text(row(list, 1), R.id.tv_item_comment_content).endsWith("详情没打开也能评论"));
    }

    @Test
    public void deletesTheCommentItWasAskedToAfterAnotherRowIsTapped() {
        signUp();
        int id = post("").getId();
        api.commentSave("作者的评论", id).blockingFirst();
        signUp();
        api.commentSave("我的评论", id).blockingFirst(); // newest first: row 1
        DetailsActivity activity = open(id);
        RecyclerView list = activity.findViewById(R.id.rv_details_content);
        TextView count = activity.findViewById(R.id.tv_header_details_comment_num);
        // Both rows are fetched before any click, so each tap below goes to the row view captured
        // here.
        View mine = row(list, 1);
        View author = row(list, 2);

        // The author's more button is tapped right after the delete, before the delete reply
        // arrives; the delete must still remove the viewer's own comment and not the row tapped
        // last.
        mine.findViewById(R.id.iv_item_comment_delete).performClick();
        author.findViewById(R.id.iv_item_comment_more).performClick();
        TestSupport.waitFor(() -> "评论（1）".equals(count.getText().toString()));
        // Left are the header and the author's comment.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("作者的评论", text(row(list, 1), R.id.tv_item_comment_content));
    }
}
