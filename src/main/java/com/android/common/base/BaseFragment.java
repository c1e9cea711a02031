/*
 * Gives each fragment a layout-driven setup and pushes every lifecycle callback into one subject.
 * Rx streams can use that subject to stop at a chosen event or at the matching teardown. Creation
 * events are emitted after super and teardown events before it, so subscribers see the fragment
 * fully set up or not yet torn down. Resume, pause and hide changes are folded into one visibility
 * callback. The launch methods all delegate to BaseActivity's static starters with the host
 * activity as the context.
 */
package com.android.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.common.utils.ToastUtils;
import com.android.common.view.LoadingManager;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Base for the app's fragments: inflates getLayoutId(), calls initView() once the view exists,
 * publishes its lifecycle for Rx binding, and starts activities from its host with plain starts
 * (the host stays under them), gated like BaseActivity's for login-only screens.
 */
public abstract class BaseFragment extends Fragment implements BaseView, LifecycleProvider<FragmentEvent> {

    /**
     * A BehaviorSubject replays the latest event to each new subscriber, so a binding made late
     * still knows the current stage.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    public abstract int getLayoutId();

    public abstract void initView();

    /**
     * Called with true on every resume and false on every pause while shown, and on every show
     * (true) and hide (false) through the host's fragment transactions.
     */
    public void onVisibilityChanged(boolean visible) {
        // Subclasses override onVisibleChanged; this hook only forwards, so the two names reach
        // the same code.
        onVisibleChanged(visible);
    }

    public void onVisibleChanged(boolean visible) {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Valid only between onCreateView and onDestroyView, since getView() is null outside that
        // span. The cast is unchecked, so the caller's target type must match the view.
        return (T) getView().findViewById(id);
    }

    public BaseActivity getHostActivity() {
        // The host must be a BaseActivity, or this cast throws; before attach or after detach it
        // returns null.
        return (BaseActivity) getActivity();
    }

    public BaseActivity getAttachedActivity() {
        return getHostActivity();
    }

    public void startActivity(Class<?> nextClass) {
        startActivityWithExtras(nextClass, null);
    }

    public void startActivity(Class<?> nextClass, Bundle nextExtras) {
        startActivityWithExtras(nextClass, nextExtras);
    }

    public void startActivity(Class<?> nextClass, Bundle nextExtras, ActivityOptionsCompat options) {
        startActivityWithOptionsAndExtras(nextClass, nextExtras, options);
    }

    public void startActivityWithExtras(Class<?> nextClass, Bundle nextExtras) {
        // Flags 0 means a plain start: no task or back-stack flags are added.
        BaseActivity.startActivityWithFlagsAndExtras(getActivity(), nextClass, nextExtras, 0);
    }

    public void startActivityWithOptionsAndExtras(Class<?> nextClass, Bundle nextExtras,
                                                  ActivityOptionsCompat options) {
        BaseActivity.startActivityCompat(getActivity(), nextClass, nextExtras, options, 0);
    }

    public void openActivity(Class<?> nextClass) {
        startActivityWithExtras(nextClass, null);
    }

    public void openActivityWithBundle(Class<?> nextClass, Bundle nextExtras) {
        startActivityWithExtras(nextClass, nextExtras);
    }

    /**
     * Subscribes on io and delivers on the main thread, since observers touch views. With a
     * non-null event the stream also ends at that event.
     */
    public <T> ObservableTransformer<T, T> bindToLifecycleIo(final FragmentEvent event) {
        // A new transformer per call, so the FragmentEvent given here is fixed for the streams
        // that compose it.
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                if (event != null) {
                    // Applied before the scheduler operators, so the upstream is cut off at the
                    // event, wherever it runs.
                    upstream = upstream.compose(RxLifecycle.<T, FragmentEvent>bindUntilEvent(lifecycleSubject, event));
                }
                // subscribeOn(io) moves the upstream's work off the main thread; observeOn(main)
                // delivers results where views can be touched.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    @Override
    @NonNull
    public Observable<FragmentEvent> lifecycle() {
        // hide() keeps callers from casting back to the subject and pushing events of their own.
        return lifecycleSubject.hide();
    }

    @Override
    @NonNull
    public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull FragmentEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    @NonNull
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        // Ends the stream at the teardown that matches the latest event; for example, bound after
        // RESUME it ends at PAUSE.
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    @Override
    public void showLoading() {
        // showLoading and showDialog share the LoadingManager singleton, so hideLoading and
        // hideDialog both dismiss whichever one is showing.
        LoadingManager.getInstance().show(getActivity());
    }

    @Override
    public void hideLoading() {
        LoadingManager.getInstance().dismiss();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public String getPageName() {
        // Simple class name, so two fragment classes with the same name in different packages
        // report the same page.
        return getClass().getSimpleName();
    }

    @Override
    public void showDialog(LoadingManager.LoadingBuilder builder) {
        LoadingManager.getInstance().show(getActivity(), builder);
    }

    @Override
    public void hideDialog() {
        LoadingManager.getInstance().dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    @CallSuper
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // CREATE_VIEW is emitted before initView, so streams bound inside initView already see the
        // view stage.
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
        initView();
    }

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override
    @CallSuper
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    @CallSuper
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
        // A fragment hidden through a transaction resumes with its host but is not visible, so it
        // gets no callback.
        if (!isHidden()) {
            onVisibilityChanged(true);
        }
    }

    @Override
    @CallSuper
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Covers show and hide transactions while the fragment is resumed, which bring no resume
        // or pause callbacks.
        onVisibilityChanged(!hidden);
    }

    @Override
    @CallSuper
    public void onPause() {
        // Emitted before super so PAUSE-bound streams end while the fragment is still in a usable
        // state; the hidden check mirrors onResume, so visible/invisible callbacks stay paired.
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        if (!isHidden()) {
            onVisibilityChanged(false);
        }
        super.onPause();
    }

    @Override
    @CallSuper
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    @CallSuper
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    @CallSuper
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    @CallSuper
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }
}
