/*
 * Tests for the mine tab of MainActivity, the avatar upload and the service tab. They run against
 * the test server that setUp starts. Accounts and posts come from MineSteps, and tearDown closes
 * every screen opened through it. mineTab opens the main screen on the mine tab and waits for the
 * profile to load. text and badge read what that tab shows, and Updates counts HomeUpdateMsg
 * events for this test class and ProfileJobsTest.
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.common.view.BadgeRadioButton;
import com.android.common.view.LoginPromptDialog;
import com.branotra.AppPrefs;
import com.branotra.R;
import com.branotra.TestSupport;
import com.branotra.bean.CardBean;
import com.branotra.bean.HomeUpdateMsg;
import com.branotra.bean.LoginBean;
import com.branotra.ui.activity.AboutActivity;
import com.branotra.ui.activity.AttestActivity;
import com.branotra.ui.activity.CenterActivity;
import com.branotra.ui.activity.CommentActivity;
import com.branotra.ui.activity.FavoriteActivity;
import com.branotra.ui.activity.LoginActivity;
import com.branotra.ui.activity.MainActivity;
import com.branotra.ui.activity.MyPostActivity;
import com.branotra.ui.activity.ServiceActivity;
import com.branotra.ui.activity.SettingActivity;
import com.branotra.ui.activity.SteerActivity;
import com.hyphenate.helpdesk.easeui.ui.CustomChatFragment;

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

import java.lang.reflect.Field;

import stubhost.PhotoStore;

/** Issue 11, jobs 1, 2 and 11: the mine tab, the avatar, customer service. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @Before
    public void setUp() {
        // Each test starts from the server that TestSupport provides.
        TestSupport.server();
    }

    @After
    public void tearDown() {
        // Screens left open would keep their EventBus subscriptions in later tests.
        MineSteps.closeAll();
    }

    @Test
    public void mineTabShowsProfileStateAndUnreadCommentsAndOpensItsRows() throws Exception {
        // Two members: the second is logged in last, so the post and the certification below are
        // its own.
        LoginBean.DataBean other = newMember();
        LoginBean.DataBean me = newMember();
        int post = newPost();
        // Sends a certification for me, so the tab must show it as under review.
        api().realSave("front", "back", "hand").blockingFirst();
        // The other member comments on my post, then the token switches back, so my tab has one
        // unread comment.
        as(other.getToken());
        api().commentSave("还在吗", post).blockingFirst();
        as(me.getToken());
        // The finally block deletes the post even when an assertion fails.
        try {
            MainActivity main = mineTab();
            // waitFor polls until the profile and the unread count have arrived; text reads ""
            // until the view is shown.
            TestSupport.waitFor(() -> "审核中".equals(text(main, R.id.tv_mine_verified_status)));
            TestSupport.waitFor(() -> "1".equals(text(main, R.id.mv_mine_msg_num)));
            // An unread comment puts the dot on the mine tab's button.
            assertEquals(-1, badge(main));

            // rows and screens are paired by index: clicking rows[i] must start screens[i].
            int[] rows = {R.id.rl_mine_post_layout, R.id.tv_mine_my_collection, R.id.tv_mine_setting,
                    R.id.tv_mine_about_us, R.id.tv_mine_suggest, R.id.rl_mine_msg_layout};
            Class<?>[] screens = {MyPostActivity.class, FavoriteActivity.class, SettingActivity.class,
                    AboutActivity.class, SteerActivity.class, CommentActivity.class};
            for (int i = 0; i < rows.length; i++) {
                main.findViewById(rows[i]).performClick();
                nextStarted(screens[i]);
            }
            // The comment row was clicked last, and after it the dot is gone.
            assertEquals(0, badge(main));
            main.findViewById(R.id.ll_mine_verified_layout).performClick();
            // The certification row passes the member's card as the "card" extra; its status is 1
            // after the realSave above.
            CardBean.DataBean card = nextStarted(AttestActivity.class).getParcelableExtra("card");
            assertEquals(1, card.getStatus());
            main.findViewById(R.id.tv_mine_user_center).performClick();
            // The user-centre row passes the profile as the "user" extra.
            assertNotNull(nextStarted(CenterActivity.class).getParcelableExtra("user"));
        } finally {
            // Runs on every outcome, so no later test sees this post.
            api().postDelete(post).blockingFirst();
        }

        // 李姐 is approved: certification does not open again.
        as(api().login("13800000002", "123456", "test", "android").blockingFirst().getData().getToken());
        // A second main screen; the first one stays open until tearDown.
        MainActivity main = mineTab();
        TestSupport.waitFor(() -> "已通过认证".equals(text(main, R.id.tv_mine_verified_status)));
        main.findViewById(R.id.ll_mine_verified_layout).performClick();
        // For an approved member the click only shows a toast, and no certification screen starts.
        assertEquals("审核已通过", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void avatarFromTheAlbumIsUploadedAndSaved() {
        newMember();
        // Gets the album ready for PhotoStore.pick below.
        PhotoStore.install(2);
        Updates updates = new Updates();
        // Registered before the upload, so the HomeUpdateMsg posted after the new avatar is saved
        // is counted.
        EventBus.getDefault().register(updates);
        MainActivity main = mineTab();
        main.findViewById(R.id.rl_mine_user_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera_album).performClick();
        PhotoStore.pick(main, 1);
        TestSupport.waitFor(() -> updates.count > 0);
        // Unregistered straight away, so the counter gets no events from later tests.
        EventBus.getDefault().unregister(updates);
        // The server's profile now holds the URL of an uploaded file as the head image.
        assertTrue(api().info().blockingFirst().getData().getHeadImg().contains("/files/upload-"));
        ImageView avatar = main.findViewById(R.id.cv_mine_user_img);
        // The tab's avatar view shows a drawable once the image has loaded.
        TestSupport.waitFor(() -> avatar.getDrawable() != null);
    }

    @Test
    public void settingsOpenTheLogInWhenLoggedOut() {
        // An empty token makes the app treat the user as logged out.
        as("");
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.rb_main_mine).performClick();
        // The mine tab's views exist only after the tab has been shown, so the test waits for
        // them.
        TestSupport.waitFor(() -> main.findViewById(R.id.tv_mine_setting) != null);
        main.findViewById(R.id.tv_mine_setting).performClick();
        // When logged out, settings starts the log-in screen and not the settings screen.
        nextStarted(LoginActivity.class);
    }

    @Test
    public void serviceTabOpensTheChatOnlyWhenLoggedIn() {
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.rb_main_service).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.tv_service_chat) != null);
        main.findViewById(R.id.tv_service_chat).performClick();
        Intent service = nextStarted(ServiceActivity.class);
        // Opens the service screen with the very intent the tab started.
        open(ServiceActivity.class, service);
        // All shown dialogs are searched, because the prompt need not be the latest one; get
        // throws if there is no prompt.
        LoginPromptDialog prompt = (LoginPromptDialog) ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog instanceof LoginPromptDialog).findFirst().get();
        prompt.findViewById(R.id.tv_login_prompt_confirm).performClick();
        nextStarted(LoginActivity.class);

        // After logging in, the same intent is opened again, and this time the chat loads.
        LoginBean.DataBean me = api().login("13800000003", "abc123", "test", "android").blockingFirst().getData();
        as(me.getToken());
        AppPrefs.setPhone("13800000003");
        ServiceActivity chat = open(ServiceActivity.class, service);
        assertTrue(chat.getSupportFragmentManager().findFragmentById(R.id.rl_service_container) instanceof CustomChatFragment);
        // When logged in, the screen stays open and does not finish.
        assertFalse(chat.isFinishing());
    }

    private static MainActivity mineTab() {
        // Opens the main screen on the mine tab and waits until it shows the nickname the server
        // holds for the current token, so callers know the profile has loaded.
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.rb_main_mine).performClick();
        // The nickname is read before waiting, so the wait compares against the server's value.
        String nickname = api().info().blockingFirst().getData().getNickname();
        TestSupport.waitFor(() -> nickname.equals(text(main, R.id.tv_mine_user_name)));
        return main;
    }

    private static String text(MainActivity main, int id) {
        TextView view = main.findViewById(id);
        // A missing or hidden view reads as "", so hidden text never counts as shown.
        return view != null && view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /** The mine tab's badge: -1 a dot, 0 none (BadgeRadioButton keeps it in a private field). */
    private static int badge(MainActivity main) throws Exception {
        // Read by reflection; a renamed field makes this throw NoSuchFieldException.
        Field count = BadgeRadioButton.class.getDeclaredField("count");
        count.setAccessible(true);
        return count.getInt(main.findViewById(R.id.rb_main_mine));
    }

    public static class Updates {
        int count;

        @Subscribe
        public void on(HomeUpdateMsg msg) {
            count++;
        }
    }

    @Test
    public void chatScreenRebuiltAfterRotationHoldsOneChat() {
        newMember();
        AppPrefs.setPhone("13800000003");
        // Built directly and not through open, so the finally block tears it down itself.
        ActivityController<ServiceActivity> controller = Robolectric.buildActivity(ServiceActivity.class).setup();
        try {
            // Destroys and rebuilds the screen, as a rotation does.
            controller.recreate();
            TestSupport.waitFor(() -> true);
            // Only one fragment after the rebuild, so no second chat is stacked on top of the one
            // restored.
            assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
