package com.branotra.mvp.contract;

import com.branotra.bean.CenterBean;
import com.branotra.bean.UploadBean;

import com.android.common.base.BaseView;

import okhttp3.MultipartBody;

public interface UserCenterContract {

    /**
     * update takes five Strings in the order address, mobile, nickname, sex, headImg;
     * CardContract.update uses the same order.
     */
    interface ProfilePresenter {

        /**
         * 头像上传
         */
        void upload(MultipartBody.Part image);

        /**
         * 个人信息保存
         */
        void update(String address, String mobile, String nickname, String sex, String headImg);
    }


    interface ProfileView extends BaseView {

        /**
         * 个人信息获取
         *
         * @param isSuccess 获取
         */
        void onUpdate(boolean isSuccess, CenterBean data);

        /**
         * 头像上传
         */
        void onUpload(boolean isSuccess, UploadBean data);
    }

}
