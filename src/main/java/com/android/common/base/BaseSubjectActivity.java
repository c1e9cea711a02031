/*
 * Activity base that inflates the subclass layout in portrait, wraps it in a PageStatusLayout, and
 * lets subclasses switch among content, loading, empty, error, timeout, network-error and default
 * status views, optionally with click handlers. It keeps the launch Intent for extra lookups,
 * tracks isReady across callbacks, calls onFirstStarted once and onStarted on every start, and
 * runs an optional periodic task whose Disposable onStop disposes. The status and param helpers
 * use fields set in onCreate, so they must not be called before it.
 */
package com.android.common.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.android.common.utils.ViewUtils;
import com.android.common.view.PageStatusLayout;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public abstract class BaseSubjectActivity extends BaseActivity {

    /**
     * Root view inflated from getLayoutId in onCreate; the status layout is attached to it.
     */
    protected View contentView;

    //控制状态界面的视图对象
    private PageStatusLayout pageStatusLayout;

    //是否初始化过视图
    public boolean isReady = false;

    //页面跳转intent
    public Intent intent;

    //是否第一次启动
    private boolean isFirstStart = true;

    //定时器
    public Disposable disposable;


    //抽象方法，获取布局文件
    public abstract int getLayoutId();

    //获取默认界面
    public int getDefaultLayoutId() {
        return 0;
    }


    /**
     * 初始化页面状态布局
     */
    private void initPageStatus() {
        pageStatusLayout = new PageStatusLayout(this);
        // contentView must already exist, which is why onCreate calls this last.
        ViewUtils.attachView(contentView, pageStatusLayout, false);
    }

    private void initIntent() {
        intent = getIntent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before inflating, so the layout is built for that
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Inflated without a parent so the same view object can be kept in contentView and handed
        // to setContentView.
        contentView = View.inflate(this, getLayoutId(), null);
        setContentView(contentView);
        // isReady is true here only until onStart clears it, then true again from onResume until
        // the next onPause, onStop, onRestart or onDestroy.
        isReady = true;
        //初始化intent
        initIntent();
        //初始化状态布局
        initPageStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isReady = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isReady = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isReady = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isReady = true;

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared on start so isReady stays false until onResume.
        isReady = false;

        // Cleared after onFirstStarted, so it runs on the first onStart of this instance only; a
        // recreated activity starts again with true.
        if (isFirstStart) {
            onFirstStarted();
            isFirstStart = false;
        }
        onStarted();

        //重新开启轮询定时任务
        startIntervalTask(0, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isReady = false;

        // disposable stays null until startIntervalTask runs with a non-zero period, hence the
        // check.
        if (disposable != null) {
            //取消轮询任务
            disposable.dispose();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

    }

    /**
     * 第一次启动
     */
    public void onFirstStarted() {

    }

    /**
     * 每次启动
     */
    public void onStarted() {

    }

    /**
     * A period of 0 returns at once, so the call from onStart starts nothing. The first tick comes
     * one period in: period 5 ticks at 5, 10 and 15 seconds. The last observeOn wins, so onTick
     * runs on Schedulers.io(), not the main thread. Errors are printed and end the ticking, and
     * DESTROY also ends it.
     */
    protected void startIntervalTask(long period, final TickListener listener) {
        if (period == 0) {
            return;
        }
        // Each call replaces disposable, so onStop disposes only the most recently started task.
        disposable = Observable.interval(period, TimeUnit.SECONDS)
                .compose(this.<Object>bindToLifecycleMain(ActivityEvent.DESTROY))
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Object>() {
                               @Override
                               public void accept(Object o) {
                                   // listener may be null, in which case each tick does nothing.
                                   if (listener != null) {
                                       listener.onTick();
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
    }

    public interface TickListener {
        void onTick();
    }

    /**
     * 隐藏所有状态界面
     */
    public void hideStatusPage() {
        pageStatusLayout.showStatus(PageStatusLayout.STATUS_HIDDEN);
    }

    /**
     * 展示内容界面
     */
    public void showContentPage() {
        // Sets the same STATUS_HIDDEN state as hideStatusPage.
        pageStatusLayout.showStatus(PageStatusLayout.STATUS_HIDDEN);
    }

    /**
     * 展示错误界面
     */
    public void showErrorPage() {
        pageStatusLayout.showStatus(PageStatusLayout.STATUS_LOAD_FAILED);
    }

    /**
     * 展示空白界面
     */
    public void showEmptyPage() {
        pageStatusLayout.showStatus(PageStatusLayout.STATUS_EMPTY);
    }

    /**
     * 展示初始界面
     */
    public void showDefaultPage() {
        pageStatusLayout.showStatus(PageStatusLayout.STATUS_NOT_AVAILABLE);
    }

    /**
     * 展示网络错误界面
     */
    public void showNetworkErrorPage() {
        pageStatusLayout.showStatus(PageStatusLayout.STATUS_NETWORK_ERROR);
    }

    /**
     * 展示超时界面
     */
    public void showTimeoutPage() {
        pageStatusLayout.showStatus(PageStatusLayout.STATUS_TIMEOUT);
    }

    /**
     * 展示加载中界面
     */
    public void showLoadingPage() {
        pageStatusLayout.showStatus(PageStatusLayout.STATUS_LOADING);
    }


    /**
     * 为内容界面设置点击事件
     */
    public void setContentListener(final View.OnClickListener listener) {
        // Each setXxxListener shows its status at once and passes a wrapper that calls listener on
        // click; listener must be non-null, since the wrapper calls it unchecked.
        pageStatusLayout.showStatus(PageStatusLayout.STATUS_HIDDEN, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /**
     * 为加载中界面设置点击事件
     */
    public void setLoadingListener(final View.OnClickListener listener) {
        pageStatusLayout.showStatus(PageStatusLayout.STATUS_LOADING, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /**
     * 为空白界面设置点击事件
     */
    public void setEmptyListener(final View.OnClickListener listener) {
        pageStatusLayout.showStatus(PageStatusLayout.STATUS_EMPTY, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }


    public void setTimeoutListener(final View.OnClickListener listener) {
        pageStatusLayout.showStatus(PageStatusLayout.STATUS_TIMEOUT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /**
     * 为网络错误界面设置点击事件
     */
    public void setNetworkErrorListener(final View.OnClickListener listener) {
        pageStatusLayout.showStatus(PageStatusLayout.STATUS_NETWORK_ERROR, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /**
     * 为初始界面设置点击事件
     */
    public void setDefaultListener(final View.OnClickListener listener) {
        // STATUS_NOT_AVAILABLE is the status showDefaultPage shows.
        pageStatusLayout.showStatus(PageStatusLayout.STATUS_NOT_AVAILABLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /**
     * 为重试界面设置点击事件
     */
    public void setErrorRetryListener(final View.OnClickListener listener) {
        pageStatusLayout.showStatus(PageStatusLayout.STATUS_LOAD_FAILED, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /**
     * 隐藏状态界面并设置点击事件
     */
    public void setHideListener(final View.OnClickListener listener) {
        pageStatusLayout.showStatus(PageStatusLayout.STATUS_HIDDEN, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /**
     * 展示界面被改变监听
     */
    public void onVisibilityChanged(boolean isVisible) {
    }

    /**
     * 获取某个参数
     *
     * @return 默认false
     */
    public boolean getBooleanParam(String key) {
        // intent is set in onCreate, so this must run after it; a missing key gives false, as does
        // an extra that is not a boolean.
        if (intent.hasExtra(key)) {
            return intent.getBooleanExtra(key, false);
        }
        return false;
    }


    /**
     * 获取某个参数
     *
     * @return 默认空字符串
     */
    public String getStringParam(String key) {
        // A missing key gives an empty string, while a key present with a non-String value gives
        // null from getStringExtra.
        if (intent.hasExtra(key)) {
            return intent.getStringExtra(key);
        }
        return "";
    }

}
