package com.branotra.mvp.contract;

import com.branotra.bean.BlackBean;

import com.android.common.base.BaseView;
import com.android.common.network.response.ApiResponse;

public interface BlacklistContract {

    /**
     * blackDelete takes the numeric userId; its result comes back through BlacklistView.onBlackDelete
     * as a plain ApiResponse.
     */
    interface BlacklistPresenter {
        /**
         * 黑名单信息
         */
        void blacklist();

        /**
         * 删除黑名单
         */
       void blackDelete(int userId);
    }

    interface BlacklistView extends BaseView {

        /**
         * 黑名单信息
         */
        void onBlacklist(boolean isSuccess, BlackBean data);

        /**
         * 删除
         */
        void onBlackDelete(boolean isSuccess, ApiResponse data);
    }
}
