/*
 * Makes sure a save directory exists before files are written into it.
 */
package com.android.common.utils;

import com.android.common.base.BaseActivity;

import java.io.File;

/**
 * 存储工具类
 */
public class StorageUtils {

    private StorageUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Makes sure the save directory exists.
     */
    public static void handleSavePath(BaseActivity activity, String dirPath) {
        File dir = new File(dirPath);
        // An existing directory is left as it is; a failed mkdirs is only logged, so the caller is
        // not told.
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.logError("cannot create " + dirPath);
        }
    }
}
