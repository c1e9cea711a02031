package com.branotra.mvp.contract;

import com.branotra.bean.HomeBean;

import com.android.common.base.BaseView;
import com.android.common.network.response.ApiResponse;

public interface BlackContract {

    /**
     * report takes three Strings, category, content and invitationId, while the other ids here
     * are ints; the compiler will not catch a swap.
     */
    interface UserRelationContract {
        /**
         * 用户帖子列表
         */
        void listOther(int otherId, int page) ;

        /**
         * 添加黑名单
         */
        void blackSave(int id);

        /**
         * 帖子点赞
         */
        void saveFavorite(int id, int position);

        /**
         * 关注
         */
        void report(String category,String content,String invitationId);
    }

    /**
     * showFavoriteResult carries an int position after the response.
     */
    interface UserRelationView extends BaseView {

        /**
         * 用户帖子列表
         */
        void showOtherList(boolean isSuccess, HomeBean data);

        /**
         * 请求结果
         */
        void showReportResult(boolean isSuccess, ApiResponse response);

        /**
         * 请求结果
         */
        void showFavoriteResult(boolean isSuccess, ApiResponse response, int position);

        /**
         * 添加黑名单
         */
        void showBlackResult(boolean isSuccess, ApiResponse data);
    }
}
