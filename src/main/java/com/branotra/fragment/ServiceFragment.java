/*
 * Shows the fragment_service layout without binding any views, plugging HomePresenter into the
 * base MVP fragment. newInstance builds it with an empty argument bundle.
 */
package com.branotra.fragment;

import android.os.Bundle;

import com.branotra.R;
import com.branotra.mvp.contract.EmptyContract;
import com.branotra.presenter.HomePresenter;

/**
 * 服务
 */
public class ServiceFragment extends com.android.common.base.BaseMvpFragment<EmptyContract.HomeContractView, HomePresenter> implements EmptyContract.HomeContractView {
    public static ServiceFragment newInstance() {
        Bundle args = new Bundle();
        ServiceFragment fragment = new ServiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected HomePresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    public void initView() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_service;
    }

}
