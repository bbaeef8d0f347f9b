package com.quanelio.global;

import com.quanelio.utils.StorageUtils;

public final class StoragePaths {
    public static final String apkDir;
    public static final String apkFilePath;
    public static String imgTmpDir = "";
    public static String imgCacheDir = "com.mendhouse/cache/img/";

    static {
        StringBuilder stringBuilder = new StringBuilder(String.valueOf(StorageUtils.getStoragePath()));
        apkDir = stringBuilder.append("/com.mendhouse/apk/").toString();
        StringBuilder stringBuilder2 = new StringBuilder(String.valueOf(apkDir));
        apkFilePath = stringBuilder2.append("mendhouse.apk").toString();
        StringBuilder stringBuilder3 = new StringBuilder(String.valueOf(StorageUtils.getStoragePath()));
        imgTmpDir = stringBuilder3.append("/com.mendhouse/cache/imgtmp/").toString();
        StringBuilder stringBuilder4 = new StringBuilder(String.valueOf(StorageUtils.getStoragePath()));
        imgCacheDir = stringBuilder4.append("/com.mendhouse/cache/img/").toString();
    }
}
