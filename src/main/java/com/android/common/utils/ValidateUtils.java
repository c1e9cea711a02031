/*
 * Phone number checks under two names; both pass the string unchanged to PhoneUtils.isValidPhone
 * and return its answer.
 */
package com.android.common.utils;

/**
 * 校验工具类; the phone checks are PhoneUtils'.
 */
public class ValidateUtils {

    private ValidateUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static boolean isMobileNumber(String phone) {
        return PhoneUtils.isValidPhone(phone);
    }

    public static boolean isPhone(String phone) {
        return PhoneUtils.isValidPhone(phone);
    }
}
