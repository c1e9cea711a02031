package com.branotra.mvp.contract;

import com.branotra.bean.LoginBean;

import com.android.common.base.BaseView;

public interface ForgetLoginContract {

    /**
     * login takes mobile then password, both Strings; swapping them still compiles.
     */
    interface LoginContract {
        /**
         * 登录
         * @param mobile mobile
         * @param password password
         */
        void login(String mobile, String password);

    }

    interface LoginView extends BaseView {
        /**
         * 登录
         */
       void showLoginResult(boolean isSuccess, LoginBean response);

    }
}
