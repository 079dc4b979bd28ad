/*
 * Reads the Uri a crop result Intent carries under MediaStore.EXTRA_OUTPUT; null when the extra is
 * absent.
 */
package com.base.ui.crop;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 裁剪结果的读取
 */
public class Crop {

	/**
	 * 裁剪后图片的Uri
	 */
	public static Uri getOutput(Intent result) {
		return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}
}
