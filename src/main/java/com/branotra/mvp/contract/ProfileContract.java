package com.branotra.mvp.contract;

import com.branotra.bean.PactBean;
import com.branotra.bean.VersionBean;

import com.android.common.base.BaseView;

public interface ProfileContract {

    interface Presenter {

        /**
         * 设置信息获取
         */
        void checkAppVersion();

        /**
         * The result arrives through View2.articleResult; type is forwarded as the int the caller
         * chooses.
         */
        void loadArticle(int type);
    }

    interface View2 extends BaseView {

        /**
         * 当前版本号
         */
        void versionResult(boolean isSuccess, VersionBean data);

        /**
         * 获取协议
         *
         * @param isSuccess 判断
         * @param bean      列表
         * @param type      类型
         */
        void articleResult(boolean isSuccess, PactBean bean, int type);
    }
}
