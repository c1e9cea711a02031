package com.branotra.mvp.contract;

import com.branotra.bean.LoginBean;

import com.android.common.base.BaseView;
import com.android.common.network.response.ApiResponse;

public interface MobileChangeContract {

    /**
     * Both methods take mobile first; changeMobile's second argument is a String code, sendCode's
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
        void sendCode(String mobile, int type);
    }

    /**
     * showChange gets a plain ApiResponse while showLogin gets a LoginBean.
     */
    interface MobileView extends BaseView {
        /**
         * 请求结果
         */
       void showChange(boolean isSuccess, ApiResponse response);

        /**
         * 用户信息
         */
        void showLogin(boolean isSuccess, LoginBean response);
    }
}
