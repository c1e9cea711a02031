package com.branotra.mvp.contract;

import com.branotra.bean.LoginBean;

import com.android.common.base.BaseView;

public interface LoginContract {

    /**
     * Both methods take a single String data argument, so the caller builds the request body.
     */
    interface LoginContractPresenter {

        /**
         * 登录请求
         */
        void loginByCode(String data) ;

        /**
         * 注册请求
         */
        void loginByPassword(String data) ;
    }

    /**
     * showLogin also hands back the mobile as a String.
     */
    interface LoginContractView extends BaseView {

        /**
         * 是否登录成功
         */
        void showLogin(boolean isSuccess, LoginBean data, String mobile);

        /**
         * 是否注册成功
         */
        void showRegister(boolean isSuccess, LoginBean data);
    }
}
