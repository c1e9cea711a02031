/*
 * Static getters and setters over one private SharedPreferences file, opened through AppUtils'
 * application on every call, so AppUtils.init must run first. Each setter writes with apply, which
 * updates memory at once and the disk later, so a read right after a write sees the new value.
 * Missing keys return each getter's default: empty strings, true for the first-run flags, 0 for
 * counters and null for the draft.
 */
package com.branotra;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.common.utils.AppUtils;

/**
 * The app's preferences: log-in session, chosen city, first-run and consent flags, the publish
 * draft and the unread counters.
 */
public class AppPrefs {

    private static SharedPreferences prefs() {
        return AppUtils.getApp().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Each put opens its own edit, so setting several keys makes several separate writes that are
     * not grouped together.
     */
    private static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private static void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getToken() {
        return prefs().getString("token", "");
    }

    public static void setToken(String token) {
        put("token", token);
    }

    public static String getUserId() {
        return prefs().getString("user_id", "");
    }

    public static void setUserId(String userId) {
        put("user_id", userId);
    }

    public static String getPhone() {
        return prefs().getString("phone", "");
    }

    public static void setPhone(String phone) {
        put("phone", phone);
    }

    /** The password of the customer-service chat account; nothing in the app sets another. */
    public static String getPass() {
        return prefs().getString("pass", "");
    }

    public static String getCity() {
        return prefs().getString("city", "");
    }

    public static void setCity(String city) {
        put("city", city);
    }

    public static String getCityId() {
        return prefs().getString("city_id", "");
    }

    public static void setCityId(String cityId) {
        put("city_id", cityId);
    }

    /**
     * Defaults to true, so a fresh install reads as a first run until setFirst(false) is called.
     */
    public static boolean isFirst() {
        return prefs().getBoolean("first", true);
    }

    public static void setFirst(boolean first) {
        put("first", first);
    }

    /** Whether the first-run consent dialog still has to show. */
    public static boolean isShow() {
        return prefs().getBoolean("show", true);
    }

    public static void setShow(boolean show) {
        put("show", show);
    }

    /** Id of the last notice shown, so each notice shows once. */
    public static int getNotice() {
        return prefs().getInt("notice", 0);
    }

    public static void setNotice(int notice) {
        put("notice", notice);
    }

    /**
     * null, not an empty string, means that no draft is saved, so callers must check for it.
     */
    public static String getSavePost() {
        return prefs().getString("save_post", null);
    }

    public static void setSavePost(String savePost) {
        put("save_post", savePost);
    }

    /** Set when publishing needed a log-in first, so the publish screen reopens after it. */
    public static boolean isJumpPost() {
        return prefs().getBoolean("jump_post", false);
    }

    public static void setJumpPost(boolean jumpPost) {
        put("jump_post", jumpPost);
    }

    public static int getMineMsg() {
        return prefs().getInt("mine_msg", 0);
    }

    public static void setMineMsg(int count) {
        put("mine_msg", count);
    }

    public static int getSortMsg() {
        return prefs().getInt("sort_msg", 0);
    }

    public static void setSortMsg(int count) {
        put("sort_msg", count);
    }
}
