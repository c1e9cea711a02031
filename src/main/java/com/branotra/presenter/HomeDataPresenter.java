/*
 * Loads the data sets of a fragment-hosted home screen: a service list, the mobile numbers for one
 * service, a single mobile entry, invitation types, notices, and ads for a position. Every method
 * has one shape. It shows the loading indicator (all but mobileDetail) and calls the help service
 * through a transformer that the view, cast to BaseFragment, builds from FragmentEvent.DESTROY. It
 * then sends true with the response, or false with null, to the matching view callback and hides
 * the indicator. The class keeps no fields.
 */
package com.branotra.presenter;

import android.annotation.SuppressLint;

import com.android.common.base.Presenter;
import com.android.common.base.BaseFragment;
import com.android.common.network.response.ErrorViewObserver;
import com.android.common.network.response.ApiResponse;
import com.android.common.network.response.ResponseViewObserver;
import com.branotra.bean.BannerBean;
import com.branotra.bean.LabelBean;
import com.branotra.bean.MobileBean;
import com.branotra.bean.NoticeBean;
import com.branotra.bean.ServiceBean;
import com.branotra.mvp.contract.AdvertContract;
import com.branotra.net.HelpApiManager;
import com.trello.rxlifecycle2.android.FragmentEvent;

public class HomeDataPresenter extends Presenter<AdvertContract.HomeDataContractView> implements AdvertContract.HomeDataContractPresenter{
    /**
     * Unlike mobileDetail, this method shows the indicator before the call. The cast to
     * BaseFragment runs after showLoading, so a view of another type is left with the indicator
     * shown and a ClassCastException thrown.
     */
    @SuppressLint("CheckResult")
    @Override
    public void mobileList(int serviceId) {
        // serviceId is sent unchanged and is not checked here, so the numbers listed are whatever
        // the service holds for it.
        getView().showLoading();
        HelpApiManager.getInstance().getHelpService().mobileList(serviceId)
                .compose(((BaseFragment)getView()).<MobileBean>bindToLifecycleIo(FragmentEvent.DESTROY))
                .subscribe(new ResponseViewObserver<AdvertContract.HomeDataContractView, MobileBean>(this) {
                    @Override
                    public void onSuccess(AdvertContract.HomeDataContractView view, MobileBean response) {
                        // The result reaches the view before hideLoading, the order used by every
                        // callback in this class.
                        view.mobileListResult(true, response);
                        view.hideLoading();
                    }

                    @Override
                    public void showError(AdvertContract.HomeDataContractView view, int errorCode, MobileBean errorMessage, ResponseViewObserver.Action action) {
                        // showError receives server-reported errors. The base handler runs first;
                        // errorCode and the typed error body are not forwarded, so the view only
                        // learns that the call failed.
                        super.showError(view, errorCode, errorMessage, action);

                        view.mobileListResult(false, null);
                        view.hideLoading();
                    }
                }, new ErrorViewObserver<AdvertContract.HomeDataContractView>(this) {
                    @Override
                    public void onErrorAlways(AdvertContract.HomeDataContractView view, Throwable throwable, Action action) {
                        // Thrown failures go to onErrorAlways instead and end the same way: false,
                        // null, then hideLoading.
                        super.onErrorAlways(view, throwable, action);
                        view.mobileListResult(false, null);
                        view.hideLoading();
                    }
                });
    }

    /**
     * Takes no arguments; the LabelBean of invitation types is handed to the view as returned.
     */
    @SuppressLint("CheckResult")
    @Override
    public void invitationTypeList() {
        getView().showLoading();
        HelpApiManager.getInstance().getHelpService().invitationTypeList()
                .compose(((BaseFragment)getView()).<LabelBean>bindToLifecycleIo(FragmentEvent.DESTROY))
                .subscribe(new ResponseViewObserver<AdvertContract.HomeDataContractView, LabelBean>(this) {
                    @Override
                    public void onSuccess(AdvertContract.HomeDataContractView view, LabelBean response) {
                        view.invitationTypeResult(true, response);
                        view.hideLoading();
                    }

                    @Override
                    public void showError(AdvertContract.HomeDataContractView view, int errorCode, LabelBean errorMessage, ResponseViewObserver.Action action) {
                        super.showError(view, errorCode, errorMessage, action);

                        // Failure sends null, so invitationTypeResult has to check the flag before
                        // using the bean.
                        view.invitationTypeResult(false, null);
                        view.hideLoading();
                    }
                }, new ErrorViewObserver<AdvertContract.HomeDataContractView>(this) {
                    @Override
                    public void onErrorAlways(AdvertContract.HomeDataContractView view, Throwable throwable, Action action) {
                        super.onErrorAlways(view, throwable, action);

                        view.invitationTypeResult(false, null);
                        view.hideLoading();
                    }
                });
    }

    /**
     * Fetches one mobile entry as a bare ApiResponse rather than a dedicated bean, so the view
     * gets no typed model for it.
     */
    @SuppressLint("CheckResult")
    @Override
    public void mobileDetail(int id) {
        // This request opens no loading indicator of its own, yet every outcome still calls
        // hideLoading on the view. id is passed unchanged.
        HelpApiManager.getInstance().getHelpService().mobileDetail(id)
                .compose(((BaseFragment)getView()).<ApiResponse>bindToLifecycleIo(FragmentEvent.DESTROY))
                .subscribe(new ResponseViewObserver<AdvertContract.HomeDataContractView, ApiResponse>(this) {
                    @Override
                    public void onSuccess(AdvertContract.HomeDataContractView view, ApiResponse response) {
                        view.mobileDetailResult(true, response);
                        view.hideLoading();
                    }

                    @Override
                    public void showError(AdvertContract.HomeDataContractView view, int errorCode, ApiResponse errorMessage, ResponseViewObserver.Action action) {
                        super.showError(view, errorCode, errorMessage, action);

                        view.mobileDetailResult(false, null);
                        view.hideLoading();
                    }
                }, new ErrorViewObserver<AdvertContract.HomeDataContractView>(this) {
                    @Override
                    public void onErrorAlways(AdvertContract.HomeDataContractView view, Throwable throwable, Action action) {
                        super.onErrorAlways(view, throwable, action);
                        view.mobileDetailResult(false, null);
                        view.hideLoading();
                    }
                });
    }

    /**
     * Fetches notices with no arguments and passes the NoticeBean through unchanged.
     */
    @SuppressLint("CheckResult")
    @Override
    public void noticeList() {
        getView().showLoading();
        HelpApiManager.getInstance().getHelpService().noticeList()
                .compose(((BaseFragment)getView()).<NoticeBean>bindToLifecycleIo(FragmentEvent.DESTROY))
                .subscribe(new ResponseViewObserver<AdvertContract.HomeDataContractView, NoticeBean>(this) {
                    @Override
                    public void onSuccess(AdvertContract.HomeDataContractView view, NoticeBean response) {
                        view.noticeListResult(true, response);
                        view.hideLoading();
                    }

                    @Override
                    public void showError(AdvertContract.HomeDataContractView view, int errorCode, NoticeBean errorMessage, ResponseViewObserver.Action action) {
                        super.showError(view, errorCode, errorMessage, action);

                        view.noticeListResult(false, null);
                        view.hideLoading();
                    }
                }, new ErrorViewObserver<AdvertContract.HomeDataContractView>(this) {
                    @Override
                    public void onErrorAlways(AdvertContract.HomeDataContractView view, Throwable throwable, Action action) {
                        super.onErrorAlways(view, throwable, action);

                        // Both failure paths send null, leaving it to the view whether to keep any
                        // notices it already shows.
                        view.noticeListResult(false, null);
                        view.hideLoading();
                    }
                });
    }

    /**
     * Fetches the service list with no arguments and returns it as a ServiceBean.
     */
    @SuppressLint("CheckResult")
    @Override
    public void serviceList() {
        getView().showLoading();
        HelpApiManager.getInstance().getHelpService().serviceList()
                .compose(((BaseFragment)getView()).<ServiceBean>bindToLifecycleIo(FragmentEvent.DESTROY))
                .subscribe(new ResponseViewObserver<AdvertContract.HomeDataContractView, ServiceBean>(this) {
                    @Override
                    public void onSuccess(AdvertContract.HomeDataContractView view, ServiceBean response) {
                        view.serviceListResult(true, response);
                        view.hideLoading();
                    }

                    @Override
                    public void showError(AdvertContract.HomeDataContractView view, int errorCode, ServiceBean errorMessage, ResponseViewObserver.Action action) {
                        super.showError(view, errorCode, errorMessage, action);

                        view.serviceListResult(false, null);
                        view.hideLoading();
                    }
                }, new ErrorViewObserver<AdvertContract.HomeDataContractView>(this) {
                    @Override
                    public void onErrorAlways(AdvertContract.HomeDataContractView view, Throwable throwable, Action action) {
                        super.onErrorAlways(view, throwable, action);

                        view.serviceListResult(false, null);
                        view.hideLoading();
                    }
                });
    }

    /**
     * position is passed to the service unchanged; an empty or unknown value gets whatever the
     * service returns for it.
     */
    @SuppressLint("CheckResult")
    @Override
    public void advList(String position) {
        getView().showLoading();
        HelpApiManager.getInstance().getHelpService().advList(position)
                .compose(((BaseFragment)getView()).<BannerBean>bindToLifecycleIo(FragmentEvent.DESTROY))
                .subscribe(new ResponseViewObserver<AdvertContract.HomeDataContractView, BannerBean>(this) {
                    @Override
                    public void onSuccess(AdvertContract.HomeDataContractView view, BannerBean response) {
                        view.advListResult(true, response);
                        view.hideLoading();
                    }

                    @Override
                    public void showError(AdvertContract.HomeDataContractView view, int errorCode, BannerBean errorMessage, ResponseViewObserver.Action action) {
                        super.showError(view, errorCode, errorMessage, action);
                        view.advListResult(false, null);
                        view.hideLoading();
                    }
                }, new ErrorViewObserver<AdvertContract.HomeDataContractView>(this) {
                    @Override
                    public void onErrorAlways(AdvertContract.HomeDataContractView view, Throwable throwable, Action action) {
                        super.onErrorAlways(view, throwable, action);

                        // A failed ad request also yields null, and this presenter makes no second
                        // attempt.
                        view.advListResult(false, null);
                        view.hideLoading();
                    }
                });
    }

}
