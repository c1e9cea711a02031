/*
 * Two names that both answer PhoneUtils.isValidPhone.
 */
package com.android.common.utils;

/**
 * Same phone checks as PhoneUtils.
 */
public class PhoneUtil {

    private PhoneUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static boolean isMobile(String phone) {
        return PhoneUtils.isValidPhone(phone);
    }

    public static boolean isPhoneNumber(String phone) {
        return PhoneUtils.isValidPhone(phone);
    }
}
