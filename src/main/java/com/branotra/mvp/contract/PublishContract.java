package com.branotra.mvp.contract;

import com.branotra.bean.LabelBean;
import com.branotra.bean.PactBean;
import com.branotra.bean.SaveBean;
import com.branotra.bean.UploadBean;

import com.android.common.base.BaseView;

import okhttp3.MultipartBody;

public interface PublishContract {

    /**
     * save takes typeId as an int and the other fields as Strings; articles takes a String title.
     */
    interface IPublishPresenter {

        /**
         * 查看发帖权限
         */
        void allowPosting();
        /**
         * 协议信息
         */
        void articles(String title);

        /**
         * 标签列表
         */
        void invitationTypeList();
        /**
         * 图片上传
         */
        void upload(MultipartBody.Part image);
        /**
         * 发布帖子
         */
        void save(String areaId, String content, String img, String mobile, int typeId);

    }

    /**
     * showSaveResult returns a message String next to the SaveBean;
     * showPostingAllowed gets a bare int, hour.
     */
    interface PublishView extends BaseView {

         /**
         * 申请权限
         */
        void showPostingAllowed(boolean isSuccess, int hour);

        /**
         * 协议
         */
        void showArticles(boolean isSuccess, PactBean bean);


        /**
         * 类型列表查询
         */
        void showInvitationTypes(boolean isSuccess, LabelBean bean);

        /**
         * 上传
         */
        void showUploadResult(boolean isSuccess, UploadBean bean);

        /**
         * 保存
         */
        void showSaveResult(boolean isSuccess, String msg, SaveBean bean);

    }
}
