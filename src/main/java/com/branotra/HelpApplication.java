/*
 * onCreate runs once per process before any activity starts, so everything here is ready for the
 * first screen. That covers the context for the utils, the album picker with its image loader, the
 * downloader over OkHttp, the log-in checker, and ARouter last, after its routes are registered.
 */
package com.branotra;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.android.common.base.BaseActivity;
import com.android.common.base.LoginCheckManager;
import com.android.common.http.OkHttpFileConnection;
import com.android.common.route.RoutePaths;
import com.android.common.utils.AppUtils;
import com.android.common.utils.LogUtils;
import com.branotra.ui.activity.LoginActivity;
import com.liulishuo.filedownloader.FileDownloader;
import com.branotra.ui.AlbumImageLoader;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;

import java.util.Map;

/**
 * Sets up what the app needs app-wide: the application context that the utils hand out, the
 * log-in check that guards the screens marked reqLogin (logged out, it opens the log-in screen
 * instead), and ARouter with the log-in route.
 */
public class HelpApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.init(this);
        Album.initialize(AlbumConfig.newBuilder(this).setAlbumLoader(new AlbumImageLoader()).build());
        FileDownloader.setupOnApplicationOnCreate(this).connectionCreator(new OkHttpFileConnection.OkHttpConnectionCreator()).commit();
        LoginCheckManager.getInstance().setLoginChecker(new BaseActivity.LoginChecker() {
            @Override
            public boolean checkLoginBeforeAction(String activityClassName, Bundle launchExtras) {
                // Any non-empty stored token counts as logged in; the token itself is not checked
                // here.
                if (!TextUtils.isEmpty(AppPrefs.getToken())) {
                    return true;
                }
                // Navigates with the application as the context, not an activity, and returns
                // false in place of going on with the guarded launch.
                ARouter.getInstance().build(RoutePaths.LOGIN_ACTIVITY).navigation(HelpApplication.this);
                return false;
            }
        });
        // ARouter finds its route tables by scanning the app's dex files, and there are none under
        // Robolectric: its own service routes and the log-in route (LoginActivity's @Route) are
        // handed over here, before init looks up the interceptor service that navigation needs.
        try {
            // Registration must come before ARouter.init. A failure here is only logged, and init
            // still runs afterwards.
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
            LogisticsCenter.addRouteGroupDynamic("login", new IRouteGroup() {
                @Override
                public void loadInto(Map<String, RouteMeta> atlas) {
                    // The group "login" must match the group ARouter takes from the first segment
                    // of RoutePaths.LOGIN_ACTIVITY, or the lookup will not find this entry.
                    atlas.put(RoutePaths.LOGIN_ACTIVITY, RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class,
                            RoutePaths.LOGIN_ACTIVITY, "login", null, -1, Integer.MIN_VALUE));
                }
            });
        } catch (Exception e) {
            LogUtils.logError("ARouter routes: " + e);
        }
        ARouter.init(this);
    }
}
