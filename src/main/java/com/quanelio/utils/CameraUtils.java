/*
 * Gets a picture from the system camera or the gallery and saves it to a temporary file under
 * StoragePaths.imgTmpDir. showPickerDialog or takePhoto starts the outside activity with request
 * code 12001 (gallery) or 12002 (camera). The calling activity must pass its onActivityResult
 * arguments to this class's onActivityResult. That method decodes the image, writes it to
 * photoFile through ImageUtils and calls onNotify on the context if the context implements
 * OnImageDoneListener. With crop enabled, the image goes to ImageUtils.cropFromUri instead.
 */
package com.quanelio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.quanelio.global.StoragePaths;
import com.quanelio.controls.ActionSheetDialog;

import java.io.File;

public final class CameraUtils {
	Context context;
	Activity activity;
	
	/**
	 * Every save writes to this file. It is set from fileName when a dialog item is picked, so
	 * setFileName must be called before that to take effect.
	 */
	private File photoFile;
	String fileName = "tmp";
	private boolean useCrop = false;
	
	//侦听图片存储后的处理是否完成
	public interface OnImageDoneListener {
		void onNotify();
	}
	
	private OnImageDoneListener listener;
	
	/**
     * 启动系统相机或相册，返回的图片需在调用的Activity的
     * onActivityResult方法里交给本类的onActivityResult处理
     */
	public CameraUtils(Activity activity, Context context) {
		this(activity, context, false);
	}
	
	/**
     * 启动系统相机或相册，返回的图片需在调用的Activity的
     * onActivityResult方法里交给本类的onActivityResult处理
     */
	public CameraUtils(Activity activity, Context context, boolean crop) {
		this.activity = activity;
		this.context = context;
		this.useCrop = crop;
		
		try {
			// A context that does not implement the listener makes this cast throw. The exception
			// is caught and listener stays null, so no notification is sent.
			listener = (OnImageDoneListener)context;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 直接调用系统照相机来拍照
	 * 也可以从相册选取
	 */
	public final void showPickerDialog() {
		new ActionSheetDialog(context)
		.build()
		.setCancelable()
		.setCanceledOnTouchOutside()
		.addItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public final void onClick(int which) {
						FileUtils.createDirectory(StoragePaths.imgTmpDir);
						// The directory is created before the file object so the file can be
						// written there.
						photoFile = new File(StoragePaths.imgTmpDir, fileName);
						takePhoto();
					}
				})
		.addItem("选取图片", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public final void onClick(int which) {
						FileUtils.createDirectory(StoragePaths.imgTmpDir);
						photoFile = new File(StoragePaths.imgTmpDir, fileName);
						Intent intent = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.INTERNAL_CONTENT_URI);
			            intent.setType("image/*");
			            // The picked image comes back as request code 12001 in onActivityResult.
			            activity.startActivityForResult(intent, 12001);
					}
				})
		.show();
	}
	
	/**
	 * 返回调用该类获取的图片文件
	 * @return
	 */
	public final File getPhotoFile() {
		return photoFile;
	}
	
	/**
	 * 设置临时图片文件名
	 * @param fileName
	 */
	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	/**
	 * 启动系统照相机
	 */
	public final void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT asks the camera to write the full image to photoFile, so the 12002 branch
		// reads that file rather than the intent.
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(photoFile));
		activity.startActivityForResult(intent, 12002);
	}
	
	/**
	 * 从已有的界面中接收返回的数据
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Cancelled or failed results are dropped without notifying.
		if (resultCode != Activity.RESULT_OK) { // 此处的 RESULT_OK 是系统自定义得一个常量
			return;
		}

		// 接收返回图片
		switch (requestCode) {
		case 12001:
			// For a gallery pick, the intent's data is the chosen image's URI; the bitmap read
			// from it is rewritten into photoFile.
			Uri original = data.getData();
			if (original != null) {
				if(useCrop) {
					// In crop mode ImageUtils handles the image and this class never calls
					// onNotify.
					ImageUtils.cropFromUri(context, original);
				}
				else
				try {
					Bitmap bmp = MediaStore.Images.Media.getBitmap(context.getContentResolver(), original);
					ImageUtils.saveBitmap(bmp, photoFile);
					if (listener != null) {
						listener.onNotify();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 12002:
			try {
				if (photoFile != null) {
					if(useCrop) {
						ImageUtils.cropFromUri(context, Uri.fromFile(photoFile));
					}
					else
					try {
						// 按1/2采样读取拍摄的图片
						BitmapFactory.Options options = new BitmapFactory.Options();
						// inSampleSize 2 halves width and height, e.g. a 4000x3000 photo decodes
						// as 2000x1500, a quarter of the pixels. The result overwrites the file it
						// was read from.
						options.inSampleSize = 2;
						Bitmap bmp = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), options);
						ImageUtils.saveBitmap(bmp, photoFile);
						if (listener != null) {
							listener.onNotify();
						}
					} catch (Exception e) {
						LogUtils.error(e.toString());
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 12003:
			Bundle extras = data.getExtras();
			if (extras != null) {
				// A 12003 result carries its image as a Bitmap in the "data" extra, and the bitmap
				// is saved as is.
				Bitmap bmp = extras.getParcelable("data");
				if (bmp != null) {
					ImageUtils.saveBitmap(bmp, photoFile);
					if (listener != null) {
						listener.onNotify();
					}
				}
			}
			break;
		}
	}
}
