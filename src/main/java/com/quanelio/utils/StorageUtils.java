/*
 * Returns the external storage directory path when external storage is mounted, and otherwise the
 * system root directory path.
 */
package com.quanelio.utils;

import android.os.Environment;

/**
 * 各类存储路径
 * 存在于手机存储上的一些路径，主要涉及到各类资源文件等
 */
public final class StorageUtils {
	
	public static String getStoragePath() {
        String storagePath = "";
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            // Appending the File to the empty string stores its path text.
            storagePath += Environment.getExternalStorageDirectory();
        } else {
            storagePath += Environment.getRootDirectory();
        }
        
        return storagePath;
	}
}
