package com.branotra.mvp.contract;

import com.branotra.bean.MyPostBean;

import com.android.common.base.BaseView;
import com.android.common.network.response.ApiResponse;

public interface MyPostContract {

    interface IMyPostPresenter {

        /**
         * 获取个人帖子信息
         */
        void listOwner(int page) ;

        /**
         * 编辑帖子
         */
        void deletePost(int invitationId, int position) ;
    }

    /**
     * showDeleteResult carries back the position and invitationId alongside the result, the
     * arguments of deletePost in reverse order.
     */
    interface MyPostView extends BaseView {

        /**
         * 获取个人帖子信息
         */
        void showMyPosts(boolean isSuccess, MyPostBean data);

        /**
         * 编辑帖子
         */
        void showDeleteResult(boolean isSuccess, ApiResponse data, int position, int invitationId);
    }
}
