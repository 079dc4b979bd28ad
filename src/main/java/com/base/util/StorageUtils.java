/*
 * Resolves storage directories: a cache location that still works without external storage, and a
 * picture subdirectory hidden from media scans.
 */
package com.base.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * 存储目录工具
 */
public class StorageUtils {

	/**
	 * 磁盘缓存目录：优先外部存储的缓存目录，不可用时用内部缓存目录
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File dir = context.getExternalCacheDir();
		// The File is only a path; the directory is not created here.
		return new File(dir != null ? dir : context.getCacheDir(), uniqueName);
	}

	/**
	 * 图片目录下不被媒体库扫描的子目录(含.nomedia)，返回的路径以分隔符结尾
	 * @param dirId 图片目录的资源id，以其名称作目录名
	 * @param subDirId 子目录的资源id，以其名称作目录名
	 */
	public static String getUnScanPictureStorePath(Context context, int dirId, int subDirId) throws IOException {
		File dir = new File(BitmapUtils.getPictureStorePath(context, dirId),
				context.getResources().getResourceEntryName(subDirId));
		// The result of mkdirs is not checked, so an existing directory is fine; createNewFile
		// throws IOException when the marker cannot be made.
		dir.mkdirs();
		new File(dir, ".nomedia").createNewFile();
		return dir.getPath() + File.separator;
	}
}
