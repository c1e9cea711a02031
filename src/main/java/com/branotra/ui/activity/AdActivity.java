/*
 * Shows a startup ad image for about three seconds, then opens the guide screen on first launch or
 * the main screen otherwise. onCreate asks the server for the startup_page parameter and loads the
 * returned image URL. At the same time it starts a countdown that updates the skip label each
 * second, and tapping the label leaves at once. Both exits end with finish, and onDestroy disposes
 * the countdown.
 */
package com.branotra.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.common.base.BaseSubjectActivity;
import com.android.common.loader.ImageLoaders;
import com.android.common.utils.ResourceUtils;
import com.branotra.AppPrefs;
import com.branotra.R;
import com.branotra.ui.StatusBarUtils;
import com.branotra.net.HelpApiManager;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 启动页界面
 */
public class AdActivity extends BaseSubjectActivity {

    private ImageView adImage;
    private TextView skipText;

    /**
     * Held so onDestroy can stop the timer; startCountdown assigns it during onCreate.
     */
    private Disposable countdownDisposable;

    @Override
    @SuppressLint("CheckResult")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // 窗口样式
        StatusBarUtils.makeStatusBarTransparent(this);
        StatusBarUtils.makeNavigationBarTransparent(this);
        StatusBarUtils.setStatusBarColor(this,Color.TRANSPARENT);
        StatusBarUtils.setNavigationBarColor(this,ResourceUtils.getColor(R.color.albumSheetBottom));
        // 广告接口
        HelpApiManager.getInstance().getHelpService()
                .parameter("startup_page")
                .compose(bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(tipBean -> {
                    // With a null response, an empty URL or a failed request, the image keeps
                    // whatever the layout gives it.
                    if (null != tipBean && !TextUtils.isEmpty(tipBean.getData())) {
                        ImageLoaders.getImageLoader().loadImage(adImage, tipBean.getData());
                    }
                }, throwable -> { });
        startCountdown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops further ticks, so no navigation starts after the screen is gone.
        if (null != countdownDisposable) {
            countdownDisposable.dispose();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ad;
    }

    // 倒计时结束后自动跳转
    @SuppressLint("CheckResult")
    private void startCountdown() {
        // Emits 0, 1, 2 and 3 at 0 s, 1 s, 2 s and 3 s. The label reads 跳过3, 跳过2, 跳过1, then 跳过0,
        // and navigation happens on that fourth tick, three seconds after start.
        countdownDisposable = Observable.intervalRange(0, 4, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        int num = 3 - aLong.intValue();
                        skipText.setText(String.format("跳过%1s",3 - aLong.intValue()));
                        // Only the last tick navigates, when aLong is 3 and num is 0.
                        if (num == 0){
                            // AppPrefs.isFirst picks between the guide and the main screen, the
                            // same test the skip label applies.
                            if (AppPrefs.isFirst()){
                                openActivity(GuideActivity.class);
                            }else {
                                openActivity(MainActivity.class);
                            }
                            finish();
                        }
                    }
                });
    }

    private void initView() {
        adImage = findViewById(R.id.iv_ad_content);
        skipText = findViewById(R.id.tv_ad_time);
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPrefs.isFirst()){
                    openActivity(GuideActivity.class);
                }else {
                    openActivity(MainActivity.class);
                }
                finish();
            }
        });
    }

}
