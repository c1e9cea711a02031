package com.android.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.common.view.MsgView;
import com.android.common.view.MsgViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void phoneCheckAcceptsOnlyElevenDigitMobiles() {
        assertTrue(PhoneUtils.isValidPhone("13812345678"));
        assertFalse(PhoneUtils.isValidPhone("12812345678"));
        assertFalse(PhoneUtils.isValidPhone("1381234567"));
        assertFalse(PhoneUtils.isValidPhone("138123456789"));
    }

    @Test
    public void clearCacheEmptiesTheCacheDirAndKeepsIt() throws IOException {
        File cacheDir = AppUtils.getApp().getCacheDir();
        File sub = new File(cacheDir, "img");
        assertTrue(sub.mkdirs());
        new FileOutputStream(new File(sub, "a.jpg")).close();
        new FileOutputStream(new File(cacheDir, "b.tmp")).close();

        CacheUtils.clearCache(AppUtils.getAppContext());

        assertTrue(cacheDir.isDirectory());
        assertEquals(0, cacheDir.listFiles().length);
    }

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
