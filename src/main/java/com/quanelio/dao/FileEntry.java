/*
 * Pairs a file with the form field name that RequestManager uses for its multipart part.
 */
package com.quanelio.dao;

import java.io.File;

public class FileEntry {
	private File file;
	private String name;

	public FileEntry(File file, String name) {
		this.file = file;
		this.name = name;
	}

	public File getFile() {
		return file;
	}

	public String getName() {
		return name;
	}
}
