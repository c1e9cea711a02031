/*
 * Uses the latest dialog Robolectric recorded after each call as the dialog under test, so each
 * step opens its dialog just before that dialog is read.
 */
package com.android.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;

import com.android.common.base.BaseActivity;
import com.android.common.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 4: showLoading / hideLoading on activities and fragments, and back on the dialog. */
@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    public static class HostActivity extends BaseActivity {
    }

    public static class PlainFragment extends BaseFragment {
        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void initView() {
        }
    }

    @Test
    public void loadingDialogShowsHidesAndPassesBack() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        PlainFragment fragment = new PlainFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        activity.showLoading();
        // getLatestDialog returns the most recently shown dialog, here the one showLoading just
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        activity.hideLoading();
        assertFalse(dialog.isShowing());

        fragment.showLoading();
        Dialog fragmentDialog = ShadowDialog.getLatestDialog();
        // The fragment opens its own dialog instead of reusing the activity's.
        assertNotSame(dialog, fragmentDialog);
        assertTrue(fragmentDialog.isShowing());
        fragment.hideLoading();
        assertFalse(fragmentDialog.isShowing());

        final int[] backs = {0};
        activity.showDialog(new LoadingBuilder().setBackPressListener(new OnBackPressListener() {
            @Override
            public void onBackPressed() {
                backs[0]++;
            }
        }));
        Dialog backDialog = ShadowDialog.getLatestDialog();
        // Runs pending main-thread work so the dialog is fully shown before keys are sent to it.
        shadowOf(Looper.getMainLooper()).idle();
        // Down then up make one full back press; a count of 1 shows the listener fires once per
        // press.
        backDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        backDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, backs[0]);
        // The back listener leaves the dialog open; only hideDialog closes it.
        assertTrue(backDialog.isShowing());
        activity.hideDialog();
        assertFalse(backDialog.isShowing());
    }
}
