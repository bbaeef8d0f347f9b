/*
 * Wraps the Universal Image Loader singleton to show images from URLs in ImageViews. The first
 * instance configures the shared loader once, guarded by the static initialized flag. That setup
 * uses a three-thread LIFO queue, a 2 MB weak-reference memory cache and a disk cache in
 * StoragePaths.imgCacheDir; later instances reuse it. Each display call builds fresh options that
 * show default_error while loading, for an empty URI and on failure.
 */
package com.quanelio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.quanelio.R;
import com.quanelio.global.StoragePaths;

import java.io.File;

/**
 * 使用了开源的UILimageLoader进行图片的缓存
 */
public final class ImageLoaderHelper {
	protected com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
	int errorImageRes;
	
	protected static boolean initialized = false;
	
	public ImageLoaderHelper(Context context) {
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		errorImageRes = R.drawable.default_error;
		
		// The flag is static, so the configuration built from the first Context stays in place for
		// the whole process.
		if(!initialized) {
			File cacheDir = new File(StoragePaths.imgCacheDir);
			com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(
						new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
				.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache()).memoryCacheSize(2 * 1024 * 1024)
				.diskCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCache(
						new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir))
				.imageDownloader(
						new com.nostra13.universalimageloader.core.download.BaseImageDownloader(
								context)).build();
			
			imageLoader.init(config);
			initialized = true;
		}
	}
	
	public final void displayImage(ImageView imageView, String url) {
		displayImage(imageView, url, true);
	}
	
	/**
	 * 根据图片的url在imageView上显示图片
	 * @param imageView
	 * @param url
	 * @param useCache 是否使用缓存
	 */
	public final void displayImage(ImageView imageView, String url, boolean useCache) {
		// RGB_565 uses 2 bytes per pixel instead of 4, halving bitmap memory; considerExifParams
		// applies the orientation stored in the image file.
		displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showImageOnLoading(errorImageRes).showImageForEmptyUri(errorImageRes)
			.showImageOnFail(errorImageRes).cacheInMemory(useCache).cacheOnDisk(useCache).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// With useCache false, both caches are cleared of every image, not only this url.
		if(!useCache) {
			imageLoader.clearMemoryCache();
			imageLoader.clearDiskCache();
		}
		imageLoader.displayImage(url, imageView, displayOptions,
				new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener());
	}
}
