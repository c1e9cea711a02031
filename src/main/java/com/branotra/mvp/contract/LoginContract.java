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
        void wxLogin(String data) ;

        /**
         * 注册请求
         */
        void alipayLogin(String data) ;
    }

    /**
     * wxLoginResult also hands back the WeChat token as a String.
     */
    interface LoginContractView extends BaseView {

        /**
         * 是否登录成功
         */
        void wxLoginResult(boolean isSuccess, LoginBean data, String wxToken);

        /**
         * 是否注册成功
         */
        void alipayLoginResult(boolean isSuccess, LoginBean data);
    }
}
