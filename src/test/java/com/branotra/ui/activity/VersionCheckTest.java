/*
 * Checks that MainActivity, started with an installed version name older than the one the test
 * server reports, shows the update dialog with the server's notes and a 稍后再说 button.
 */
package com.branotra.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.android.common.view.AlertDialogBuilder;
import com.branotra.R;
import com.branotra.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    @Test
    public void newerServerVersionOpensUpdateDialogAfterStart() {
        TestSupport.server();
        // Edits Robolectric's package info before the activity starts, so the app's version check
        // reads 0.9.0.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.branotra").versionName = "0.9.0";
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog[] update = new Dialog[1];
        // Scans every dialog shown so far, not just the latest one, and keeps the
        // AlertDialogBuilder that is still showing with the update title.
        TestSupport.waitFor(() -> {
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown instanceof AlertDialogBuilder && shown.isShowing() && "新版本更新说明".equals(
                        ((TextView) shown.findViewById(R.id.tv_title)).getText().toString())) update[0] = shown;
            }
            return update[0] != null;
        });
        Dialog dialog = update[0];
        assertEquals("1. 首个版本", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        assertEquals("稍后再说", ((TextView) dialog.findViewById(R.id.tv_alert_dialog_negative)).getText().toString());
        // Destroys the activity so that nothing it started keeps running into later tests.
        main.pause().stop().destroy();
    }
}
