/*
 * Measures and deletes the app's internal cache folder and, when external storage is mounted, the
 * external one as well. Both public methods walk the folders recursively, through deleteDir and
 * getFolderSize. getFormatSize turns the byte total into a short text with a unit.
 */
package com.welnevex.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app's cache folders (internal, and external when mounted).
 */
public class CacheUtils {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Children are deleted before their folder, because a non-empty directory cannot be deleted.
     * The first failure stops the walk and returns false. A null folder counts as done, and the
     * cache folder itself is removed too.
     */
    private static boolean deleteDir(File dir) {
        if (dir == null) {
            return true;
        }
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    if (!deleteDir(new File(dir, child))) {
                        return false;
                    }
                }
            }
        }
        // A file that is already gone also counts as deleted.
        return dir.delete() || !dir.exists();
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /** For example 0 gives "0K", 1536 gives "1.5KB", 3 MB gives "3MB". */
    private static String getFormatSize(double size) {
        double kilo = size / 1024;
        if (kilo < 1) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int i = 0;
        // Divides by 1024 per step until the value is under 1024 or the unit reaches TB. For
        // example, 3145728 bytes gives kilo = 3072, which becomes 3 and "MB" after one step.
        while (kilo >= 1024 && i < units.length - 1) {
            kilo /= 1024;
            i++;
        }
        return new BigDecimal(kilo).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + units[i];
    }
}
