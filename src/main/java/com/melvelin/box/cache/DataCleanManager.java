/*
 * Empties the app's internal and external cache directories. Subdirectories are emptied first, so
 * each one has no entries left when its own delete runs. A missing directory, or one that cannot
 * be listed, is skipped without error.
 */
package com.melvelin.box.cache;

import android.content.Context;

import java.io.File;

/**
 * 清除应用缓存文件
 */
public class DataCleanManager {

    /**
     * 清除内部和外部缓存目录下的内容（目录本身保留）
     */
    public static void cleanApplicationData(Context context) {
        cleanInternalCache(context);
        cleanExternalCache(context);
    }

    // /data/data/包名/cache
    private static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    // /mnt/sdcard/Android/data/包名/cache，没有外部存储时为null
    private static void cleanExternalCache(Context context) {
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File directory) {
        if (directory == null || !directory.isDirectory()) {
            return;
        }
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            // Failed deletes are ignored, and File.delete returns false for a directory that still
            // holds entries.
            file.delete();
        }
    }
}
