/*
 * Thin file helpers: make a directory with its parents, or delete a non-null file.
 */
package com.quanelio.utils;

import java.io.File;

public final class FileUtils {
	public static void createDirectory(String path) {
		new File(path).mkdirs();
	}

	public static void deleteFile(File file) {
		if (file != null) {
			file.delete();
		}
	}
}
