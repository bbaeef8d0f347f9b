/*
 * Builds the app's storage directories and the download package path under the root from
 * StorageUtils, once when the class loads.
 */
package com.quanelio.global;

import com.quanelio.utils.StorageUtils;

public final class StoragePaths {
    public static final String apkDir;
    public static final String apkFilePath;
    public static String imgTmpDir = "";
    public static String imgCacheDir = "com.mendhouse/cache/img/";

    static {
        // Runs after the field initializers, so both image directories end up absolute.
        apkDir = StorageUtils.getStoragePath() + "/com.mendhouse/apk/";
        apkFilePath = apkDir + "mendhouse.apk";
        imgTmpDir = StorageUtils.getStoragePath() + "/com.mendhouse/cache/imgtmp/";
        imgCacheDir = StorageUtils.getStoragePath() + "/com.mendhouse/cache/img/";
    }
}
