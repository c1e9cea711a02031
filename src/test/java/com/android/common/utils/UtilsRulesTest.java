/*
 * Checks three small rules under Robolectric: how the badge shows a count, which permission the
 * location request asks for, and how equalsIgnoreCase handles a null.
 */
package com.android.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.android.common.base.BaseFragmentTest;
import com.android.common.view.MsgView;
import com.android.common.view.MsgViewUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void badgeHidesAtZeroAndCapsAt99() {
        MsgView badge = new MsgView(AppUtils.getApp());
        // Zero hides the badge rather than showing "0".
        MsgViewUtils.setBadgeNumber(badge, 0);
        assertEquals(View.GONE, badge.getVisibility());
        // A count above 99 is shown as the fixed text 99+; 120 is one such case.
        MsgViewUtils.setBadgeNumber(badge, 120);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("99+", badge.getText().toString());
    }

    @Test
    public void locationPermissionAsksForFineLocation() {
        BaseFragmentTest.HostActivity activity = Robolectric.buildActivity(BaseFragmentTest.HostActivity.class).setup().get();
        // Reads the request back from the activity's shadow. The check is that fine location is
        // among the permissions asked for, not that it is the only one.
        PermissionUtils.getInstance().requestLocationPermission(activity);
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void equalsIgnoreCaseWithANullFirstStringIsFalse() {
        // A null first argument gives false instead of an exception.
        assertFalse(StringUtils.equalsIgnoreCase(null, "a"));
    }
}
