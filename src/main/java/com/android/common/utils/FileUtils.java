/*
 * Recursive emptying of directories, with results that tell missing, wrong-type and failed cases
 * apart.
 */
package com.android.common.utils;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils {

    private FileUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static boolean deleteFilesInDirByPath(String dirPath) {
        // A null path goes on as a null File and so gives false.
        return deleteFilesInDir(dirPath == null ? null : new File(dirPath));
    }

    /**
     * Deletes everything inside dir and keeps dir. A missing directory counts as done; a null
     * one or a plain file is a failure.
     */
    public static boolean deleteFilesInDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        // listFiles returns null on an I/O error; that case is treated like an empty directory and
        // reported as success.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Children are emptied before their directory is deleted; the first failure
                    // stops the walk and leaves the remaining entries in place.
                    if (!deleteFilesInDir(file) || !file.delete()) {
                        return false;
                    }
                } else if (!file.delete()) {
                    return false;
                }
            }
        }
        return true;
    }
}
