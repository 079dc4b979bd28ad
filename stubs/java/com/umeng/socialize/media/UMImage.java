// Stand-in for Umeng share's image (com.umeng.socialize, not served): holds the bitmap to share.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

	public final Bitmap bitmap;

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
