/*
 * Splash screen that waits three seconds, then opens the ad screen and closes itself. The delay is
 * an RxJava timer whose Disposable is kept, so onDestroy can cancel the pending jump if the splash
 * goes away first.
 */
package com.branotra.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.android.common.base.BaseSubjectActivity;
import com.android.common.utils.ResourceUtils;
import com.branotra.R;
import com.branotra.ui.StatusBarUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class LauncherActivity extends BaseSubjectActivity {
    private Disposable delayDisposable;

    @Override
    public int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The app is already running and was only brought back to the front
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Finishing here skips both the status bar setup and the timer.
            finish();
            return;
        }

        StatusBarUtils.makeStatusBarTransparent(this);
        StatusBarUtils.setStatusBarDarkIcon(this, true);
        StatusBarUtils.setSystemUiFlags(this, 0);
        StatusBarUtils.setStatusBarColor(this, ResourceUtils.getColor(R.color.albumSheetBottom));

        startDelay();
    }

    @SuppressLint("CheckResult")
    private void startDelay() {
        // The emitted string only serves as a trigger, and the consumer ignores it. The delay runs
        // off the main thread, and the navigation is delivered back on it.
        delayDisposable = Observable.just("欢迎页面")
                .delay(3000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String message) throws Exception {
                        openActivity(AdActivity.class);
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != delayDisposable) {
            // Cancels the pending jump when the splash is destroyed before the three seconds pass.
            delayDisposable.dispose();
        }
    }
}
