/*
 * Sets a MsgView's text and visibility from an unread count, capping the number it shows at
 * MAX_COUNT; a null view is ignored.
 */
package com.android.common.view;

import android.view.View;

public class MsgViewUtils {

    private static final int MAX_COUNT = 99;

    private MsgViewUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * A count of 0 or less hides the badge; above 99 it reads "99+".
     */
    public static void setBadgeNumber(MsgView msgView, int count) {
        if (msgView == null) {
            return;
        }
        if (count <= 0) {
            msgView.setVisibility(View.GONE);
            return;
        }
        msgView.setVisibility(View.VISIBLE);
        // Example: 7 shows "7", 99 shows "99", 100 shows "99+".
        msgView.setText(count > MAX_COUNT ? MAX_COUNT + "+" : String.valueOf(count));
    }
}
