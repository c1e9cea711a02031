/*
 * Password change form that checks the old, new and repeated passwords locally. It calls the
 * presenter only when all three are filled, the two new entries match, and both the old and new
 * passwords are exactly 6 characters. On success it opens the login screen, posts a sticky
 * CloseMsg so that subscribed screens such as CenterActivity close, and finishes itself.
 */
package com.branotra.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.android.common.annotation.ActivityOption;
import com.android.common.base.BaseMVPActicity;
import com.android.common.network.response.ApiResponse;
import com.android.common.view.ExtendEditText;
import com.android.common.view.title.TitleBarAttacher;
import com.branotra.R;
import com.branotra.bean.CloseMsg;
import com.branotra.mvp.contract.PasswordContract;
import com.branotra.presenter.PasswordChangePresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * Requires login. The presenter reports the result back through onChangePass.
 */
@ActivityOption(reqLogin = true)
public class ChangePassActivity extends BaseMVPActicity<PasswordContract.PasswordView, PasswordChangePresenter> implements PasswordContract.PasswordView, View.OnClickListener {
    private ExtendEditText oldPassEdit;
    private ExtendEditText newPassEdit;
    private ExtendEditText confirmPassEdit;
    private TextView submitView;

    @Override
    protected PasswordChangePresenter createPresenter() {
        return new PasswordChangePresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_pass;
    }

    public void initView() {
        TitleBarAttacher.attach(this)
                .setTitle("更改密码")
                .setBackListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        oldPassEdit = findViewById(R.id.et_change_pass_old);
        newPassEdit = findViewById(R.id.et_change_pass_new);
        confirmPassEdit = findViewById(R.id.et_change_pass_again);
        submitView = findViewById(R.id.tv_change_pass_submit);
        submitView.setOnClickListener(this);
        // Only the repeat field drives the submit button's look. The button stays clickable either
        // way, and onClick does the real checks.
        confirmPassEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    submitView.setBackgroundResource(R.drawable.shape_center_save_success_style);
                } else {
                    submitView.setBackgroundResource(R.drawable.shape_center_save_style);
                }
            }
        });
    }

    @Override
    public void onChangePass(boolean success, ApiResponse response) {
        // A failed change keeps the screen open with the entered values.
        if (success) {
            // After a password change the user has to log in again
            openActivity(LoginActivity.class);
            // Posted sticky, so EventBus keeps it as the latest CloseMsg after delivery.
            // CenterActivity's close subscriber finishes on it.
            EventBus.getDefault().postSticky(new CloseMsg());
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_pass_submit:
                // All three values are trimmed first, so a field holding only spaces counts as
                // empty.
                String oldPass = oldPassEdit.getEditableText().toString().trim();
                String newPass = newPassEdit.getEditableText().toString().trim();
                String againPass = confirmPassEdit.getEditableText().toString().trim();
                // The checks run in this order and stop at the first failure, each with its own
                // toast.
                if (TextUtils.isEmpty(oldPass)) {
                    showToast("请输入旧密码");
                    return;
                }
                if (TextUtils.isEmpty(newPass)) {
                    showToast("请输入新密码");
                    return;
                }
                if (TextUtils.isEmpty(againPass)) {
                    showToast("请再次输入新密码");
                    return;
                }
                if (!TextUtils.equals(newPass, againPass)) {
                    showToast("两次密码不一致,请重新输入");
                    return;
                }
                int oldPassLen = oldPass.length();
                int newPassLen = newPass.length();
                // Both lengths must be exactly 6. For example, old "123456" with new "abc12" shows
                // the 6-character toast instead of calling the presenter.
                if (6 == oldPassLen && 6 == newPassLen) {
                    presenter.changePass(oldPass, newPass);
                } else {
                    showToast("请输入6位密码");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
}
