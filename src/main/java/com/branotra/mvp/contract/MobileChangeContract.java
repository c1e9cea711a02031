package com.branotra.mvp.contract;

import com.branotra.bean.LoginBean;

import com.android.common.base.BaseView;
import com.android.common.network.response.ApiResponse;

public interface MobileChangeContract {

    /**
     * Both methods take mobile first; changeMobile's second argument is a String code, verifyCode's
     * an int type.
     */
    interface MobilePresenter {
        /**
         * 更换手机
         * @param mobile mobile
         * @param code   code
         */
        void changeMobile(String mobile, String code);

        /**
         * 发送验证码
         * @param mobile mobile
         * @param type   类型
         */
        void verifyCode(String mobile, int type);
    }

    /**
     * onVerifyCode gets a plain ApiResponse while onChangeMobile gets a LoginBean.
     */
    interface MobileView extends BaseView {
        /**
         * 请求结果
         */
       void onChangeMobile(boolean isSuccess, LoginBean response);

        /**
         * 用户信息
         */
        void onVerifyCode(boolean isSuccess, ApiResponse response);
    }
}
