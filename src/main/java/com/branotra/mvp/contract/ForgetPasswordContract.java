package com.branotra.mvp.contract;

import com.branotra.bean.LoginBean;

import com.android.common.base.BaseView;
import com.android.common.network.response.ApiResponse;

public interface ForgetPasswordContract {

    /**
     * forget orders its Strings phone, password, code, and register orders them the same way;
     * since all are Strings, a wrong order compiles.
     */
    interface AccountContractPresenter {
        /**
         * 修改密码
         */
       void forget(String phone, String password, String code);

        /**
         * 发送验证码
         */
        void sendValidCode(String mobile, int type);

        /**
         * 验证码登录获取用户信息
         */
       void register(String phone, String password, String code);
    }

    /**
     * Each callback pairs a success flag with its response object.
     */
    interface AccountContractView extends BaseView {
        /**
         * 忘记密码
         *
         * @param isSuccess 是否请求成功
         */
        void forgetResult(boolean isSuccess, ApiResponse data);

        /**
         * 验证码
         *
         * @param isSuccess 是否请求成功
         */
        void validCodeResult(boolean isSuccess,  ApiResponse data);

        /**
         * 登录
         *
         * @param isSuccess 是否登录成功
         */
        void registerResult(boolean isSuccess, LoginBean data);

    }
}
