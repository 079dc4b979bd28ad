/*
 * Callback with a single no-argument method, fired when an image is touched.
 */
package com.base.photo;

public interface OnImageTouchedListener {
	public void onImageTouched();
}
