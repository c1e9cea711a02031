/*
 * Base activity that mirrors each lifecycle callback into a BehaviorSubject so RxJava streams can
 * be cut off at a lifecycle event. It also gathers shared screen behaviour: login-gated launches,
 * fragments found by class-name tag, loading dialogs and toasts, hiding the keyboard on outside
 * taps, and a two-press back exit. Every launch helper ends in startActivityWithFlagsAndExtras,
 * startActivityCompat or startActivityForResultFromWithExtras, and each of those first asks
 * shouldBlockForLogin and returns quietly when it blocks. Runnables posted to the decor view are
 * recorded so onDestroy can cancel any still pending. Subclasses must call super in lifecycle
 * overrides, or bound streams never end.
 */
package com.android.common.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.common.R;
import com.android.common.annotation.ActivityOption;
import com.android.common.utils.ResourceUtils;
import com.android.common.utils.StorageUtils;
import com.android.common.utils.ToastUtils;
import com.android.common.view.LoadingManager;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BaseActivity extends AppCompatActivity implements BaseView, LifecycleProvider<ActivityEvent> {

    /**
     * Holds the latest lifecycle event and replays it to each new subscriber, so a stream bound
     * late still sees the current state; only the lifecycle overrides below feed it.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject =
            BehaviorSubject.create();

    // Flag when the system is exiting after the back key is pressed
    private boolean isExiting = false;

    // Runnables posted through postRunnable/postRunnableDelayed, removed in onDestroy
    private final List<Runnable> postedRunnables = new ArrayList<>();

    public interface LoginChecker {
        boolean checkLoginBeforeAction(String activityClassName, Bundle launchExtras);
    }

    /**
     * Returns true, meaning the launch is dropped, only when the class carries ActivityOption with
     * reqLogin set and LoginCheckManager's check returns false; unannotated classes and reqLogin
     * false always pass.
     */
    public static boolean shouldBlockForLogin(Class<?> activityClass, Bundle nextExtras) {
        ActivityOption option = activityClass.getAnnotation(ActivityOption.class);
        if (option != null && option.reqLogin()) {
            return !LoginCheckManager.getInstance()
                    .checkLoginBeforeAction(activityClass.getName(), nextExtras);
        }
        return false;
    }

    @Override
    public String getPageName() {
        // Uses the runtime subclass's simple name, so a subclass MainActivity reports
        // "MainActivity" without overriding this.
        return getClass().getSimpleName();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch reaches the views first, so a tap on a widget still lands before the keyboard
        // is hidden; only ACTION_UP is checked, so hiding waits until the finger lifts.
        boolean result = super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View focusView = getCurrentFocus();
            if (focusView != null && isTouchOutsideEditText(focusView, ev)) {
                hideKeyboard(focusView);
            }
        }
        return result;
    }


    @ColorInt
    public int getColorValue(@ColorRes int colorRes) {
        return ContextCompat.getColor(this, colorRes);
    }

    public Drawable getDrawableValue(@DrawableRes int drawableRes) {
        return ContextCompat.getDrawable(this, drawableRes);
    }

    @Override
    @NonNull
    public Observable<ActivityEvent> lifecycle() {
        // hide() wraps the subject so callers can observe events but cannot cast it back and push
        // their own.
        return lifecycleSubject.hide();
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Whenever the system font scale differs from 1.0, a configuration from setToDefaults
        // (fontScale 1.0) is pushed back into the Resources, so text keeps its designed size
        // whatever the user's font setting.
        if (resources.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = new Configuration();
            configuration.setToDefaults();//设置默认
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    @NonNull
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        // Ends the stream at the event paired with the one current at subscription: CREATE to
        // DESTROY, START to STOP, RESUME to PAUSE, PAUSE to STOP, STOP to DESTROY; binding after
        // DESTROY errors with an OutsideLifecycleException.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    @Override
    @NonNull
    public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent event) {
        // Ends the stream when the subject emits the given event; since the subject replays its
        // latest value, binding to PAUSE while already paused completes the stream straight away.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 12001 passes a path built from getDefaultSaveRootPath(), "/" and the app
        // name to StorageUtils.handleSavePath. Other codes are ignored here.
        switch (requestCode) {
            case 12001:
                StorageUtils.handleSavePath(this.getActivity(), FileDownloadUtils.getDefaultSaveRootPath()
                        + "/" + ResourceUtils.getString(R.string.app_name));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Calls exitAfterDelay with no delay and no hint, which takes the immediate-exit branch; a
        // confirm-to-exit press goes through handleBack instead.
        exitAfterDelay(0, "");
    }


    @Override
    @CallSuper
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CREATE, START and RESUME are emitted after super and PAUSE, STOP and DESTROY before it,
        // so bound streams start once the activity is set up and stop before the framework tears
        // it down.
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        // Removing each recorded runnable from the decor view stops ones still queued or delayed
        // from running on a destroyed activity; ones that already ran are unaffected.
        for (Runnable runnable : postedRunnables) {
            getWindow().getDecorView().removeCallbacks(runnable);
        }
        super.onDestroy();
    }

    @Override
    @CallSuper
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    @CallSuper
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    @CallSuper
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    @CallSuper
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    /**
     * Subscribes and observes on Schedulers.io(). With a non-null event the stream also ends at
     * that event; with null it runs until it completes or is disposed.
     */
    public <T> ObservableTransformer<T, T> bindToLifecycleIo(final ActivityEvent event) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> subscribe) {
                if (event != null) {
                    return subscribe.compose(bindUntilEvent(event))
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io());
                } else {
                    return subscribe.subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io());
                }
            }
        };
    }

    /**
     * Same as bindToLifecycleIo, but items are delivered on the Android main thread so subscribers
     * can touch views, while the upstream work still subscribes on Schedulers.io().
     */
    public <T> ObservableTransformer<T, T> bindToLifecycleMain(final ActivityEvent event) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> subscribe) {
                if (event != null) {
                    return subscribe.compose(bindUntilEvent(event))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                } else {
                    return subscribe.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                }
            }
        };
    }

    /**
     * Returns this instance; onActivityResult uses it where StorageUtils needs an activity.
     */
    @Override
    public BaseActivity getActivity() {
        return this;
    }

    public BaseActivity getActivityContext() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    public void postRunnable(Runnable runnable) {
        postedRunnables.add(runnable);
        // Recorded before posting so onDestroy can remove it; the decor view runs it on the main
        // thread after the current message.
        getWindow().getDecorView().post(runnable);
    }

    public void postRunnableDelayed(Runnable runnable, int delay) {
        postedRunnables.add(runnable);
        // delay is in milliseconds, so 500 runs about half a second later unless onDestroy removes
        // it first.
        getWindow().getDecorView().postDelayed(runnable, delay);
    }

    public static void startActivityWithFlags(Context context, Class<?> nextClass, int flags) {
        startActivityWithFlagsAndExtras(context, nextClass, null, flags);
    }

    /**
     * NEW_TASK with CLEAR_TOP: if the target already sits in the task, the activities above it are
     * finished.
     */
    public void startActivityClearTop(Class<?> nextClass) {
        startActivityClearTopWithExtras(nextClass, null);
    }

    /**
     * Flags 0 stacks the new activity on the current task with default launch behaviour.
     */
    public void startActivityPlain(Class<?> nextClass) {
        startActivityPlainWithExtras(nextClass, null);
    }

    public void openActivity(Class<?> nextClass) {
        startActivityPlainWithExtras(nextClass, null);
    }

    public void openActivity(Class<?> nextClass, Bundle nextExtras) {
        startActivityPlainWithExtras(nextClass, nextExtras);
    }

    /**
     * Unlike the one-argument startActivity, this overload launches with flags 0 and leaves the
     * task intact.
     */
    public void startActivity(Class<?> nextClass, Bundle nextExtras) {
        startActivityPlainWithExtras(nextClass, nextExtras);
    }

    /**
     * No extras and no flags; the result returns to onActivityResult carrying requestCode.
     */
    public void startActivityForResult(Class<?> nextClass, int requestCode) {
        startActivityForResultFromWithExtras(this, nextClass, requestCode, null, 0);
    }

    public void startActivityForResultWithExtras(Class<?> nextClass, int requestCode,
                                                 Bundle nextExtras) {
        startActivityForResultFromWithExtras(this, nextClass, requestCode, nextExtras, 0);
    }

    /**
     * Goes through startActivityWithExtras, so the whole task is cleared and back will not return
     * here.
     */
    public void startActivity(Class<?> nextClass) {
        startActivityWithExtras(nextClass, null);
    }

    public void startActivityWithExtras(Class<?> nextClass, Bundle nextExtras) {
        // NEW_TASK together with CLEAR_TASK finishes every activity in the target's task before
        // starting it, leaving the target alone.
        startActivityWithFlagsAndExtras(this, nextClass, nextExtras, Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /**
     * Flags 0; options must be non-null, since startActivityCompat calls toBundle on it from API
     * 16 up.
     */
    public void startActivityWithOptions(Class<?> nextClass, ActivityOptionsCompat options) {
        startActivityCompat(this, nextClass, null, options, 0);
    }

    public void startActivityWithOptionsAndExtras(Class<?> nextClass, Bundle nextExtras,
                                                  ActivityOptionsCompat options) {
        startActivityCompat(this, nextClass, nextExtras, options, 0);
    }

    /**
     * Shows the fragment of its class if one is already added under its simple class name;
     * otherwise adds it, tagged with that name. State loss is allowed so calls after
     * onSaveInstanceState do not throw, but such a change may not survive a restore.
     */
    protected void showFragment(int layoutResId, Fragment nextFragment) {
        if (null == nextFragment) {
            return;
        }
        String tag = nextFragment.getClass().getSimpleName();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment f = fragmentManager.findFragmentByTag(tag);
        if (f != null) {
            ft.show(f);
        } else {
            ft.add(layoutResId, nextFragment, tag);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Removes whatever fragments sit in the container and adds this one under its simple class
     * name, so showFragment and hideFragment can find it later.
     */
    protected void replaceFragment(int layoutResId, Fragment nextFragment) {
        if (null == nextFragment) {
            return;
        }
        String tag = nextFragment.getClass().getSimpleName();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(layoutResId, nextFragment, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Looks up by the argument's simple class name, not by identity, so any instance of the same
     * class hides the added one; with no match the empty transaction is still committed.
     */
    protected void hideFragment(Fragment fragment) {
        if (null == fragment) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment f = fragmentManager.findFragmentByTag(fragment.getClass().getSimpleName());
        if (f != null) {
            ft.hide(f);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * On API 16 and up the options bundle is passed to startActivity; below that the options are
     * dropped and only the intent is used.
     */
    public static void startActivityCompat(Context context, Class<?> nextClass, Bundle nextExtras,
                                           ActivityOptionsCompat options, int flags) {
        if (shouldBlockForLogin(nextClass, nextExtras)) {
            return;
        }

        Intent nextIntent = new Intent(context, nextClass);
        // setFlags replaces every flag on the intent, so the caller's value is the full set and 0
        // means none.
        nextIntent.setFlags(flags);
        if (null != nextExtras) {
            nextIntent.putExtras(nextExtras);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            context.startActivity(nextIntent, options.toBundle());
        } else {
            context.startActivity(nextIntent);
        }
    }

    // Add check logic for the activity changes
    public static void startActivityWithFlagsAndExtras(Context context, Class<?> activityClass,
                                                       Bundle extras, int intentFlags) {
        // A blocked launch returns without starting anything and without telling the caller.
        if (shouldBlockForLogin(activityClass, extras)) {
            return;
        }
        Intent intent = new Intent(context, activityClass);
        intent.setFlags(intentFlags);
        if (null != extras) {
            intent.putExtras(extras);
        }
        // With a non-activity context such as the application, intentFlags should include
        // FLAG_ACTIVITY_NEW_TASK for the start to be accepted.
        context.startActivity(intent);
    }

    public void startActivityClearTopWithExtras(Class<?> nextClass, Bundle nextExtras) {
        startActivityWithFlagsAndExtras(this, nextClass, nextExtras,
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public void startActivityPlainWithExtras(Class<?> nextClass, Bundle nextExtras) {
        startActivityWithFlagsAndExtras(this, nextClass, nextExtras, 0);
    }

    // Add check logic for the activity ForResult changes
    public static void startActivityForResultFrom(AppCompatActivity context,
                                                  Class<?> activityClass, int reqCode,
                                                  int intentFlags) {
        startActivityForResultFromWithExtras(context, activityClass, reqCode, null, intentFlags);
    }

    /**
     * Takes an AppCompatActivity because only an activity receives the result; reqCode returns in
     * its onActivityResult, and login blocking works as in the other paths.
     */
    public static void startActivityForResultFromWithExtras(AppCompatActivity context,
                                                            Class<?> activityClass,
                                                            int reqCode, Bundle extras,
                                                            int intentFlags) {
        if (shouldBlockForLogin(activityClass, extras)) {
            return;
        }
        Intent intent = new Intent(context, activityClass);
        intent.setFlags(intentFlags);
        if (null != extras) {
            intent.putExtras(extras);
        }
        context.startActivityForResult(intent, reqCode);
    }

    /**
     * 显示toast信息
     */
    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void showLoading() {
        // Show and dismiss both go through LoadingManager.getInstance(); hideLoading and
        // hideDialog make the same dismiss call.
        LoadingManager.getInstance().show(this);
    }

    @Override
    public void hideLoading() {
        LoadingManager.getInstance().dismiss();
    }

    /**
     * Overload without a builder, identical to showLoading.
     */
    public void showDialog() {
        showLoading();
    }

    @Override
    public void showDialog(LoadingManager.LoadingBuilder builder) {
        LoadingManager.getInstance().show(this, builder);
    }

    @Override
    public void hideDialog() {
        LoadingManager.getInstance().dismiss();
    }

    /**
     * This method collects the view's location on the screen and dynamically checks if the Touched
     * Point (x,y) lies outside that rectangle.
     * Only a focused EditText that contains the touched point keeps the keyboard.
     * <br />
     *
     * @param view  focused view
     * @param event MotionEvent
     * @return false if the view is an EditText containing the touched point, true otherwise
     */
    protected boolean isTouchOutsideEditText(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            int w = view.getWidth();
            int h = view.getHeight();
            // x and y become the right and bottom edges; the test below subtracts w and h back,
            // giving an inclusive box. A 50x30 field at (100, 200) gives x=150, y=230, and a touch
            // at (120, 210) is inside.
            x += w;
            y += h;

            // Raw coordinates are screen-relative, matching getLocationOnScreen above.
            int rawX = (int) event.getRawX();
            int rawY = (int) event.getRawY();
            if (rawX >= x - w && rawX <= x && rawY >= y - h && rawY <= y) {
                // click access point is inside this EditText.
                return false;
            }
        }
        return true;
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED on screen.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Entry point for a confirm-to-exit back press, e.g. handleBack(2, hint).
     */
    public void handleBack(int delay, String hintWhenDelay) {
        exitAfterDelay(delay, hintWhenDelay);
    }

    @SuppressLint("CheckResult")
    protected void exitAfterDelay(int delay, String hintWhenDelay) {
        // Only a zero delay with an empty hint exits at once; a null hint or any non-zero delay
        // takes the confirm branch.
        if (delay == 0 && TextUtils.equals("", hintWhenDelay)) {
            //无提示直接退出
            super.onBackPressed();
        } else {
            // A second press while the window is open exits. With delay 2: a press at 0 s shows
            // the hint, one at 1 s exits, but one at 3 s finds isExiting reset and shows the hint
            // again.
            if (isExiting) {
                //快速返回
                super.onBackPressed();
            } else {
                isExiting = true;

                //有提示
                showToast(hintWhenDelay);
                // The timer emits once after delay seconds to close the window; binding to DESTROY
                // drops it if the activity dies first, and the reset runs on the main thread like
                // the back presses.
                Observable.timer(delay, TimeUnit.SECONDS)
                        .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                isExiting = false;
                            }
                        });
            }

        }
    }

}
