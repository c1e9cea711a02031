/*
 * Clears the app's own storage areas (caches, files, databases, shared preferences) by building
 * each directory from the application context returned by AppUtils.getApp() and handing it to
 * FileUtils. Each method returns the boolean that FileUtils or Context.deleteDatabase reports, so
 * callers learn only whether that one step succeeded.
 */
package com.android.common.utils;

import java.io.File;

/**
 * 删除工具类
 */
public class CleanUtils {

    /**
     * Throwing here means reflection cannot create an instance either; all members are static.
     */
    private CleanUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 外部缓存
     */
    public static boolean clearExternalCache() {
        // The && short-circuits: when the SD card is not enabled, false is returned and the
        // external cache is never touched.
        return SDCardUtils.isSDCardEnabled()
                && FileUtils.deleteFilesInDir(AppUtils.getApp().getExternalCacheDir());
    }

    /**
     * 内部缓存
     *
     * @return bool
     */
    public static boolean clearInternalCache() {
        return FileUtils.deleteFilesInDir(AppUtils.getApp().getCacheDir());
    }

    /**
     * 数据库
     *
     * @return bool
     */
    public static boolean clearDatabases() {
        // Database and preference directories are siblings of the files directory, so the path is
        // its parent plus "databases" or "shared_prefs".
        return FileUtils.deleteFilesInDirByPath(AppUtils.getApp()
                .getFilesDir().getParent()
                + File.separator + "databases");
    }

    /**
     * 文件
     *
     * @return bool
     */
    public static boolean clearInternalFiles() {
        return FileUtils.deleteFilesInDir(AppUtils.getApp().getFilesDir());
    }


    /**
     * 配置文件
     *
     * @return the boolean
     */
    public static boolean clearSharedPrefs() {
        return FileUtils.deleteFilesInDirByPath(AppUtils
                .getApp().getFilesDir()
                .getParent() + File.separator + "shared_prefs");
    }


    /**
     * 删除目录下的文件
     *
     * @param path 目录路径
     * @return 布尔
     */
    public static boolean deleteFolderByPath(String path) {
        return FileUtils.deleteFilesInDirByPath(path);
    }

    /**
     * 删除数据库
     *
     * @param databaseName 数据库名
     */
    public static boolean deleteDatabaseByName(String databaseName) {
        // Goes through Context.deleteDatabase, which removes the named database by name rather
        // than by a path built here.
        return AppUtils.getApp().deleteDatabase(databaseName);
    }


    /**
     * 删除目录下的文件
     *
     * @param file 目录
     * @return 布尔
     */
    public static boolean deleteFile(File file) {
        return FileUtils.deleteFilesInDir(file);
    }
}
