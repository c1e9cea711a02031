package com.branotra.mvp.contract;

import com.branotra.bean.HomeBean;

import com.android.common.base.BaseView;
import com.android.common.network.response.ApiResponse;

/**
 * Same methods and signatures as HomeContract under other names; changing one leaves the other as
 * it was.
 */
public interface HomeFeedContract {

    /**
     * reportItem takes three Strings, so argument order is not checked by the compiler.
     */
    interface CollectionPresenter {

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
        void reportItem(String category,String content,String invitationId);
    }

    interface CollectionView extends BaseView {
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
