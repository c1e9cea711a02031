package com.branotra.mvp.contract;

import com.branotra.bean.BannerBean;
import com.branotra.bean.LabelBean;
import com.branotra.bean.MobileBean;
import com.branotra.bean.NoticeBean;
import com.branotra.bean.ServiceBean;

import com.android.common.base.BaseView;
import com.android.common.network.response.ApiResponse;

/**
 * 请求数据接口
 */
public interface AdvertContract {

    // P通知V
    interface HomeDataContractView extends BaseView {
        /**
         * 标签列表
         */
        void invitationTypeResult(boolean isSuccess, LabelBean data);

        /**
         * 通知
         */
        void noticeListResult(boolean isSuccess, NoticeBean data);

        /**
         * 手机列表
         */
        void mobileListResult(boolean isSuccess, MobileBean data);

        /**
         * 广告列表
         */
        void advListResult(boolean isSuccess, BannerBean data);

        /**
         * 申请服务商查询
         */
        void serviceListResult(boolean isSuccess, ServiceBean data);

        /**
         * 手机列表详情
         */
        void mobileDetailResult(boolean isSuccess, ApiResponse data);
    }

    // V通知P
    interface HomeDataContractPresenter {

        /**
         * 标签列表
         */
        void invitationTypeList();

        /**
         * 通知
         */
        void noticeList();

        /**
         * 手机列表
         */
        void mobileList(int serviceId);

        /**
         * 手机列表详情
         */
        void mobileDetail(int id);

        /**
         * 滑动广告列表
         */
        void advList(String placeId);

        /**
         * 申请服务商
         */
        void serviceList();
    }
}
