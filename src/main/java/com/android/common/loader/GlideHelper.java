/*
 * Static entry points to the process-wide Glide singleton: cache directory lookup, request
 * managers for each kind of lifecycle owner, and test hooks that install, configure or tear down
 * the singleton. The request-manager getters cast Glide.with's result to GlideRequestManager, so
 * they throw ClassCastException unless Glide hands back that type.
 */
package com.android.common.loader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * 注明：Glide工具类的封装，其中包含获取缓存、获取缓存目录、初始化加载配置。
 */
public final class GlideHelper {

    /**
     * No instances; every member is static.
     */
    private GlideHelper(){

    }

    /**
     * Returns the subdirectory of the app's cache directory with the given name, or null when no
     * cache directory is available; path is that directory's name.
     */
    @Nullable
    public static File getCacheFile(@NonNull Context context, @NonNull  String path){
        return Glide.getPhotoCacheDir(context,path);
    }

    @Nullable
    public static File getCacheDir(@NonNull Context context){
        return  Glide.getPhotoCacheDir(context);
    }

    @NonNull
    public static GlideRequestManager getRequestManager(@NonNull Context context){
        return (GlideRequestManager) Glide.with(context);
    }

    @NonNull
    public static Glide getGlide(@NonNull Context context){
        return Glide.get(context);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void setGlideInstance(Glide instance){
        Glide.init(instance);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void setGlideConfig(@NonNull Context context,@NonNull GlideBuilder builder){
        Glide.init(context,builder);
    }

    /**
     * Tears down the singleton so the next Glide.get or init starts from a new instance.
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void clearGlideInstance(){
        Glide.tearDown();
    }

    @NonNull
    public static GlideRequestManager getRequestManagerFor(@NonNull Activity activity) {
        return (GlideRequestManager) Glide.with(activity);
    }

    @NonNull
    public static GlideRequestManager getRequestManagerFor(@NonNull FragmentActivity activity) {
        return (GlideRequestManager) Glide.with(activity);
    }

    @NonNull
    public static GlideRequestManager getRequestManagerFor(@NonNull Fragment fragment) {
        return (GlideRequestManager) Glide.with(fragment);
    }

    @Deprecated
    @NonNull
    public static GlideRequestManager getRequestManagerFor(@NonNull android.app.Fragment fragment) {
        return (GlideRequestManager) Glide.with(fragment);
    }

    /**
     * Glide.with(View) finds the Fragment or Activity holding the view and ties the request to its
     * lifecycle.
     */
    @NonNull
    public static GlideRequestManager getRequestManagerFor(@NonNull View view) {
        return (GlideRequestManager) Glide.with(view);
    }

}
