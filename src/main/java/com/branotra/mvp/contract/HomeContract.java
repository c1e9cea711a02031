package com.branotra.mvp.contract;

import com.branotra.bean.HomeBean;

import com.android.common.base.BaseView;
import com.android.common.network.response.ApiResponse;

public interface HomeContract {

    /**
     * reportPost takes three Strings, category, content and invitationId, so swapping them compiles
     * silently.
     */
    interface HomePresenter {

        /**
         * 类型列表
         */
        void listType(int page, int typeId) ;

        /**
         * 帖子点赞
         */
        void saveFavorite(int id, int position);
        /**
         * 评论点赞
         */
        void reportPost(String category,String content,String invitationId);
    }

    /**
     * onSaveFavorite also carries an int position alongside the result.
     */
    interface HomeView extends BaseView {
        /**
         * 列表数据
         */
        void onListType(boolean isSuccess, HomeBean data);

        /**
         * 请求结果
         */
        void onReport(boolean isSuccess, ApiResponse response);

        /**
         * 请求结果
         */
        void onSaveFavorite(boolean isSuccess, ApiResponse response, int position);
    }

}
