package com.branotra.mvp.contract;

import com.android.common.base.BaseView;

public interface FeedbackContract {

    interface Presenter {
        /**
         * 意见反馈
         *
         * @param content 内容
         */
        void save(String content);
    }

    /**
     * saveResult gets only the success flag, no response body.
     */
    interface View2 extends BaseView {
        /**
         * 是否意见反馈成功
         *
         * @param isSuccess 结果
         */
        void saveResult(boolean isSuccess);
    }
}
