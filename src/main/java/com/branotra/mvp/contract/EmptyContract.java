package com.branotra.mvp.contract;

import com.android.common.base.BaseView;

/**
 * 请求数据接口
 */
public interface EmptyContract {

    // P通知V
    interface HomeContractView extends BaseView {

    }

    // V通知P
    interface HomeContractPresenter {

    }
}
