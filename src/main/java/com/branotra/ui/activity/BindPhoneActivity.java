/*
 * Binds a phone number in two steps: request a verification code for a validated number, then
 * submit that number with a six-character code. A successful code request sets codeSent, locks the
 * phone field and starts a 60-second countdown on the code button. Submit is refused until
 * codeSent is true. The presenter reports back through onVerifyCode and onBindMobile.
 */
package com.branotra.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.android.common.base.BaseMVPActicity;
import com.android.common.network.response.ApiResponse;
import com.android.common.utils.PhoneUtils;
import com.android.common.view.ExtendEditText;
import com.android.common.view.title.TitleBarAttacher;
import com.branotra.R;
import com.branotra.mvp.contract.BindMobileContract;
import com.branotra.presenter.BindMobilePresenter;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 绑定手机
 */
public class BindPhoneActivity extends BaseMVPActicity<BindMobileContract.BindPhoneView, BindMobilePresenter>
        implements BindMobileContract.BindPhoneView, View.OnClickListener {
    private TextView submitButton;
    private AutoCompleteTextView phoneEditText;
    private ExtendEditText codeEditText;
    private TextView getCodeButton;
    /**
     * Becomes true only after a successful code request and is never reset, so once set it keeps
     * submit allowed for the rest of the screen's life.
     */
    private boolean codeSent = false;
    private Disposable countDownDisposable;

    private void initView() {
        TitleBarAttacher.attach(this)
                .setTitle("绑定手机")
                .setBackListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        phoneEditText = findViewById(R.id.av_bind_phone_user_phone);
        codeEditText = findViewById(R.id.et_bind_phone_code);

        getCodeButton = findViewById(R.id.tv_bind_phone_code);
        getCodeButton.setOnClickListener(this);

        submitButton = findViewById(R.id.tv_bind_phone_now);
        submitButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected BindMobilePresenter createPresenter() {
        return new BindMobilePresenter();
    }

    private void startCountDown() {
        // intervalRange(0, 61, 0, 1, SECONDS) emits 0 through 60 once a second, starting at once,
        // so the label counts 60, 59 and so on down to 0. After the last tick, completion
        // re-enables the button and restores its text. The chain is composed with the lifecycle
        // binding for DESTROY.
        countDownDisposable = Observable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
                .compose(this.bindToLifecycleMain(ActivityEvent.DESTROY))
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        getCodeButton.setText(String.format("重新获取(%1$s)", 60 - aLong));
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

    @Override
    public void onVerifyCode(boolean success, ApiResponse response) {
        if (success) {
            codeSent = true;
            // Locking the phone field keeps the number being bound equal to the one the code was
            // requested for.
            phoneEditText.setEnabled(false);
            startCountDown();
        } else {
            // onClick disabled the button before the request, so a failed request re-enables it at
            // once.
            getCodeButton.setEnabled(true);
        }
    }

    @Override
    public void onBindMobile(boolean success, ApiResponse response) {
        // On failure the screen stays open and shows no message here.
        if (success) {
            showToast("绑定手机号码成功,请登录");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        String phone;
        switch (v.getId()) {
            case R.id.tv_bind_phone_now:
                // The phone is read again but not re-validated; the field was locked when the code
                // request succeeded, which codeSent confirms below.
                phone = phoneEditText.getEditableText().toString().trim();
                String code = codeEditText.getEditableText().toString().trim();

                if (!codeSent) {
                    showToast("请先获得验证码");
                    return;

                }
                // Exactly six characters are required after trimming; for example " 12345 " trims
                // to five and is rejected.
                if (TextUtils.isEmpty(code) || 6 != code.length()) {
                    showToast("请输入正确的验证码");
                    return;
                }
                presenter.bindMobile(phone, code);
                break;
            case R.id.tv_bind_phone_code:
                phone = phoneEditText.getEditableText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号码");
                    return;
                }
                if (!PhoneUtils.isValidPhone(phone)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                presenter.verifyCode(phone, 3);
                // Disabled right after sending, so repeated taps cannot issue more requests while
                // one is pending.
                getCodeButton.setEnabled(false);
                break;
        }

    }
}
