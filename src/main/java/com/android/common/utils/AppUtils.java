/*
 * A static holder for the Application, used by every util that needs a Context. getApp() returns
 * the stored instance. If init was never called, it looks up the process' current Application once
 * and caches it, so later calls skip the lookup.
 */
package com.android.common.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * Holds the Application for the static helpers. The Application calls init(this) in onCreate;
 * before that, getApp() falls back to the process' current Application.
 */
public class AppUtils {

    @SuppressLint("StaticFieldLeak")
    private static Application app;

    private AppUtils() {
        // Also throws when it is reached by reflection, so the class cannot be instantiated at
        // all.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        if (app == null) {
            try {
                // Reflective call to the framework's currentApplication(); the result is cached in
                // app.
                app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                // Any reflection failure becomes an IllegalStateException that names the missing
                // init call.
                throw new IllegalStateException("AppUtils.init(Application) was not called", e);
            }
        }
        return app;
    }

    public static Context getAppContext() {
        // The application context, so callers never hold an Activity through it.
        return getApp().getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    /**
     * versionName of this package, or "" when the package manager does not know it.
     */
    public static String getVersionName() {
        try {
            String name = getApp().getPackageManager()
                    .getPackageInfo(getApp().getPackageName(), 0).versionName;
            // versionName can be null in the manifest; this turns that into "" as well.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Opens the system installer for the APK at apkPath.
     */
    public static void installApk(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer; the read grant lets the
        // installer open the data URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
