package com.branotra.mvp.contract;

import com.android.common.base.BaseView;
import com.android.common.network.response.ApiResponse;

public interface BindMobileContract {

    /**
     * mobile comes first in both methods; bindMobile's second argument is a String code and
     * verifyCode's an int type, so those two cannot be swapped silently.
     */
    interface BindPresenter {
        /**
         * 绑定手机
         * @param mobile mobile
         * @param code   code
         */
        void bindMobile(String mobile, String code);

        /**
         * 发送验证码
         * @param mobile mobile
         * @param type   类型
         */

        void verifyCode(String mobile, int type);
    }

    interface BindPhoneView extends BaseView {
        /**
         * 绑定
         */
       void onBindMobile(boolean isSuccess, ApiResponse response);

        /**
         * 发送验证码
         */
        void onVerifyCode(boolean isSuccess, ApiResponse response);
    }
}
