package com.branotra.mvp.contract;

import com.branotra.bean.MyPostBean;

import com.android.common.base.BaseView;
import com.android.common.network.response.ApiResponse;

public interface MyPostContract {

    interface MyPostPresenter {

        /**
         * 获取个人帖子信息
         */
        void listOwner(int size) ;

        /**
         * 编辑帖子
         */
        void editPost(int invitationId, int size) ;
    }

    /**
     * showResponse carries back an invitationId and size alongside the result, matching the
     * arguments of editPost.
     */
    interface MyPostView extends BaseView {

        /**
         * 获取个人帖子信息
         */
        void showMyPost(boolean isSuccess, MyPostBean data);

        /**
         * 编辑帖子
         */
        void showResponse(boolean isSuccess, ApiResponse data, int invitationId, int size);
    }
}
