package com.branotra.mvp.contract;

import com.branotra.bean.PactBean;

import com.android.common.base.BaseView;

public interface PactContract {

    interface Presenter {

        /**
         * 协议信息
         */
        void loadAgreement();
    }

    /**
     * Declares a single callback, showAgreement, carrying a PactBean.
     */
    interface LoginView extends BaseView {
        /**
         * 发布协议
         */
        void showAgreement(boolean isSuccess, PactBean response);
    }
}
