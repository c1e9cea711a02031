/*
 * Static helpers for the system bars. They colour the status and navigation bars, make them
 * transparent so content is drawn behind them, add system UI flags, and switch the status bar
 * icons to dark or light. The Activity overloads check the API level first and then pass the
 * activity's Window to the Window overloads. For the icon colour, MIUI's hidden window API is
 * tried first, then Meizu's hidden layout field, and last the standard light-status-bar flag.
 */
package com.branotra.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    /**
     * 设置布局底部（底部导航栏）的颜色
     * @param activity activity
     * @param color color
     */
    public static void setNavigationBarColor(Activity activity, int color) {
        // Below Lollipop the call does nothing and reports nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setNavigationBarColor(activity.getWindow(), color);
        }
    }

    /**
     * 设置布局顶部（状态栏）的颜色
     * @param activity activity
     * @param color color
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarColor(activity.getWindow(), color);
        }
    }

    /**
     * 设置魅族手机状态栏图标着色
     * @param window window
     * @param dark 更改状态栏图标颜色
     * @return 是否设置成功
     */
    private static boolean setMeizuStatusBarDarkIcon(Window window, boolean dark) {
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Both fields are looked up by reflection; on a system that lacks them the lookup
            // throws, and the method returns false.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag is a static field, so it is read with a null instance.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                // Only this one bit is set or cleared; the other Meizu flags keep their values.
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // The modified params take effect only after they are passed back to the window.
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 设置状态栏（顶部）图标着色
     * @param window window
     * @param dark 更改状态栏图标颜色
     * @return 是否设置成功
     */
    public static boolean setStatusBarDarkIcon(Window window, boolean dark) {
        // After a vendor method succeeds, the standard flag is applied too, and its result is
        // ignored; true is returned even below Marshmallow when a vendor method worked.
        if (setMiuiStatusBarDarkIcon(window, dark)) {
            setMarshmallowStatusBarDarkIcon(window, dark);
            return true;
        } else if (setMeizuStatusBarDarkIcon(window, dark)) {
            setMarshmallowStatusBarDarkIcon(window, dark);
            return true;
        } else {
            return setMarshmallowStatusBarDarkIcon(window, dark);
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setNavigationBarColor(Window window, int color) {
        // The bar colour is drawn only while the window draws the system bar backgrounds, so this
        // flag is added before the colour is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(color);
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColor(Window window, int color) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * 设置背景布局全屏、底部导航栏透明
     * @param activity activity
     */
    public static void makeNavigationBarTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            makeNavigationBarTransparent(activity.getWindow());
        }
    }

    /**
     * 设置背景布局全屏、顶部状态栏透明
     * @param activity activity
     */
    public static void makeStatusBarTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            makeStatusBarTransparent(activity.getWindow());
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public static void makeNavigationBarTransparent(Window window) {
        View decorView = window.getDecorView();
        // The content is laid out under the navigation bar, and the insets stay stable; OR-ing
        // with the current value keeps the flags already set.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public static void makeStatusBarTransparent(Window window) {
        View decorView = window.getDecorView();
        // The same pattern as for the navigation bar, with the content laid out under the status
        // bar instead.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 在状态栏现有的标志上再加上 flags（0 不改变任何标志）
     * @param activity activity
     * @param flags View.SYSTEM_UI_FLAG_* 标志
     */
    public static void setSystemUiFlags(Activity activity, int flags) {
        View decorView = activity.getWindow().getDecorView();
        // The flags can only be added here, never removed.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | flags);
    }

    /**
     * No API check is needed here: the chain of methods it calls handles unsupported systems
     * itself and returns false.
     */
    public static boolean setStatusBarDarkIcon(Activity activity, boolean dark) {
        return setStatusBarDarkIcon(activity.getWindow(), dark);
    }

    /**
     * 设置小米手机状态栏图标颜色
     * @param window window
     * @param dark 是否设置图标为深色
     * @return 是否设置成功
     */
    private static boolean setMiuiStatusBarDarkIcon(Window window, boolean dark) {
        Class<? extends Window> clazz = window.getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            // For a static field the object passed to getInt is ignored.
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (dark) {
                // setExtraFlags(value, mask) changes only the bits in the mask: passing the flag
                // sets it, and passing 0 clears it.
                setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);
            } else {
                setExtraFlags.invoke(window, 0, darkModeFlag);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean setMarshmallowStatusBarDarkIcon(Window window, boolean dark) {
        // Below Marshmallow the standard flag does not exist, so nothing changes and false is
        // returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            if (dark) {
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                // Only the light-status-bar bit is cleared; all other visibility flags stay as
                // they were.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
            }
            return true;
        }

        return false;
    }
}
