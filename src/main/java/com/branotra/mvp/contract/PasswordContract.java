package com.branotra.mvp.contract;

import com.android.common.base.BaseView;
import com.android.common.network.response.ApiResponse;

public interface PasswordContract {

    /**
     * changePass takes two Strings, oldPassword before password; swapping them still compiles.
     */
    interface PasswordPresenter {
        /**
         * 更新密码
         * @param oldPassword oldPassword
         * @param password    password
         */
        void changePass(String oldPassword, String password);
    }

    interface PasswordView extends BaseView {
        /**
         * 是否更新成功
         */
        void onChangePass(boolean isSuccess, ApiResponse data);
    }
}
