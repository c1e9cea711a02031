/*
 * Binds the empty home contract to the base Presenter and adds no behavior.
 */
package com.branotra.presenter;

import com.android.common.base.Presenter;
import com.branotra.mvp.contract.EmptyContract;

public class HomePresenter extends Presenter<EmptyContract.HomeContractView> implements EmptyContract.HomeContractPresenter {
}
