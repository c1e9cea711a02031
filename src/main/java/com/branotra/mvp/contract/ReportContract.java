package com.branotra.mvp.contract;

import com.branotra.bean.TipBean;

import com.android.common.base.BaseView;
import com.android.common.network.response.ApiResponse;

public interface ReportContract {

    /**
     * report takes four Strings and one int; only invitationId is numeric, so a mix-up among the
     * String arguments is not caught by the compiler.
     */
    interface ReportPresenter {
        /**
         * 发帖权限限制
         */
        void loadTips();

        /**
         * 举报反馈
         *
         * @param invitationTypeId 帖子类型ID
         * @param complaint        投诉类型
         * @param invitationId     帖子id
         * @param report           内容
         */
        void report(String invitationTypeId, String complaint, int invitationId, String replyId, String report);
    }

    interface CarView extends BaseView {

        /**
         * 是否举报成功
         */
        void onReport(boolean isSuccess, ApiResponse data);

        /**
         * 发帖限制（提示语）
         */
        void onTips(boolean isSuccess, TipBean data);
    }
}
