package com.branotra;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.common.base.BaseActivity;
import com.android.common.base.LoginCheckManager;
import com.android.common.http.OkHttpFileConnection;
import com.android.common.utils.AppUtils;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * Sets up what the app needs app-wide: the application context that the utils hand out and the
 * log-in check that guards the screens marked reqLogin.
 */
public class HelpApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.init(this);
        FileDownloader.setupOnApplicationOnCreate(this).connectionCreator(new OkHttpFileConnection.OkHttpConnectionCreator()).commit();
        LoginCheckManager.getInstance().setLoginChecker(new BaseActivity.LoginChecker() {
            @Override
            public boolean checkLoginBeforeAction(String activityClassName, Bundle launchExtras) {
                return !TextUtils.isEmpty(AppPrefs.getToken());
            }
        });
    }
}
