package com.blankj.utilcode.util;

import java.io.File;

/**
 * Stand-in for blankj utilcode's CleanUtils (com.blankj:utilcode is served only as an AndroidX build,
 * which cannot sit beside the support library), with the member the app calls: empties the app's internal
 * cache directory (/data/data/package/cache), keeping the directory.
 */
public final class CleanUtils {

    private CleanUtils() {
    }

    /** true when everything in the cache directory was deleted. */
    public static boolean cleanInternalCache() {
        return deleteContents(AppUtils.currentApplication().getCacheDir());
    }

    private static boolean deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return dir != null && dir.isDirectory();
        }
        boolean all = true;
        for (File f : files) {
            if (f.isDirectory()) {
                all &= deleteContents(f);
            }
            all &= f.delete();
        }
        return all;
    }
}
