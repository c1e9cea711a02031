/*
 * Phone number change screen that works in two steps: first a verification code is requested for
 * the entered number, then the number and the received code are submitted. A successful code
 * request locks the number field and starts a 60-second countdown on the code button. The button
 * is enabled again when the countdown ends or the request fails. codeSent gates submission, and a
 * successful change posts HomeUpdateMsg and closes the screen.
 */
package com.branotra.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.android.common.base.BaseMVPActicity;
import com.android.common.network.response.ApiResponse;
import com.android.common.utils.PhoneUtil;
import com.android.common.view.ExtendEditText;
import com.android.common.view.title.TitleBarAttacher;
import com.branotra.R;
import com.branotra.bean.HomeUpdateMsg;
import com.branotra.bean.LoginBean;
import com.branotra.mvp.contract.MobileChangeContract;
import com.branotra.presenter.MobileChangePresenter;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Reuses the bind-phone layout, with its own presenter reporting through onVerifyCode and
 * onChangeMobile.
 */
public class ChangePhoneActivity extends BaseMVPActicity<MobileChangeContract.MobileView, MobileChangePresenter> implements MobileChangeContract.MobileView, View.OnClickListener {
    private AutoCompleteTextView phoneEdit;
    private ExtendEditText codeEdit;
    private TextView getCodeView;
    private TextView submitView;

    /**
     * Set on the first successful code request and never cleared, so submitting is allowed from
     * then on.
     */
    private boolean codeSent = false;

    /**
     * Holds the countdown subscription started by startCountdown.
     */
    private Disposable countdownDisposable;

    @Override
    protected MobileChangePresenter createPresenter() {
        return new MobileChangePresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_phone;
    }


    public void initView() {
        TitleBarAttacher.attach(this)
                .setTitle("更换手机")
                .setBackListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        phoneEdit = findViewById(R.id.av_bind_phone_user_phone);
        codeEdit = findViewById(R.id.et_bind_phone_code);
        getCodeView = findViewById(R.id.tv_bind_phone_code);
        getCodeView.setOnClickListener(this);
        submitView = findViewById(R.id.tv_bind_phone_now);
        submitView.setOnClickListener(this);
        // The layout is shared with phone binding, so the submit label is replaced here.
        submitView.setText("更换");
    }


    /**
     * Success locks the number so the code stays tied to it, and starts the countdown. Failure
     * re-enables the button that onClick disabled.
     */
    @Override
    public void onVerifyCode(boolean success, ApiResponse response) {
        if (success) {
            codeSent = true;
            phoneEdit.setEnabled(false);
            startCountdown();
        } else {
            getCodeView.setEnabled(true);
        }
    }

    @Override
    public void onChangeMobile(boolean success, LoginBean bean) {
        if (success) {
            EventBus.getDefault().post(new HomeUpdateMsg());
            finish();
        }
    }

    // Counts down from 60 seconds, then lets the user request a new code
    private void startCountdown() {
        // intervalRange emits 0 through 60, the first value at once and then one per second, so
        // the label counts from 60 down to 0. For example, the value 15 shows 45. The subscription
        // is composed with the base class's lifecycle binding for DESTROY.
        countdownDisposable = Observable.intervalRange(0L, 61L, 0L, 1L, TimeUnit.SECONDS)
                .compose(this.bindToLifecycleMain(ActivityEvent.DESTROY))
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        getCodeView.setText(String.format("重新获取(%1$s)", 60L - aLong));
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs after the label has shown 0: it allows a new request and restores
                        // the button text.
                        getCodeView.setEnabled(true);
                        getCodeView.setText("获取验证码");
                    }
                })
                .subscribe();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bind_phone_code:
                // The number is trimmed, then checked for emptiness and format before any request
                // is made.
                String phone = phoneEdit.getEditableText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号码");
                    return;
                }
                if (!PhoneUtil.isMobile(phone)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                presenter.verifyCode(phone, 4);
                // Disabled right away so a second tap cannot start another request while this one
                // is pending. onVerifyCode or the countdown enables it again.
                getCodeView.setEnabled(false);
                break;
            case R.id.tv_bind_phone_now:
                // Read again at submit time, but the field has been disabled since the code was
                // sent, so it still holds the number the code went to.
                String mobile = phoneEdit.getEditableText().toString().trim();
                String code = codeEdit.getEditableText().toString().trim();
                if (!codeSent) {
                    showToast("请先获得验证码");
                    return;
                }
                // The code must be exactly 6 characters after trimming. For example, "12345" is
                // rejected with a toast.
                if (TextUtils.isEmpty(code) || 6 != code.length()) {
                    showToast("请输入正确的验证码");
                    return;
                }
                presenter.changeMobile(mobile, code);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
}
