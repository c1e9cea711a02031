/*
 * Helpers the mine tests share for setting up accounts and screens. newMember and as write the
 * token (and newMember also the user id) into AppPrefs, and api() and every opened screen then act
 * for that account. open records each controller in OPENED, and closeAll must run after every test
 * to destroy those screens and empty the list. nextStarted and idleFor let a test check which
 * screen a click started and drive the main looper's clock.
 */
package com.branotra.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.branotra.AppPrefs;
import com.branotra.bean.LoginBean;
import com.branotra.net.HelpApiManager;
import com.branotra.net.HelpService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Steps the mine tests share: fresh accounts on the server stand-in, started screens. */
final class MineSteps {

    /**
     * Static, so it outlives a single test; only open adds to it and only closeAll drains it.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private MineSteps() {
    }

    static HelpService api() {
        // Every request goes through the singleton's service, so all callers share its base URL
        // and, through AppPrefs, its token.
        return HelpApiManager.getInstance().getHelpService();
    }

    /** A new member (an unknown Alipay code makes one), logged in. */
    static LoginBean.DataBean newMember() {
        // System.nanoTime makes each code differ, so every call creates a separate account;
        // blockingFirst waits for the reply.
        LoginBean.DataBean data = api().alipayLogin("test", "android", "alipay-mine-" + System.nanoTime())
                .blockingFirst().getData();
        // The token goes in before the id, so that the next request already acts as this member.
        as(data.getToken());
        AppPrefs.setUserId(data.getUser().getId());
        return data;
    }

    /** Makes the next requests (and the screens) act for this token. */
    static void as(String token) {
        // Only the token changes here; the user id stored by the last newMember stays as it was.
        AppPrefs.setToken(token);
    }

    /** A post of the current member, in a city and category no other test reads. */
    static int newPost() {
        // The post belongs to whichever token as or newMember set last; the id is taken from the
        // server's reply.
        return api().save("12", "mine test post", "", "13800000099", 23).blockingFirst().getData().getId();
    }

    /** Starts a screen (created, started, resumed, visible); closeAll ends it. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Recorded so the screen is torn down after the test even when an assertion fails.
        OPENED.add(controller);
        return controller.get();
    }

    static <T extends Activity> T open(Class<T> type) {
        return open(type, null);
    }

    /** Screens left open would stay EventBus subscribers in the next test. */
    static void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            // The calls run in lifecycle order, pause then stop then destroy, as a leaving screen
            // goes.
            controller.pause().stop().destroy();
        }
        // Emptied so the next test does not destroy the same screens again.
        OPENED.clear();
    }

    static Intent nextStarted(Class<?> type) {
        // getNextStartedActivity takes the intent off the queue, so each call checks only the next
        // start; with nothing started it is null and getComponent throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Runs the main looper with its clock moving (FileDownloader's callbacks are delayed posts). */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
