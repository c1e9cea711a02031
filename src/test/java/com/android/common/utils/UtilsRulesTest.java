package com.android.common.utils;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.android.common.view.MsgView;
import com.android.common.view.MsgViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void badgeHidesAtZeroAndCapsAt99() {
        MsgView badge = new MsgView(AppUtils.getApp());
        MsgViewUtils.setBadgeNumber(badge, 0);
        assertEquals(View.GONE, badge.getVisibility());
        MsgViewUtils.setBadgeNumber(badge, 120);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("99+", badge.getText().toString());
    }
}
