package com.branotra.mvp.contract;

import com.branotra.bean.LabelBean;
import com.branotra.bean.VersionBean;

import com.android.common.base.BaseView;

public interface InvitationContract {

    /**
     * All three methods take no arguments; results come back through showVersion, showCommentCount
     * and showLabels.
     */
    interface Presenter {

        /**
         * 获取版本
         */
        void checkAppVersion();

        /**
         * 获取数量
         */
        void loadCommentCount();

        /**
         * 标签列表
         */
        void invitationTypeList();

    }

    /**
     * showCommentCount receives a plain int rather than a bean.
     */
    interface InvitationView extends BaseView {

        /**
         * 获取当前版本
         */
        void showVersion(boolean isSuccess, VersionBean bean);

        /**
         * 数量
         */
        void showCommentCount(boolean isSuccess, int count);

        /**
         * 类型列表查询
         */
        void showLabels(boolean isSuccess, LabelBean bean);
    }
}
