/*
 * Bitmap helpers: proportional and fixed-size scaling, rotation, decoding a file to fit a box,
 * JPEG saving, URL download, a picture directory path and media-scanner notification. resizeBitmap
 * chains a bounds-only decode, a power-of-two sampled decode and, if the result is still too big,
 * matrixSize.
 */
package com.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 图片的缩放、旋转、下载和保存
 */
public class BitmapUtils {

	/**
	 * 按比例缩放到给定宽度(height传0)或给定高度(width传0)；两者都为0时原样返回
	 */
	public static Bitmap matrixSize(Bitmap bitmap, float width, float height) {
		float scale;
		if (width > 0) {
			// Width wins when both are set; the same factor is applied to both axes, e.g. 400x300
			// to width 200 gives scale 0.5 and 200x150.
			scale = width / bitmap.getWidth();
		} else if (height > 0) {
			scale = height / bitmap.getHeight();
		} else {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// The final true turns on filtering while scaling.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 读取图片文件并按比例缩小到不超过maxWidth x maxHeight
	 */
	public static Bitmap resizeBitmap(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated.
		BitmapFactory.decodeFile(path, opts);
		// 先按2的幂降采样，节省内存
		int sample = 1;
		// Doubles while the halved image still covers the box: 4000x3000 into 800x600 gives sample
		// 4 (1000x750), since 8 would give 500x375.
		while (opts.outWidth / (sample * 2) >= maxWidth && opts.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		// The smaller ratio makes both sides fit: 1000x750 into 800x500 gives min(0.8, 0.667), so
		// 667x500.
		float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		// With scale 1 or more the sampled bitmap is returned as is, so images smaller than the
		// box are not enlarged.
		return scale < 1 ? matrixSize(bitmap, bitmap.getWidth() * scale, 0) : bitmap;
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 以JPEG保存到文件
	 */
	public static void saveBitmaps(Context context, Bitmap bitmap, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			// finally closes the stream even when compress throws.
			out.close();
		}
	}

	/**
	 * 下载网络图片，失败返回null；需在子线程调用
	 */
	public static Bitmap returnBitMap(String url) {
		InputStream in = null;
		try {
			in = new URL(url).openStream();
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on success and on failure; in is still null if openStream threw.
			IOUtils.closeQuietly(in);
		}
	}

	/**
	 * 拉伸到width x height，bitmap为null时返回null
	 */
	public static Bitmap resizeBitmapInOldWay(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 应用的图片目录，以资源dirId的名称作目录名，不存在时创建
	 */
	public static String getPictureStorePath(Context context, int dirId) {
		File root = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// Uses internal files storage when getExternalFilesDir returns null, as it does when
		// external storage is unavailable.
		File dir = new File(root != null ? root : context.getFilesDir(), context.getResources().getResourceEntryName(dirId));
		dir.mkdirs();
		return dir.getPath();
	}

	/**
	 * 通知媒体库扫描新拍的照片
	 */
	public static void galleryAddPic(Context context, String path) {
		// With no mime types and no callback, the scanner infers the type and completion is not
		// reported.
		MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
	}
}
