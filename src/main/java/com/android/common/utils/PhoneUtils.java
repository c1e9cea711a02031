/*
 * Phone helpers run against the Application context: dial a number, check the mainland mobile
 * format, and read ANDROID_ID.
 */
package com.android.common.utils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.regex.Pattern;

/**
 * 手机相关工具类
 */
public class PhoneUtils {

    // 11-digit mainland mobile number: 1, then 3-9, then nine digits.
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private PhoneUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Dials at once (ACTION_CALL); callers ask for CALL_PHONE first.
     */
    @SuppressLint("MissingPermission")
    public static void callPhone(String phoneNumber) {
        // The number goes into the tel: URI unencoded; ACTION_CALL dials without showing the
        // dialer first.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        // Required because the call is started from the Application, not from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppUtils.getApp().startActivity(intent);
    }

    public static boolean isValidPhone(String phone) {
        // Null gives false; "13000000000" matches, while "12000000000" or a 12-digit string does
        // not.
        return phone != null && MOBILE.matcher(phone).matches();
    }

    /**
     * The device's ANDROID_ID, "" when there is none.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        String id = Settings.Secure.getString(AppUtils.getApp().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Settings can return null; this gives "" instead.
        return id == null ? "" : id;
    }
}
