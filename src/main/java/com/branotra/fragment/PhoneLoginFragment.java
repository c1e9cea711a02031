/*
 * Logs a user in with a phone number and a six-character password. initView wires the "forget" and
 * "login" buttons to onClick. Login validates the input in order: agreement, phone, then password.
 * Only then does it call presenter.login, whose result arrives in showLoginResult. The host
 * activity must be LoginActivity for the agreement check and for finish to work.
 */
package com.branotra.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.common.utils.ValidateUtils;
import com.android.common.view.ExtendEditText;
import com.branotra.R;
import com.branotra.bean.LoginBean;
import com.branotra.mvp.contract.ForgetLoginContract;
import com.branotra.presenter.LoginPresenter;
import com.branotra.ui.activity.LoginActivity;
import com.branotra.ui.activity.MainActivity;
import com.branotra.ui.activity.RegisteredActivity;

/**
 * 手机号密码登录
 */
public class PhoneLoginFragment extends com.android.common.base.BaseMvpFragment<ForgetLoginContract.LoginView, LoginPresenter> implements ForgetLoginContract.LoginView, View.OnClickListener {
    private View rootView;
    private ExtendEditText phoneInput;
    private ExtendEditText passwordInput;
    private TextView forgetButton;
    private TextView loginButton;

    public static PhoneLoginFragment newInstance() {
        Bundle args = new Bundle();
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showLoginResult(boolean success, LoginBean data) {
        // A failed login does nothing in this method, so the user stays on the form.
        if (success) {
            // Opens the main screen, then finishes LoginActivity so that Back does not return to
            // the login form.
            startActivity(MainActivity.class);
            ((LoginActivity) getHostActivity()).finish();
        }
    }

    @Override
    public void initView() {
        phoneInput = findView(R.id.et_login_phone);
        passwordInput = findView(R.id.et_login_pass);
        forgetButton = findView(R.id.tv_login_forget);
        forgetButton.setOnClickListener(this);
        loginButton = findView(R.id.tv_login_login);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_login_forget:
                Bundle bundle = new Bundle();
                // Reuses RegisteredActivity with the "forget" flag set to true.
                bundle.putBoolean("forget", true);
                startActivity(RegisteredActivity.class, bundle);
                break;
            case R.id.tv_login_login:
                // The agreement is checked before the fields are read, so an unchecked box blocks
                // even valid input.
                if (!((LoginActivity) getHostActivity()).isAgreementChecked()) {
                    showToast("请先同意用户协议");
                    return;
                }
                // 登录
                String phone = phoneInput.getEditableText().toString().trim();
                String password = passwordInput.getEditableText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号码");
                    return;
                }
                if (!ValidateUtils.isPhone(phone)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    showToast("请输入密码");
                    return;
                }
                // The length must be exactly 6. For example, "12345" and "1234567" are both
                // rejected.
                if (6 != password.length()) {
                    showToast("请输入6位密码");
                    return;
                }

                presenter.login(phone, password);
                break;
        }
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_phone_login;
    }

}
