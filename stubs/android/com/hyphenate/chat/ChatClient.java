// Plain stand-in for the Hyphenate help-desk SDK's ChatClient (com.hyphenate.chat), which no registry here serves.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.helpdesk.callback.Callback;

/**
 * No help-desk service exists here: this keeps the session state in memory only. register and logout
 * succeed; login succeeds for a non-empty user name and fails otherwise (the SDK's code 101); with no
 * service to check a password against, any password is taken. Callbacks run at once on the caller's thread.
 */
public class ChatClient {
    private static final ChatClient INSTANCE = new ChatClient();
    private String user;

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isLoggedInBefore() {
        return user != null;
    }

    public void register(String username, String password, Callback callback) {
        if (callback != null) callback.onSuccess();
    }

    public void login(String username, String password, Callback callback) {
        if (TextUtils.isEmpty(username)) {
            if (callback != null) callback.onError(101, "invalid user name");
            return;
        }
        synchronized (this) {
            user = username;
        }
        if (callback != null) callback.onSuccess();
    }

    /**
     * unbindToken is ignored here; in the help-desk SDK it decides whether the device's push token
     * is unbound on the server as part of logging out.
     */
    public void logout(boolean unbindToken, Callback callback) {
        synchronized (this) {
            user = null;
        }
        if (callback != null) callback.onSuccess();
    }
}
