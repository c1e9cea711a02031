package com.branotra.mvp.contract;

import com.branotra.bean.CardBean;
import com.branotra.bean.CenterBean;
import com.branotra.bean.UploadBean;

import com.android.common.base.BaseView;

import okhttp3.MultipartBody;

public interface CardContract {

    /**
     * update takes five Strings ordered address, mobile, nickname, sex, headImg, as
     * UserCenterContract.update does; a swap still compiles.
     */
    interface Presenter {

        /**
         * 评论数量
         */
        void loadCommentCount();

        /**
         * 实名认证
         */
        void realDetail();

        /**
         * 个人信息获取
         */
        void info();

        /**
         * 头像上传
         */
        void upload(MultipartBody.Part image);

        /**
         * 我的信息保存
         */
        void update(String address, String mobile, String nickname, String sex, String headImg);

    }

    /**
     * showInfo and showUpdate both receive a CenterBean, showRealDetail a CardBean;
     * showCommentCount gets only a flag and a count.
     */
    interface CardView extends BaseView {

        /**
         * 保存信息
         */
        void showUpdate(boolean isSuccess, CenterBean bean);

        /**
         * 获取我的信息
         */
        void showInfo(boolean isSuccess, CenterBean bean);

        /**
         * 评论数量
         */
        void showCommentCount(boolean isSuccess, int count);

        /**
         * 实名认证信息
         */
        void showRealDetail(boolean isSuccess, CardBean bean);

        /**
         * 头像上传
         */
        void showUpload(boolean isSuccess, UploadBean bean);

    }

}
