package com.branotra.mvp.contract;

import com.branotra.bean.LabelBean;
import com.branotra.bean.SuccessBean;
import com.branotra.bean.UploadBean;

import com.android.common.base.BaseView;

import okhttp3.MultipartBody;

public interface InvitationEditContract {

    /**
     * invitationUpdate takes id and typeId as ints, as PublishContract.save takes typeId; the
     * other fields are Strings.
     */
    interface Presenter {

        /**
         * 标签列表
         */
        void invitationTypeList();
        /**
         * 图片上传
         */
        void upload(MultipartBody.Part image);

        /**
         * 编辑帖子
         */
        void invitationUpdate(String areaId, String content, String img, int id, String mobile, int typeId);

    }

    /**
     * showUpdateResult receives a SuccessBean, not a plain ApiResponse.
     */
    interface InvitationEditView extends BaseView {

        /**
         * 类型列表查询
         */
        void showLabels(boolean isSuccess, LabelBean bean);

        /**
         * 图片上传
         */
        void showUpload(boolean isSuccess, UploadBean bean);

        /**
         * 帖子保存
         */
        void showUpdateResult(boolean isSuccess, SuccessBean bean);
    }
}
