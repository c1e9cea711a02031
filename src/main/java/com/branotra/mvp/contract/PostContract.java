package com.branotra.mvp.contract;

import com.branotra.bean.HomeBean;
import com.branotra.bean.PactBean;
import com.branotra.bean.TipBean;

import com.android.common.base.BaseView;
import com.android.common.network.response.ApiResponse;

public interface PostContract {

    /**
     * operatePost takes three Strings, type first; the compiler does not check their order.
     */
    interface PostPresenter {
        /**
         * 发帖权限限制
         */
        void getPostTip();

        /**
         * 协议信息
         */
        void getPact();

        /**
         * 获取首页的头部全站统计数据
         */
        void allViewSum();

        /**
         * 刷新或删除帖子
         */
        void operatePost(String type, String invitationTypeId, String invitationId);

        /**
         * invitationId is a String while inId is an int; key is passed as given.
         */
        void getHomeList(String invitationId, int inId, String key);
    }

    /**
     * showCount gets only a flag and a number, no response object.
     */
    interface PostView extends BaseView {

        /**
         * 刷新或刪除帖子
         */
        void showResponse(boolean isSuccess, ApiResponse bean);

        /**
         * 获取协议
         *
         * @param isSuccess 判断
         * @param bean      协议
         */
        void showPact(boolean isSuccess, PactBean bean);

        /**
         * 发帖限制（提示语）
         */
        void showTip(boolean isSuccess, TipBean data);

        /**
         * 钱包数字信息
         *
         * @param isSuccess 获取
         * @param freeNum   可用次数
         */
        void showCount(boolean isSuccess, int freeNum);

        /**
         * 首页数据
         */
        void showHome(boolean isSuccess, HomeBean data);
    }
}
