package com.branotra.mvp.contract;

import com.branotra.bean.UploadBean;

import com.android.common.base.BaseView;
import com.android.common.network.response.ApiResponse;

import okhttp3.MultipartBody;

public interface UploadContract {

    /**
     * upload sends one multipart part; realSave takes three Strings, frontImg, backImg,
     * handImg, and a wrong order still compiles.
     */
    interface UploadContractPresenter {
        /**
         * 认证证件上传
         */
        void upload(MultipartBody.Part photo);

        /**
         * 实名认证保存
         */
        void realSave(String frontImg, String backImg,  String handImg);
    }

    interface AttestView extends BaseView {

        /**
         * 是否上传成功
         */
        void uploadResult(boolean isSuccess, UploadBean data);

        /**
         * 实名认证
         */
        void realSaveResult(boolean isSuccess, ApiResponse data);
    }
}
