/*
 * Drives the account screens end to end under Robolectric against the test server. Each test opens
 * activities through open, types into fields, taps views and reads the latest toast to check each
 * validation message in the order the screen checks them. Verification codes are read back with
 * lastCode, keyed by mobile and a code type: 1 for register, 2 for reset, 3 for bind and 4 for
 * change phone, as used here. Accounts that are only a starting point are made straight through
 * the API by register, and freshMobile gives every call an unused number.
 */
package com.branotra.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.branotra.AppPrefs;
import com.branotra.R;
import com.branotra.TestSupport;
import com.branotra.net.HelpService;
import com.branotra.net.HelpApiManager;
import com.branotra.view.AgreementDialog;
import com.branotra.view.PrivacyPolicyDialog;
import com.branotra.view.UserAgreementDialog;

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
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** Issue 7, jobs 4-7: register, forgotten password, bind / change phone, change password, agreement. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Seed for freshMobile, taken from the clock so that separate runs seldom reuse numbers. It is
     * static, so it keeps counting across every test in the JVM.
     */
    private static long number = System.currentTimeMillis() % 100_000_000L;
    /**
     * JUnit builds a new instance per test, so this list only ever holds the current test's
     * screens.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @After
    public void tearDown() {
        // Removes the TestScheduler hook that the register test installs, so later computation
        // work runs on a real scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(null);
        for (ActivityController<?> controller : opened) {
            // Takes each opened screen through the rest of its lifecycle so that none outlives its
            // test.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void registerGetsACodeWithCountdownChecksItAndLogsIn() {
        // Computation-scheduler work, the 60 second countdown included, now runs on this clock and
        // moves only when the test triggers or advances it.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        String mobile = freshMobile();
        RegisteredActivity reg = open(RegisteredActivity.class, new Intent());
        TextView getCode = reg.findViewById(R.id.tv_registered_get_code);

        // With no code requested, submit is refused first. The next taps show get-code rejecting
        // an empty phone, then a 7-digit one.
        assertEquals("请先获得验证码", tap(reg, R.id.tv_registered_login));
        assertEquals("请输入手机号码", tap(reg, R.id.tv_registered_get_code));
        type(reg, R.id.et_registered_phone, "1380000");
        assertEquals("请输入正确的手机号", tap(reg, R.id.tv_registered_get_code));
        type(reg, R.id.et_registered_phone, mobile);
        getCode.performClick();
        // Polls and fires due tasks on each pass, until the request has answered and the first
        // tick shows 60.
        TestSupport.waitFor(() -> {
            clock.triggerActions();
            return "重新获取(60)".equals(getCode.getText().toString());
        });
        // Both the button and the phone field stay disabled during the countdown, so the number
        // cannot change under the code.
        assertFalse(getCode.isEnabled());
        assertFalse(reg.findViewById(R.id.et_registered_phone).isEnabled());
        // Jumping the full 60 seconds runs every tick, after which the button gets its starting
        // label back and is enabled again.
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        TestSupport.waitFor(() -> "获取验证码".equals(getCode.getText().toString()) && getCode.isEnabled());

        // Submit checks are traced in order: a wrong code, a 5-digit password, two passwords that
        // differ, then the unticked agreement. Each gives its own toast before the next check is
        // reached.
        type(reg, R.id.et_registered_code, "12345");
        assertEquals("请输入正确的验证码", tap(reg, R.id.tv_registered_login));
        type(reg, R.id.et_registered_code, TestSupport.server().lastCode(mobile, 1));
        type(reg, R.id.et_registered_pass_one, "11111");
        assertEquals("请输入正确的密码", tap(reg, R.id.tv_registered_login));
        type(reg, R.id.et_registered_pass_one, "111111");
        type(reg, R.id.et_registered_pass_two, "222222");
        assertEquals("两次密码输入不一致", tap(reg, R.id.tv_registered_login));
        type(reg, R.id.et_registered_pass_two, "111111");
        assertEquals("请先同意用户协议", tap(reg, R.id.tv_registered_login));
        ((CheckBox) reg.findViewById(R.id.cb_registered_user_use)).setChecked(true);
        reg.findViewById(R.id.tv_registered_login).performClick();

        // Success finishes the screen, starts MainActivity and stores the phone and a non-empty
        // token.
        TestSupport.waitFor(reg::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(mobile, AppPrefs.getPhone());
        assertFalse(AppPrefs.getToken().isEmpty());
    }

    @Test
    public void forgottenPasswordResetsWithoutTheHiddenAgreementAndTheNewOneLogsIn() {
        String mobile = freshMobile();
        register(mobile, "111111");
        // The forget extra opens the same screen in reset mode with the agreement row gone, and
        // the submit below succeeds without ticking it.
        RegisteredActivity forget = open(RegisteredActivity.class, new Intent().putExtra("forget", true));
        assertEquals(View.GONE, forget.findViewById(R.id.ll_registered_user_layout).getVisibility());

        type(forget, R.id.et_registered_phone, mobile);
        forget.findViewById(R.id.tv_registered_get_code).performClick();
        // A type 2 code on the server and a disabled phone field together mean the request
        // answered and the countdown started.
        TestSupport.waitFor(() -> TestSupport.server().lastCode(mobile, 2) != null
                && !forget.findViewById(R.id.et_registered_phone).isEnabled());
        type(forget, R.id.et_registered_code, TestSupport.server().lastCode(mobile, 2));
        type(forget, R.id.et_registered_pass_one, "222222");
        type(forget, R.id.et_registered_pass_two, "222222");
        forget.findViewById(R.id.tv_registered_login).performClick();

        TestSupport.waitFor(forget::isFinishing);
        // Logging in through the API with the new password proves the reset took effect.
        assertEquals(mobile, api().login(mobile, "222222", "test", "android").blockingFirst().getData().getUser().getMobile());
    }

    @Test
    public void bindPhoneThenChangePhoneThenChangePasswordClosesTheScreensBehind() {
        // A WeChat code made unique by freshMobile yields a new account, and its token is stored
        // so the bind screen acts for a logged-in user.
        AppPrefs.setToken(api().wxLogin("test", "android", "wx-code-bind-" + freshMobile()).blockingFirst().getData().getToken());
        String bound = freshMobile();
        BindPhoneActivity bind = open(BindPhoneActivity.class, new Intent());
        assertEquals("请先获得验证码", tap(bind, R.id.tv_bind_phone_now));
        // The bind and change-phone screens share view ids, so one helper serves both.
        sendCodeAndSubmit(bind, bound, 3);
        assertEquals("绑定手机号码成功,请登录", ShadowToast.getTextOfLatestToast());
        assertEquals(bound, AppPrefs.getPhone());

        String changed = freshMobile();
        ChangePhoneActivity change = open(ChangePhoneActivity.class, new Intent());
        sendCodeAndSubmit(change, changed, 4);
        assertEquals(changed, AppPrefs.getPhone());

        // A new account with password 111111 becomes the logged-in user, so the old password typed
        // below is correct.
        register(freshMobile(), "111111");
        // Opened first so it sits behind the change-password screen and its finishing can be
        // checked.
        MainActivity behind = open(MainActivity.class, new Intent());
        ChangePassActivity pass = open(ChangePassActivity.class, new Intent());
        // Checks are traced in order: empty old password; then 33333 against 33334 reports the
        // mismatch before any length check; then a matching 33333 reports the 6-digit rule.
        assertEquals("请输入旧密码", tap(pass, R.id.tv_change_pass_submit));
        type(pass, R.id.et_change_pass_old, "111111");
        type(pass, R.id.et_change_pass_new, "33333");
        type(pass, R.id.et_change_pass_again, "33334");
        assertEquals("两次密码不一致,请重新输入", tap(pass, R.id.tv_change_pass_submit));
        type(pass, R.id.et_change_pass_again, "33333");
        assertEquals("请输入6位密码", tap(pass, R.id.tv_change_pass_submit));
        type(pass, R.id.et_change_pass_new, "333333");
        type(pass, R.id.et_change_pass_again, "333333");
        pass.findViewById(R.id.tv_change_pass_submit).performClick();

        // Success finishes this screen, starts LoginActivity and finishes the MainActivity behind
        // it.
        TestSupport.waitFor(pass::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(behind.isFinishing());
    }

    @Test
    public void agreementLinksShowTheArticleAndPrivacyAndConsentIsAskedOnce() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        // Opening LoginActivity shows the consent dialog. It is kept so the test can later prove
        // no second one appears.
        AgreementDialog consent = (AgreementDialog) shown(AgreementDialog.class);
        TextView loginText = login.findViewById(R.id.tv_login_user_use);
        // Clicks the link again on each poll until the latest dialog is the user agreement dialog,
        // then reads its content text.
        TestSupport.waitFor(() -> clickSpan(loginText, "《用户协议》") instanceof UserAgreementDialog);
        String article = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_pop_pact_content)).getText().toString();
        assertTrue(article.startsWith("欢迎使用帮帮同城"));
        assertTrue(clickSpan(loginText, "《隐私政策》") instanceof PrivacyPolicyDialog);

        // The title bar's right view starts the registration screen, and that very intent opens it
        // so its own links can be checked.
        login.findViewById(com.android.common.R.id.tv_title_bar_right).performClick();
        RegisteredActivity reg = open(RegisteredActivity.class, nextStarted());
        TextView regText = reg.findViewById(R.id.tv_registered_user_text);
        assertTrue(clickSpan(regText, "《用户协议》") instanceof UserAgreementDialog);
        assertTrue(clickSpan(regText, "《隐私政策》") instanceof PrivacyPolicyDialog);

        assertTrue(consent.isShowing());
        consent.findViewById(com.android.common.R.id.tv_alert_dialog_negative).performClick();
        assertFalse(consent.isShowing());
        assertFalse(AppPrefs.isShow());
        // A second LoginActivity shows no new consent dialog, so the last one of that type is
        // still the first instance.
        open(LoginActivity.class, new Intent());
        assertEquals(consent, shown(AgreementDialog.class));
    }

    /**
     * Enters the mobile, waits for the 60 label, enters the server's code of the given type and
     * submits, returning once the screen finishes.
     */
    private void sendCodeAndSubmit(Activity screen, String mobile, int type) {
        type(screen, R.id.av_bind_phone_user_phone, mobile);
        screen.findViewById(R.id.tv_bind_phone_code).performClick();
        TestSupport.waitFor(() -> "重新获取(60)".equals(((TextView) screen.findViewById(R.id.tv_bind_phone_code)).getText().toString()));
        type(screen, R.id.et_bind_phone_code, TestSupport.server().lastCode(mobile, type));
        screen.findViewById(R.id.tv_bind_phone_now).performClick();
        TestSupport.waitFor(screen::isFinishing);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The last shown dialog of this type. */
    private static Dialog shown(Class<? extends Dialog> type) {
        // Overwritten on every match in shown order. It stays null when no dialog of the type was
        // ever shown.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            found = type.isInstance(dialog) ? dialog : found;
        }
        return found;
    }

    private static Dialog clickSpan(TextView view, String label) {
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // Picks the span that starts at the label's first index. If the label is absent,
            // indexOf gives -1, nothing is clicked and the previous latest dialog comes back.
            if (text.getSpanStart(span) == text.toString().indexOf(label)) {
                span.onClick(view);
            }
        }
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // A click that shows no toast returns an older message, so each check relies on the
        // expected text differing from the one before.
        return ShadowToast.getTextOfLatestToast();
    }

    private static String freshMobile() {
        // Pre-increments the shared counter and pads it to eight digits after 139. For example,
        // 12345678 gives 13912345679, and at 99999999 the next value wraps to 13900000000.
        return String.format("139%08d", ++number % 100_000_000L);
    }

    /** An account made through the API (not under test here), logged in. */
    private static void register(String mobile, String password) {
        // Waiting here makes sure the server holds a type 1 code before lastCode reads it.
        api().validCode(mobile, 1).blockingFirst();
        AppPrefs.setToken(api().register(mobile, password, TestSupport.server().lastCode(mobile, 1), "test", "android")
                .blockingFirst().getData().getToken());
    }

    private static HelpService api() {
        return HelpApiManager.getInstance().getHelpService();
    }

    private static Intent nextStarted() {
        // Reads and removes the next activity the application started, so successive calls see
        // successive starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
