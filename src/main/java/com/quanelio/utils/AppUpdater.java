/*
 * Asks the user whether to update, showing the given change log. On 更新 it downloads the package
 * from downloadUrl on a background thread into StoragePaths.apkFilePath, then asks the system to
 * install it; 取消 only closes the dialog.
 */
package com.quanelio.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.quanelio.global.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 提示更新，下载安装包后启动安装
 */
public class AppUpdater {
	private Activity activity;
	private String downloadUrl;
	private String log;

	public AppUpdater(Activity activity, String downloadUrl, String log) {
		this.activity = activity;
		this.downloadUrl = downloadUrl;
		this.log = log;
	}

	public void showUpdateDialog() {
		new AlertDialog.Builder(activity).setMessage(log)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Network and file work stay off the main thread, and download
								// also starts the installer from this worker thread.
								download();
							}
						}).start();
					}
				}).setNegativeButton("取消", null).show();
	}

	private void download() {
		try {
			// The directory is created first, because FileOutputStream cannot create missing
			// parent folders.
			FileUtils.createDirectory(StoragePaths.apkDir);
			File apk = new File(StoragePaths.apkFilePath);
			InputStream in = new URL(downloadUrl).openStream();
			FileOutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the stream; the test "> 0" also stops on a read of 0
			// bytes.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The MIME type tells the system to open the saved file with the package installer.
			intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
