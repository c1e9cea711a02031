package com.branotra.mvp.contract;

import com.branotra.bean.HomeBean;
import com.branotra.bean.PactBean;
import com.branotra.bean.TipBean;

import com.android.common.base.BaseView;
import com.android.common.network.response.ApiResponse;

public interface PostContract {

    /**
     * report takes three Strings, category first; the compiler does not check their order.
     */
    interface Presenter {
        /**
         * 发帖权限限制
         */
        void loadIndexTip();

        /**
         * 协议信息
         */
        void loadAgreement();

        /**
         * 获取首页的头部全站统计数据
         */
        void allViewSum();

        /**
         * 刷新或删除帖子
         */
        void report(String category, String content, String invitationId);

        /**
         * areaId is a String while page is an int; keyword is passed as given.
         */
        void getHomeList(String areaId, int page, String keyword);
    }

    /**
     * showViewSum gets only a flag and a number, no response object.
     */
    interface PostView extends BaseView {

        /**
         * 刷新或刪除帖子
         */
        void onReportResult(boolean isSuccess, ApiResponse bean);

        /**
         * 获取协议
         *
         * @param isSuccess 判断
         * @param bean      协议
         */
        void showAgreement(boolean isSuccess, PactBean bean);

        /**
         * 发帖限制（提示语）
         */
        void showIndexTip(boolean isSuccess, TipBean data);

        /**
         * 钱包数字信息
         *
         * @param isSuccess 获取
         * @param freeNum   可用次数
         */
        void showViewSum(boolean isSuccess, int freeNum);

        /**
         * 首页数据
         */
        void showHomeList(boolean isSuccess, HomeBean data);
    }
}
