/*
 * Asks for Android runtime permissions for a BaseActivity through RxPermissions and skips any
 * permission already granted. One shared instance holds no state, and every call creates a new
 * RxPermissions bound to the given activity. Some methods subscribe straight away and report the
 * single Boolean result to an optional callback. The others return a cold Observable that does
 * nothing until the caller subscribes, or null when the activity is null.
 */
package com.android.common.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.support.v4.app.ActivityCompat;

import com.android.common.base.BaseActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Silences lint about the Disposable returned by subscribe(), which these methods ignore.
 */
@SuppressLint("CheckResult")
public class PermissionUtils {

    /**
     * Created eagerly when the class loads; with no fields, sharing it across threads keeps
     * nothing.
     */
    private static final PermissionUtils instance = new PermissionUtils();

    private PermissionUtils() {

    }

    public static PermissionUtils getInstance() {
        return instance;
    }

    /**
     * 请求定位权限
     *
     * @param activity activity
     */
    public void requestLocationPermission(BaseActivity activity) {
        // A null activity ends the call quietly with no request and no callback.
        if (activity == null) return;
        RxPermissions rxPermissions = new RxPermissions(activity);
        // RxPermissions emits one Boolean for a multi-permission request, true only when every
        // listed permission is granted.
        rxPermissions
                .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
                )
                .subscribe(new Consumer<Boolean>() {
                    // The grant result is dropped, so the caller cannot tell whether location
                    // access was granted.
                    @Override
                    public void accept(Boolean granted) {
                        // the result is not used
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();

                    }
                });
    }

    /**
     * Same flow as the location request, for external storage read and write; the result is also
     * dropped.
     */
    public void requestStoragePermission(BaseActivity activity) {
        if (activity == null) return;
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        // the result is not used
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();

                    }
                });
    }


    /**
     * Returns null for a null activity, so callers must check before subscribing.
     */
    public Observable<Boolean> requestPermissionObservable(BaseActivity activity, String permission) {
        if (activity == null) return null;
        final RxPermissions rxPermissions = new RxPermissions(activity);
        return Observable.just(permission)
                .flatMap(new Function<String, ObservableSource<Boolean>>() {
                             @Override
                             public Observable<Boolean> apply(String p) {
                                 // An already granted permission yields true at once without
                                 // showing the system dialog.
                                 if (rxPermissions.isGranted(p)) {
                                     return Observable.just(true);
                                 } else {
                                     return rxPermissions.request(p);
                                 }
                             }
                         }
                );
    }

    public void requestPermission(final BaseActivity activity, final String permission) {
        requestPermission(activity, permission, null);
    }

    /**
     * The callback gets the request result, or false if the stream fails; with a null activity it
     * is never called.
     */
    public void requestPermission(final BaseActivity activity, final String permission,
                                  final Consumer<Boolean> cb) {
        if (activity == null) return;
        final RxPermissions rxPermissions = new RxPermissions(activity);
        Observable.just(permission)
                .flatMap(new Function<String, ObservableSource<Boolean>>() {
                             @Override
                             public Observable<Boolean> apply(String p) {
                                 if (rxPermissions.isGranted(p)) {
                                     return Observable.just(true);
                                 } else {
                                     return rxPermissions.request(p);
                                 }
                             }
                         }
                )
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean b) throws Exception {
                        // In RxJava 2, an exception thrown by cb here goes to the error consumer
                        // below, so cb may then be called a second time with false.
                        if (cb != null) cb.accept(b);
                        if (!b) {
                            ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only the message is logged, and the failure turns into a false result
                        // for the callback.
                        LogUtils.logError(throwable.getMessage());
                        if (cb != null) cb.accept(false);
                    }
                });
    }

    /**
     * Rx式的多个权限请求<br>
     * activity为null时返回null
     *
     * @param activity    activity
     * @param permissions 权限
     * @return 返回多个权限申请的Observable
     */
    public Observable<Boolean> requestPermissionsObservable(BaseActivity activity, final String... permissions) {
        // Like the single-permission variant, this returns null for a null activity and otherwise
        // needs a subscriber before anything happens.
        if (activity == null) return null;
        final RxPermissions rxPermissions = new RxPermissions(activity);
        return Observable.just(permissions)
                .map(new Function<String[], String[]>() {
                    @Override
                    public String[] apply(String[] permissions) {
                        // Keeps only the permissions not yet granted; for example, asking for
                        // CAMERA and RECORD_AUDIO with CAMERA already granted leaves just
                        // RECORD_AUDIO.
                        List<String> unrequestedPermissions = new ArrayList<>();
                        for (String permission : permissions) {
                            if (!rxPermissions.isGranted(permission)) {
                                unrequestedPermissions.add(permission);
                            }
                        }
                        return unrequestedPermissions.toArray(new String[]{});
                    }
                })
                .flatMap(new Function<String[], ObservableSource<Boolean>>() {
                             @Override
                             public Observable<Boolean> apply(String[] unrequestedPermissions) {
                                 // An empty array means nothing is left to ask for, including when
                                 // no permissions were passed, so true is emitted with no dialog.
                                 if (unrequestedPermissions.length == 0) {
                                     return Observable.just(true);
                                 }
                                 // Only the missing permissions are requested, and the emitted
                                 // true means all of them were granted in this request.
                                 return rxPermissions.request(unrequestedPermissions);
                             }
                         }
                );
    }

    /**
     * Passes no callback, so the result is discarded and errors are only logged.
     */
    public void requestPermissions(final BaseActivity activity, final String... permissions) {
        requestPermissions(activity, null, permissions);
    }

    /**
     * Same as requestPermissions with the callback placed before the varargs.
     */
    public void request(final BaseActivity activity, final Consumer<Boolean> cb,
                        final String... permissions) {
        requestPermissions(activity, cb, permissions);
    }

    /**
     * Filters out granted permissions, requests the rest, and then gives cb one Boolean; cb may be
     * null.
     */
    public void requestPermissions(final BaseActivity activity, final Consumer<Boolean> cb,
                                   final String... permissions) {
        if (activity == null) return;
        final RxPermissions rxPermissions = new RxPermissions(activity);
        Observable.just(permissions)
                .map(new Function<String[], String[]>() {
                    @Override
                    public String[] apply(String[] permissions) {
                        List<String> unrequestedPermissions = new ArrayList<>();
                        for (String permission : permissions) {
                            if (!rxPermissions.isGranted(permission)) {
                                unrequestedPermissions.add(permission);
                            }
                        }
                        return unrequestedPermissions.toArray(new String[]{});
                    }
                })
                .flatMap(new Function<String[], ObservableSource<Boolean>>() {
                             @Override
                             public Observable<Boolean> apply(String[] unrequestedPermissions) {
                                 if (unrequestedPermissions.length == 0) {
                                     return Observable.just(true);
                                 }
                                 return rxPermissions.request(unrequestedPermissions);
                             }
                         }
                )
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean b) throws Exception {
                        // Gets true only when every permission passed in is granted, whether
                        // earlier or in this request.
                        if (cb != null) cb.accept(b);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.logError(throwable.getMessage());
                        // Stream errors reach cb as false, the same value as a denial.
                        if (cb != null) cb.accept(false);
                    }
                });
    }

}
