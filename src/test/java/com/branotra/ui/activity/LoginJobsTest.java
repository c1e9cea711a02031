/*
 * Tests the log-in screen's phone, WeChat and Alipay paths and the prompt shown when nobody is
 * logged in. Screens are opened through open so tearDown can destroy them. Outcomes are read from
 * the latest toast, the next started intent and the session in AppPrefs. WeChatHost installs and
 * approves WeChat, OpenAuthTask.signIn picks the Alipay user, and bindPhone drives the bind screen
 * with a type 3 code from the server.
 */
package com.branotra.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alipay.sdk.app.OpenAuthTask;
import com.android.common.view.LoginPromptDialog;
import com.branotra.AppPrefs;
import com.branotra.R;
import com.branotra.TestSupport;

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
import java.util.ArrayList;
import java.util.List;

import stubhost.WeChatHost;

/** Issue 7, jobs 1-3 and 8: log-in by phone, WeChat and Alipay; the not-logged-in prompt. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /** Screens left open would stay EventBus subscribers in the next test. */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void phoneLogInChecksInOrderThenStoresTheSessionAndOpensMain() {
        LoginActivity login = open(LoginActivity.class);
        ((TabLayout) login.findViewById(R.id.tl_login_choose)).getTabAt(1).select();
        TestSupport.waitFor(() -> login.findViewById(R.id.tv_login_login) != null);
        EditText phone = login.findViewById(R.id.et_login_phone);
        EditText pass = login.findViewById(R.id.et_login_pass);

        // Checks run in this order: agreement, empty phone, 7-digit phone, empty password, 5-digit
        // password, then the server's answer.
        assertEquals("请先同意用户协议", tapLogin(login));
        ((CheckBox) login.findViewById(R.id.cb_login_user_check)).setChecked(true);
        assertEquals("请输入手机号码", tapLogin(login));
        phone.setText("1380000");
        assertEquals("请输入正确的手机号", tapLogin(login));
        phone.setText("13800000001");
        assertEquals("请输入密码", tapLogin(login));
        pass.setText("12345");
        assertEquals("请输入6位密码", tapLogin(login));
        pass.setText("654321");
        tapLogin(login);
        TestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A password refused by the server leaves the screen open.
        assertFalse(login.isFinishing());

        pass.setText("123456");
        tapLogin(login);
        TestSupport.waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The seed account 13800000001 with 123456 logs in as user id 1.
        assertEquals("1", AppPrefs.getUserId());
        assertEquals("13800000001", AppPrefs.getPhone());
        assertFalse(AppPrefs.getToken().isEmpty());
    }

    @Test
    public void weChatLogInNeedsWeChatThenOpensMainOrBindPhone() {
        LoginActivity login = open(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.cb_login_user_check)).setChecked(true);
        login.findViewById(R.id.tv_login_wechat).performClick();
        // Without WeChat installed, the tap only shows a toast.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        WeChatHost.install();
        login.findViewById(R.id.tv_login_wechat).performClick();
        // What approveLogin returns must already be finishing once the code is handed back.
        assertTrue(WeChatHost.approveLogin("wx-code-zhang").isFinishing());
        TestSupport.waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("13800000001", AppPrefs.getPhone());

        // a WeChat user the server does not know gets an account without a mobile
        LoginActivity again = open(LoginActivity.class);
        ((CheckBox) again.findViewById(R.id.cb_login_user_check)).setChecked(true);
        again.findViewById(R.id.tv_login_wechat).performClick();
        WeChatHost.approveLogin("wx-code-new-" + System.nanoTime());
        // An unknown WeChat user is sent to BindPhoneActivity while the log-in screen stays open.
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(BindPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(again.isFinishing());
    }

    @Test
    public void alipayLogInOfANewAccountBindsAPhoneThenLogsTheSameUserIn() {
        // nanoTime makes the Alipay user id new to the server, so the first log-in leads to
        // binding.
        OpenAuthTask.signIn("alipay-user-" + System.nanoTime());
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.tv_login_alipay).performClick();
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(BindPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The new account's id is stored before binding, and the second log-in must bring back the
        // same one.
        String userId = AppPrefs.getUserId();
        String mobile = String.format("136%08d", System.nanoTime() % 100_000_000L);
        BindPhoneActivity bind = bindPhone(mobile);
        TestSupport.waitFor(bind::isFinishing);

        // The same Alipay user now has a phone, so this log-in goes straight to MainActivity.
        login.findViewById(R.id.tv_login_alipay).performClick();
        TestSupport.waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(userId, AppPrefs.getUserId());
        assertEquals(mobile, AppPrefs.getPhone());
    }

    @Test
    public void notLoggedInPromptOpensLogInThroughARouter() throws Exception {
        // Robolectric makes an Application per test but keeps library statics: ARouter, set up once
        // per JVM, would still start activities from the first test's Application.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        // A 137 number from the clock; this test logs nobody in before binding, and the prompt is
        // then expected.
        String mobile = String.format("137%08d", System.currentTimeMillis() % 100_000_000L);
        bindPhone(mobile);

        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginPromptDialog);
        // Confirming routes through ARouter, which now uses this test's Application, so
        // nextStarted sees the start.
        ShadowDialog.getLatestDialog().findViewById(com.android.common.R.id.tv_login_prompt_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private <T extends android.app.Activity> T open(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Asks for a code for this mobile on the bind-phone screen, enters it and binds. */
    private BindPhoneActivity bindPhone(String mobile) {
        // Returns without waiting, so the caller chooses to wait for finishing or for a prompt.
        BindPhoneActivity bind = open(BindPhoneActivity.class);
        ((EditText) bind.findViewById(R.id.av_bind_phone_user_phone)).setText(mobile);
        bind.findViewById(R.id.tv_bind_phone_code).performClick();
        // A disabled phone field means the code was requested and the countdown runs.
        TestSupport.waitFor(() -> !bind.findViewById(R.id.av_bind_phone_user_phone).isEnabled());
        ((EditText) bind.findViewById(R.id.et_bind_phone_code)).setText(TestSupport.server().lastCode(mobile, 3));
        bind.findViewById(R.id.tv_bind_phone_now).performClick();
        return bind;
    }

    private static String tapLogin(LoginActivity login) {
        login.findViewById(R.id.tv_login_login).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
