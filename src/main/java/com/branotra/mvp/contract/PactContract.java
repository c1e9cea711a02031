package com.branotra.mvp.contract;

import com.branotra.bean.PactBean;

import com.android.common.base.BaseView;

public interface PactContract {

    interface PactPresenter {

        /**
         * 协议信息
         */
        void getPact();
    }

    /**
     * Declares a single callback, showPact, carrying a PactBean.
     */
    interface LoginView extends BaseView {
        /**
         * 发布协议
         */
        void showPact(boolean isSuccess, PactBean response);
    }
}
