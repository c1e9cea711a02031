package com.branotra.mvp.contract;

import com.branotra.bean.CityBean;

import com.android.common.base.BaseView;

public interface CityContract {

    /**
     * getCity takes no arguments; the view receives a CityBean in showResult.
     */
    interface ICityPresenter {
        void getCity();
    }

    interface CityView extends BaseView {
        void showResult(boolean isSuccess, CityBean bean);
    }
}
