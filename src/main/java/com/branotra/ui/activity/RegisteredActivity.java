/*
 * Serves both registration and password reset, chosen by the boolean "forget" extra. The user
 * enters a phone number and taps get-code, which validates it, calls sendValidCode and disables
 * the button. A successful validCodeResult marks the code as sent, locks the phone field and
 * starts a 60-second countdown that re-enables the button. Submit then runs local checks and calls
 * register or forget. registerResult opens MainActivity, while forgetResult only closes the page.
 * In registration mode the agreement line has two clickable spans that open the agreement and
 * privacy dialogs.
 */
package com.branotra.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.common.base.BaseMVPActicity;
import com.android.common.network.response.ApiResponse;
import com.android.common.utils.ResourceUtils;
import com.android.common.utils.ValidateUtils;
import com.android.common.view.ExtendEditText;
import com.android.common.view.title.TitleBarAttacher;
import com.branotra.R;
import com.branotra.bean.LoginBean;
import com.branotra.mvp.contract.ForgetPasswordContract;
import com.branotra.presenter.AccountPresenter;
import com.branotra.view.PrivacyPolicyDialog;
import com.branotra.view.UserAgreementDialog;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * @description:注册页面
 */

public class RegisteredActivity extends BaseMVPActicity<ForgetPasswordContract.AccountContractView, AccountPresenter> implements ForgetPasswordContract.AccountContractView, View.OnClickListener {

    private LinearLayout userLayout; // 注册协议布局
    private ExtendEditText phoneInput; // 手机号码
    private ExtendEditText codeInput; // 验证内容
    private TextView getCodeButton; // 获取验证码
    private ExtendEditText passwordInput; // 设置密码
    private ExtendEditText confirmPasswordInput; // 确认密码
    private CheckBox agreeCheckBox; // 同意复选框
    private TextView agreementText; // 用户协议
    private TextView loginButton;// 登陆按钮

    /**
     * Holds the countdown subscription. It stays null until a code has been sent, and onDestroy
     * disposes it.
     */
    private Disposable countDownDisposable; // 倒计时
    /**
     * Set only by a successful validCodeResult and never reset. Submit is refused while it is
     * false.
     */
    private boolean codeSent = false; // 验证码是否发送
    private boolean forgetMode = false;// 忘记密码

    private PrivacyPolicyDialog privacyDialog;// 隐私弹窗
    private UserAgreementDialog agreementDialog;// 个人弹窗
    /**
     * Read again from the "pact" extra on every tap of the user agreement.
     */
    private String pact;

    /**
     * 创建协议内容布局，并添加点击事件
     *
     * @return 协议内容 SpannableString
     * **/
    private SpannableString createAgreementText() {
        // The span indices depend on this exact text. 《 sits at index 5 and 》 at 10, so [5, 11)
        // covers 《用户协议》, and [12, 18) covers 《隐私政策》, which ends at the last index, 17. Changing
        // the text means changing these indices.
        SpannableString spannableString = new SpannableString("注册即同意《用户协议》与《隐私政策》");
        ForegroundColorSpan privacySpan = new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_f22));
        ForegroundColorSpan userSpan = new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_f22));
        ClickableSpan userAgreement = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);// 设置点击后背景色为透明
                showAgreementDialog();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Removes the link underline. The color comes from the ForegroundColorSpan set on
                // the same range.
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacyPolicy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);// 设置点击后背景色为透明
                showPrivacyDialog();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(userAgreement, 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(userSpan, 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 5-11
        spannableString.setSpan(privacyPolicy, 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpan, 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 12-18
        // ClickableSpan only receives taps when LinkMovementMethod is set. This is why initIntent
        // calls this method after agreementText has been found.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        return spannableString;
    }

    /**
     * 显示隐私弹窗
     * **/
    private void showPrivacyDialog() {
        // The privacy dialog is created on first use and reused afterwards.
        if (privacyDialog == null) {
            privacyDialog = new PrivacyPolicyDialog(this);
        }
        privacyDialog.show();
    }


    /**
     * 开启验证码倒计时
     */
    private void startCountDown() {

        // Emits 0 through 60, the first value at once and one per second after that, so the label
        // counts from 60 down to 0. onComplete then re-enables the button, which the get-code tap
        // had disabled.
        countDownDisposable = Observable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
                .compose(bindToLifecycleMain(ActivityEvent.DESTROY))
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long count) throws Exception {
                        getCodeButton
                                .setText(String.format("重新获取(%1$s)", (60 - count)));

                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        getCodeButton.setEnabled(true);
                        getCodeButton.setText("获取验证码");
                    }
                })
                .subscribe();
    }

    public void initIntent() {
        // Read before the title is set, because the title depends on it.
        forgetMode = getIntent().getBooleanExtra("forget", false);

        // 头部控件
        TitleBarAttacher.attach(this).setTitle(forgetMode ? "忘记密码" : "注册")
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        phoneInput = (ExtendEditText) findViewById(R.id.et_registered_phone);
        userLayout = (LinearLayout) findViewById(R.id.ll_registered_user_layout);
        codeInput = (ExtendEditText) findViewById(R.id.et_registered_code);
        getCodeButton = (TextView) findViewById(R.id.tv_registered_get_code);
        passwordInput = (ExtendEditText) findViewById(R.id.et_registered_pass_one);
        confirmPasswordInput = (ExtendEditText) findViewById(R.id.et_registered_pass_two);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_registered_user_use);
        agreementText = (TextView) findViewById(R.id.tv_registered_user_text);
        loginButton = (TextView) findViewById(R.id.tv_registered_login);

        // Only the submit button's background changes, depending on whether the confirm field is
        // blank. The button stays clickable either way, and onClick does the real checks.
        confirmPasswordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString().trim())) {
                    loginButton.setBackgroundResource(R.drawable.shape_registered_button_success_style);
                } else {
                    loginButton.setBackgroundResource(R.drawable.shape_registered_button_style);
                }
            }
        });

        // Set after all findViewById calls, because createAgreementText sets the movement method
        // on agreementText.
        agreementText.setText(createAgreementText());
        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // Forget mode hides the agreement row. The submit checks below skip the checkbox in that
        // mode.
        if (forgetMode) {
            agreeCheckBox.setVisibility(View.GONE);
            agreementText.setVisibility(View.GONE);
            userLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示用户协议
     * **/
    public void showAgreementDialog() {
        pact = getIntent().getStringExtra("pact");
        // Nothing happens when the extra is missing or empty. The dialog keeps the pact it was
        // first built with.
        if (!TextUtils.isEmpty(pact)) {
            if (agreementDialog == null) {
                agreementDialog = new UserAgreementDialog(this, pact);
            }
            agreementDialog.show();
        }
    }

    @Override
    public void forgetResult(boolean success, ApiResponse response) {
        if (success) {
            // A successful reset only closes the page and shows no message of its own.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_registered_get_code: // 获取验证码
                // The number must be non-empty after trimming and must pass
                // ValidateUtils.isMobileNumber before a code is requested.
                String msgPhone = phoneInput.getEditableText().toString().trim();
                if (TextUtils.isEmpty(msgPhone)) {
                    showToast("请输入手机号码");
                    return;
                }
                if (!ValidateUtils.isMobileNumber(msgPhone)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                // Type 2 asks for a password-reset code and type 1 for a registration code. The
                // button stays disabled until validCodeResult runs.
                presenter.sendValidCode(msgPhone, forgetMode ? 2 : 1);
                getCodeButton.setEnabled(false);
                break;

            case R.id.tv_registered_login:

                // Read again at submit. It always equals the number the code was sent to, because
                // validCodeResult disables phoneInput.
                String phone = phoneInput.getEditableText().toString().trim();
                String codeString = codeInput.getEditableText().toString().trim();
                // The checks run in order and stop at the first failure: code requested, code
                // length, each password length, the two passwords match, agreement ticked (register only,
                // since forget mode hides the checkbox).
                if (!codeSent) {
                    showToast("请先获得验证码");
                    return;
                }
                // The code must be exactly 6 characters after trimming, and the passwords below
                // follow the same rule. Example: "12345" and "1234567" are both rejected.
                if (TextUtils.isEmpty(codeString) || 6 != codeString.length()) {
                    showToast("请输入正确的验证码");
                    return;
                }
                String passwordOne = passwordInput.getEditableText().toString().trim();
                String passwordTwo = confirmPasswordInput.getEditableText().toString().trim();
                if (TextUtils.isEmpty(passwordOne) || 6 != passwordOne.length()) {
                    showToast("请输入正确的密码");
                    return;
                }
                if (TextUtils.isEmpty(passwordTwo) || 6 != passwordTwo.length()) {
                    showToast("请输入正确的密码");
                    return;
                }
                if (!TextUtils.equals(passwordOne, passwordTwo)) {
                    showToast("两次密码输入不一致");
                    return;
                }
                if (!forgetMode && !agreeCheckBox.isChecked()) {
                    showToast("请先同意用户协议");
                    return;
                }
                if (forgetMode) {
                    presenter.forget(phone, passwordOne, codeString);
                } else {
                    presenter.register(phone, passwordOne, codeString);
                }
                break;

            default:
                break;

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_registered;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Still null if no code was ever sent, hence the check.
        if (countDownDisposable != null) {
            countDownDisposable.dispose();
        }
    }

    @Override
    protected AccountPresenter createPresenter() {
        return new AccountPresenter();
    }

    @Override
    public void registerResult(boolean success, LoginBean response) {
        // On success the main screen opens and this page closes, so back does not return to
        // registration.
        if (success) {
            startActivityPlain(MainActivity.class);
            finish();
        }
    }

    @Override
    public void validCodeResult(boolean success, ApiResponse response) {
        if (success) {
            // Locking the phone field keeps the verified number fixed for the rest of the flow.
            codeSent = true;
            phoneInput.setEnabled(false);
            startCountDown();
        } else {
            // On failure the button is re-enabled at once, so the user can try again without
            // waiting for a countdown.
            getCodeButton.setEnabled(true);
        }
    }
}
