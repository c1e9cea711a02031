/*
 * Drives the publishing screens end to end under Robolectric against the shared server from
 * TestSupport. It covers posting from the home feed with photos, keeping a draft and restoring it
 * across log-in, paging, opening, deleting and editing rows of the own-posts list, and editing a
 * post in ModifyActivity. Every screen is opened through open(), which records its controller so
 * tearDown can destroy it. The Events subscriber registered in setUp collects the PostDeleteMsg
 * and ChangeMsg objects those screens post on the default EventBus. Most steps tap a view and then
 * poll with TestSupport.waitFor, because server replies and list layout arrive later on the
 * looper.
 */
package com.branotra.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.android.common.view.AlertDialogBuilder;
import com.android.common.view.LoginPromptDialog;
import com.branotra.AppPrefs;
import com.branotra.R;
import com.branotra.TestSupport;
import com.branotra.bean.ChangeMsg;
import com.branotra.bean.MyPostBean;
import com.branotra.bean.PostDeleteMsg;
import com.branotra.net.HelpApiManager;
import com.branotra.net.HelpService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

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

import java.util.ArrayList;
import java.util.List;


import stubhost.PhotoStore;

/** Issue 10: publish, drafts, my posts, edit a post. */
@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest {

    /**
     * Stored in AppPrefs before every test: the post screen fills it in as the default phone, and
     * the direct saves below send it as the post's phone.
     */
    private static final String PHONE = "13912345678";
    /**
     * Holds the controller of every activity opened through open(), in opening order, so tearDown
     * can take each one to destroyed.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * JUnit builds a fresh test object for each method, so this list starts empty in every test
     * and events.got.get(0) is that test's first message.
     */
    private final Events events = new Events();

    @Before
    public void setUp() {
        TestSupport.server();
        AppPrefs.setPhone(PHONE);
        AppPrefs.setCityId("1");
        EventBus.getDefault().register(events);
    }

    /** Screens left open would stay EventBus subscribers in the next test. */
    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        for (ActivityController<?> controller : opened) {
            // Goes through pause and stop before destroy, the order Android uses, so each screen's
            // shutdown code runs as it would on a device.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void publishWithPhotosCategoryAndPhoneLeadsTheHomeFeed() {
        logInNewAccount();
        PhotoStore.install(3);
        MainActivity main = open(MainActivity.class, null);
        RecyclerView feed = main.findViewById(R.id.rv_home_content);
        // Waits for the home feed to load so that, after publishing, row 0 of a filled list can be
        // checked for the new post.
        TestSupport.waitFor(() -> feed.getAdapter().getItemCount() > 0);
        // The tap only queues a start request; nextStarted takes it off the queue and open builds
        // the screen, because Robolectric does not launch started activities by itself.
        main.findViewById(R.id.tv_main_post).performClick();
        PostActivity post = open(PostActivity.class, nextStarted(PostActivity.class));
        RecyclerView classes = post.findViewById(R.id.rv_post_choose_class);
        TestSupport.waitFor(() -> classes.getAdapter().getItemCount() == 6); // 5 open categories + 宣传推广
        EditText content = post.findViewById(R.id.et_post_content);
        EditText phone = post.findViewById(R.id.et_post_phone);

        // two gallery pictures: compressed, uploaded, shown before the add cell; one deleted
        RecyclerView uploads = post.findViewById(R.id.rv_post_upload);
        // While no picture is added, row 0 is the add cell; tapping it opens the gallery, and
        // PhotoStore.pick answers with two pictures.
        item(uploads, 0).findViewById(R.id.iv_item_upload_img).performClick();
        PhotoStore.pick(post, 2);
        // Two uploaded pictures plus the add cell give 3 rows; deleting the first picture leaves 1
        // + 1 = 2 at once, with no wait.
        TestSupport.waitFor(() -> uploads.getAdapter().getItemCount() == 3);
        item(uploads, 0).findViewById(R.id.iv_item_upload_delete).performClick();
        assertEquals(2, uploads.getAdapter().getItemCount());

        content.setText("出售自行车");
        // The counter is characters typed over the 500 limit: "出售自行车" has 5 characters, so it
        // reads 5/500.
        assertEquals("5/500", ((TextView) post.findViewById(R.id.tv_post_num)).getText().toString());
        ((Switch) post.findViewById(R.id.s_post_default)).setChecked(true);
        // With the default-phone switch on, the field holds the phone that setUp stored in
        // AppPrefs.
        assertEquals(PHONE, phone.getText().toString());
        // Text and phone are set but no category is chosen yet, so the tap is refused with the
        // category prompt.
        assertEquals("请选择分类", publish(post));

        // 顺风车 › 车找人 with the template switch on: the template replaces short text, the phone is locked
        ((Switch) post.findViewById(R.id.s_post_draft)).setChecked(true);
        post.findViewById(R.id.tv_post_choose).performClick();
        item(classes, 0).performClick();
        item(post.findViewById(R.id.rv_post_choose_child_class), 1).performClick();
        assertEquals("出发地：\n目的地：\n出发时间：\n空位：", content.getText().toString());
        // A single ACTION_DOWN at 0,0 is enough to reach the field's touch check; the toast shows
        // the phone cannot be changed in this category.
        phone.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("当前分类只允许用默认电话", ShadowToast.getTextOfLatestToast());
        // The template lines alone count as no content, so publishing asks for text.
        assertEquals("请输入内容", publish(post));

        // 二手闲置 (no sub-categories) with own text and own phone
        post.findViewById(R.id.tv_post_choose).performClick();
        item(classes, 3).performClick();
        content.setText("九成新自行车出售，价格面议");
        ((Switch) post.findViewById(R.id.s_post_default)).setChecked(false);
        assertEquals("请输入手机号码", publish(post));
        phone.setText("12345");
        // "12345" fails the number check, while 13700000000 below has eleven digits like PHONE.
        assertEquals("请输入正确的手机号", publish(post));
        phone.setText("13700000000");
        // preview last: the shared-element exit towards ImgActivity holds this screen's layout
        item(uploads, 0).findViewById(R.id.iv_item_upload_img).performClick();
        // img_show holds the picture's uploaded address on the test server; it is kept to compare
        // with what the server stores for the post.
        String kept = nextStarted(ImgActivity.class).getStringExtra("img_show");
        assertTrue(kept.startsWith(TestSupport.server().baseUrl() + "files/upload-"));
        // On success the screen finishes itself, and the new post shows as row 0 of the home feed
        // still open behind it.
        assertEquals("发布成功", publish(post));
        assertTrue(post.isFinishing());
        assertTrue(shows(item(feed, 0), "九成新自行车出售，价格面议"));
        assertEquals(kept, HelpApiManager.getInstance().getHelpService().listOwner(1).blockingFirst().getData().getRecords().get(0).getImg());

        // the server allows one post an hour
        PostActivity again = open(PostActivity.class, null);
        ((EditText) again.findViewById(R.id.et_post_content)).setText("再发一条");
        again.findViewById(R.id.tv_post_post).performClick();
        // The limit comes back from the server later, so the test waits until the latest dialog is
        // an AlertDialogBuilder before reading its message.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialogBuilder);
        assertEquals("每1小时只能发布一条\n可进入我的发布中修改之前信息", dialogMessage());
    }

    @Test
    public void draftIsKeptOnLeavingAndPublishingLoggedOutReopensItAfterLogIn() {
        AppPrefs.setToken("");
        PostActivity post = open(PostActivity.class, null);
        ((EditText) post.findViewById(R.id.et_post_content)).setText("求购二手电动车");
        // Backing out with typed text asks whether to keep it; the positive button keeps the
        // draft, and the screen finishes.
        post.onBackPressed();
        assertEquals("\n保留此次编辑?\n", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_dialog_positive).performClick(); // 保留
        assertTrue(post.isFinishing());

        // Reopening fills the content from the kept draft, and the assertNull below shows the
        // stored draft is cleared once it is used.
        PostActivity back = open(PostActivity.class, null);
        assertEquals("求购二手电动车", ((EditText) back.findViewById(R.id.et_post_content)).getText().toString());
        assertNull(AppPrefs.getSavePost());
        // Publishing while logged out stores the post again and sets the jump flag before the
        // log-in prompt appears, so the post can come back after log-in.
        back.findViewById(R.id.tv_post_post).performClick();
        assertTrue(AppPrefs.isJumpPost());
        assertNotNull(AppPrefs.getSavePost());
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginPromptDialog);

        // Once logged in, MainActivity sees the jump flag, starts PostActivity and clears the
        // flag; opening that intent restores the draft text.
        logInNewAccount();
        open(MainActivity.class, null);
        Intent reopen = nextStarted(PostActivity.class);
        assertFalse(AppPrefs.isJumpPost());
        PostActivity restored = open(PostActivity.class, reopen);
        assertEquals("求购二手电动车", ((EditText) restored.findViewById(R.id.et_post_content)).getText().toString());
    }

    @Test
    public void myPostsPageOpenDeleteAndEdit() {
        logInNewAccount();
        HelpService api = HelpApiManager.getInstance().getHelpService();
        // Saved first, so with the newest post first it ends up last, at row 10, reachable only
        // after the second page loads.
        api.save("1", "明早拼车去机场", null, PHONE, 11).blockingFirst(); // 顺风车 › 人找车
        for (int i = 1; i <= 10; i++) {
            api.save("1", "闲置物品第" + i + "件", null, PHONE, 4).blockingFirst();
        }
        MyPostActivity mine = open(MyPostActivity.class, null);
        RecyclerView list = mine.findViewById(R.id.rv_my_post_content);
        // The first page shows 10 rows; scrolling to its last row loads the next page, which holds
        // the eleventh post.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(9);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 11);

        // a ride-share post opens CarActivity with a HomeBean record, the others open details
        item(list, 10).performClick();
        // nextStarted also checks the started class, and the details title shows the ride-share
        // text.
        CarActivity car = open(CarActivity.class, nextStarted(CarActivity.class));
        assertEquals("明早拼车去机场", ((TextView) car.findViewById(R.id.tv_title_details_content)).getText().toString());
        // Row 0 is the newest post, 闲置物品第10件; its id, which must be positive, is kept to match the
        // delete message.
        item(list, 0).performClick();
        Intent details = nextStarted(DetailsActivity.class);
        assertTrue(details.getIntExtra("id", 0) > 0);

        // delete after confirming: the row leaves and PostDeleteMsg goes out
        item(list, 0).performLongClick();
        assertEquals("\n是否删除这条发布信息\n", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_dialog_positive).performClick();
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The delete message carries the same id that DetailsActivity received for this row, which
        // ties the message to the removed post.
        assertEquals(details.getIntExtra("id", 0), ((PostDeleteMsg) events.got.get(0)).getId());

        // 修改 opens ModifyActivity; what it saves comes back as ChangeMsg and replaces the row
        item(list, 0).findViewById(R.id.tv_item_my_post_more).performClick();
        popup().getContentView().findViewById(R.id.tv_change_modify).performClick();
        ModifyActivity modify = open(ModifyActivity.class, nextStarted(ModifyActivity.class));
        // After the delete, row 0 is 闲置物品第9件, the next newest post.
        assertEquals("闲置物品第9件", ((EditText) modify.findViewById(R.id.et_modify_content)).getText().toString());
        ((EditText) modify.findViewById(R.id.et_modify_content)).setText("闲置物品第9件，已降价");
        modify.findViewById(R.id.tv_title_bar_right).performClick();
        // ModifyActivity finishes once the server answers, and the ChangeMsg it sends updates row
        // 0 of the list that is still open.
        TestSupport.waitFor(modify::isFinishing);
        assertTrue(shows(item(list, 0), "闲置物品第9件，已降价"));
    }

    @Test
    public void modifyShowsThePostAndSavesTextImagesAndCategory() {
        logInNewAccount();
        PhotoStore.install(2);
        HelpService api = HelpApiManager.getInstance().getHelpService();
        // One post with one image address, so the edit screen should show exactly one picture.
        api.save("1", "旧自行车转让", "http://127.0.0.1:1/old.png", PHONE, 4).blockingFirst();
        // The record read back from the owner list goes in as modify_data, the extra
        // ModifyActivity fills its fields from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyActivity.class)
                .putExtra("modify_data", api.listOwner(1).blockingFirst().getData().getRecords().get(0));
        ModifyActivity modify = open(ModifyActivity.class, intent);
        EditText content = modify.findViewById(R.id.et_modify_content);
        EditText phone = modify.findViewById(R.id.et_modify_phone);
        TextView category = modify.findViewById(R.id.tv_modify_choose);
        RecyclerView uploads = modify.findViewById(R.id.rv_modify_upload);
        assertEquals("旧自行车转让", content.getText().toString());
        assertEquals(PHONE, phone.getText().toString());
        assertEquals("二手闲置", category.getText().toString());
        // This list has no add cell, only the picture; adding goes through the separate
        // tv_modify_add view tapped below.
        assertEquals(1, uploads.getAdapter().getItemCount());

        // the old picture out, a gallery picture in (uploaded)
        item(uploads, 0).findViewById(R.id.iv_item_upload_delete).performClick();
        // Deleting the only picture empties the list at once; the gallery pick must finish its
        // upload before the count returns to 1.
        assertEquals(0, uploads.getAdapter().getItemCount());
        modify.findViewById(R.id.tv_modify_add).performClick();
        PhotoStore.pick(modify, 1);
        TestSupport.waitFor(() -> uploads.getAdapter().getItemCount() == 1);

        // 房屋租售 › 房屋出租 through the category popups
        category.performClick();
        // The first popup lists parent categories, where row 1 is 房屋租售; the popup shown next lists
        // its children, where row 0 is 房屋出租.
        item(popup().getContentView().findViewById(R.id.pop_choose_class_tag), 1).performClick();
        item(popup().getContentView().findViewById(R.id.pop_choose_class_tag), 0).performClick();
        assertEquals("房屋出租", category.getText().toString());

        content.setText("自行车已出租");
        phone.setText("123");
        // "123" is refused before any request, so the toast is already there without a wait.
        modify.findViewById(R.id.tv_title_bar_right).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText(PHONE);
        modify.findViewById(R.id.tv_title_bar_right).performClick();
        TestSupport.waitFor(modify::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Nothing else was sent in this test, so the first message is the ChangeMsg, and its bean
        // holds what was saved.
        MyPostBean.DataBean.RecordsBean changed = ((ChangeMsg) events.got.get(0)).getPostBean();
        assertEquals("自行车已出租", changed.getContent());
        assertEquals("房屋出租", changed.getTypeName());
        assertEquals("房屋租售", changed.getTypeParentName());
        assertTrue(changed.getImg().startsWith(TestSupport.server().baseUrl() + "files/upload-"));
        assertEquals(1, changed.getImgCount());
    }

    /** The app's events that these jobs send. */
    @Test
    public void myPostsImageTapAfterADeleteOpensThatRowsImages() {
        logInNewAccount();
        HelpService api = HelpApiManager.getInstance().getHelpService();
        // Three posts with four image addresses each; the letter in every file name tells which
        // post an image belongs to.
        for (String name : new String[] {"c", "b", "a"}) {
            String img = "http://127.0.0.1:1/" + name + "1.png,http://127.0.0.1:1/" + name + "2.png,"
                    + "http://127.0.0.1:1/" + name + "3.png,http://127.0.0.1:1/" + name + "4.png";
            api.save("1", "四张图的帖子" + name, img, PHONE, 4).blockingFirst();
        }
        MyPostActivity mine = open(MyPostActivity.class, null);
        RecyclerView list = mine.findViewById(R.id.rv_my_post_content);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Brings the second row ("b") into view and binds it before the delete, so the check below
        // runs on a row that moved up from position 1 after being bound there.
        item(list, 1);

        item(list, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_dialog_positive).performClick();
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        RecyclerView images = item(list, 0).findViewById(R.id.rv_home_all_img_content);
        // The first image of the row now at position 0 must open GalleryActivity with b's
        // pictures, not those of the deleted row.
        item(images, 0).performClick();

        assertTrue(nextStarted(GalleryActivity.class).getStringExtra("img_show").contains("b1.png"));
    }

    /**
     * EventBus picks the on method by its parameter type; both add to one list, in the order the
     * messages arrive.
     */
    public static class Events {
        final List<Object> got = new ArrayList<>();

        @Subscribe
        public void on(PostDeleteMsg msg) {
            got.add(msg);
        }

        @Subscribe
        public void on(ChangeMsg msg) {
            got.add(msg);
        }
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Dialog texts of AlertDialogBuilder. */
    private static String dialogMessage() {
        // Works only for a dialog whose layout has tv_message; with any other latest dialog the
        // lookup gives null and the read fails.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
    }

    /** Taps 发布 and returns the toast it leads to. */
    private static String publish(PostActivity post) {
        // The reset comes first so that a toast left by an earlier tap cannot end the wait at once
        // and be returned as this tap's answer.
        ShadowToast.reset();
        post.findViewById(R.id.tv_post_post).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** A fresh account (a WeChat user the server does not know), so posting limits start clean. */
    private static void logInNewAccount() {
        // System.nanoTime makes the login id differ on every call, so each call signs in a user
        // the server has not seen and stores its token.
        AppPrefs.setToken(HelpApiManager.getInstance().getHelpService()
                .wxLogin("test", "android", "wx-publish-" + System.nanoTime()).blockingFirst().getData().getToken());
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be tapped right away.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static Intent nextStarted(Class<?> type) {
        // Takes the oldest unread start request off Robolectric's queue; if a test reads requests
        // out of step, it gets the wrong intent here or null, and the check fails.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Depth-first search of the view tree for a TextView whose text matches exactly; it returns on
     * the first match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static View item(RecyclerView list, int position) {
        // A RecyclerView has holders only for rows that are laid out, so it scrolls first; the
        // wait lets layout, and any page load the scroll starts, finish.
        list.scrollToPosition(position);
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void myPostsLoadAFailedPageOnTheNextPull() {
        logInNewAccount();
        HelpService api = HelpApiManager.getInstance().getHelpService();
        // Eleven posts, one more than the first page shows, so exactly one more page request is
        // needed.
        for (int i = 1; i <= 11; i++) {
            api.save("1", "闲置物品第" + i + "件", null, PHONE, 4).blockingFirst();
        }
        MyPostActivity mine = open(MyPostActivity.class, null);
        RecyclerView list = mine.findViewById(R.id.rv_my_post_content);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 10);
        // The page request started by scrolling to row 9 fails, which leaves the list at 10 rows.
        TestSupport.failingRequests(() -> list.scrollToPosition(9));
        // Goes back to the top, so that scrolling to row 9 again is a real move that asks for the
        // page once more.
        item(list, 0);
        list.scrollToPosition(9);
        // The page that failed is requested again on this pull, and the eleventh post appears.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 11);
    }
}
