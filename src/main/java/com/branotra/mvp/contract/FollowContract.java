package com.branotra.mvp.contract;

import com.branotra.bean.LabelBean;
import com.branotra.bean.MsgBean;

import com.android.common.base.BaseView;
import com.android.common.network.response.ApiResponse;

public interface FollowContract {

    /**
     * followSave takes its ids as one String, unlike the int ids used in other contracts; its
     * result arrives as a plain ApiResponse in showFollowResult.
     */
    interface IFollowPresenter {
        /**
         * 关注信息获取
         */
        void followList();

        /**
         * 关注或取消关注
         */
       void followSave(String ids);

        /**
         * 标签列表
         */
        void invitationTypeList();
    }

    interface FollowView extends BaseView {

        /**
         * 粉丝获取
         */
        void showFollowList(boolean isSuccess, MsgBean data);

        /**
         * 关注
         */
        void showFollowResult(boolean isSuccess, ApiResponse response);

        /**
         * 标签列表
         */
        void showInvitationTypes(boolean isSuccess, LabelBean response);
    }
}
