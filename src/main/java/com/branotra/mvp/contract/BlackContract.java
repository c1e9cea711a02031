package com.branotra.mvp.contract;

import com.branotra.bean.HomeBean;

import com.android.common.base.BaseView;
import com.android.common.network.response.ApiResponse;

public interface BlackContract {

    /**
     * follow takes three Strings, beUserId, userId and flag, while the other ids here are ints;
     * the compiler will not catch a swap.
     */
    interface UserRelationContract {
        /**
         * 用户帖子列表
         */
        void listOther(int otherId, int invitationId) ;

        /**
         * 添加黑名单
         */
        void blackSave(int id);

        /**
         * 帖子点赞
         */
        void likePost(int type, int id);

        /**
         * 关注
         */
        void follow(String beUserId,String userId,String flag);
    }

    /**
     * showResponse is overloaded; the three-argument form adds an int type.
     */
    interface UserRelationView extends BaseView {

        /**
         * 用户帖子列表
         */
        void showHome(boolean isSuccess, HomeBean data);

        /**
         * 请求结果
         */
        void showResponse(boolean isSuccess, ApiResponse response);

        /**
         * 请求结果
         */
        void showResponse(boolean isSuccess, ApiResponse response, int type);

        /**
         * 添加黑名单
         */
        void showFollowDelete(boolean isSuccess, ApiResponse data);
    }
}
