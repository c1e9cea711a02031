/*
 * Turns an optional, app-installed login check into a singleton that BaseActivity can consult.
 * Screens ask the singleton, and it delegates to whatever checker is installed.
 */
package com.android.common.base;

import android.os.Bundle;

/**
 * Decides whether a login-only screen may open. The Application installs the checker that knows
 * the log-in state (and opens the login screen when it refuses); without one nothing is refused.
 */
public class LoginCheckManager implements BaseActivity.LoginChecker {

    private static final LoginCheckManager instance = new LoginCheckManager();

    /**
     * Static, so the checker can be installed before or after getInstance() is first used, and a
     * later call replaces it.
     */
    private static BaseActivity.LoginChecker loginChecker;

    private LoginCheckManager() {
    }

    public static LoginCheckManager getInstance() {
        return instance;
    }

    public static void setLoginChecker(BaseActivity.LoginChecker checker) {
        loginChecker = checker;
    }

    @Override
    public boolean checkLoginBeforeAction(String activityClassName, Bundle launchExtras) {
        // A null checker allows every launch; otherwise the installed checker's answer is returned
        // unchanged.
        return loginChecker == null || loginChecker.checkLoginBeforeAction(activityClassName, launchExtras);
    }
}
