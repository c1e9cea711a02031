/*
 * Holds route path strings; LOGIN_ACTIVITY is the login screen's route.
 */
package com.android.common.route;

public class RoutePaths {

    public static final String LOGIN_ACTIVITY = "/login/LoginActivity";
}
