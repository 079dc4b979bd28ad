package com.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
	
	private ToastUtils() {
		
	}

	/**
	 * 显示持续时间较短的提示
	 * @param context 上下文
	 * @param msg 提示内容
	 */
	public static Toast showToastShort(Context context, CharSequence msg) {
		return showToast(context, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示持续时间较短的提示
	 * @param context 上下文
	 * @param msg 提示内容
	 */
	public static Toast showToastShort(Context context, int msg) {
		return showToast(context, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示持续时间较长的提示
	 * @param context 上下文
	 * @param msg 提示内容
	 */
	public static Toast showToastLong(Context context, CharSequence msg) {
		return showToast(context, msg, Toast.LENGTH_LONG);
	}

	/**
	 * 显示持续时间较长的提示
	 * @param context 上下文
	 * @param msg 提示内容
	 */
	public static Toast showToastLong(Context context, int msg) {
		return showToast(context, msg, Toast.LENGTH_LONG);
	}

	/**
	 * 显示指定持续时间的提示
	 * @param context 上下文
	 * @param msgId 提示内容资源id
	 * @param duration 时间
	 */
	public static Toast showToast(final Context context, final int msgId, final int duration) {
		Toast result = null;

		// A null context shows nothing and returns null, so callers must not rely on a returned
		// Toast.
		if (context == null) {
			result = null;
		} else {
			// The resource is resolved on the calling thread before any posting.
			String text = context.getString(msgId);
			result = showToast(context, text, duration);
		}
		return result;
	}

	/**
	 * 显示指定持续时间的提示
	 * @param context 上下文
	 * @param text 提示内容
	 * @param duration 时间
	 */
	public static Toast showToast(final Context context, final CharSequence text, final int duration) {
		Toast result = null;

		if (context != null) {
			// On the main thread the toast is shown at once and returned.
			if (Looper.getMainLooper() == Looper.myLooper()) {
				result = Toast.makeText(context, text, duration);
				result.show();
			} else {
				// Off the main thread the toast is posted to the main looper and null is returned,
				// since it does not exist yet.
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(context, text, duration).show();
					}
				});
			}
		}
		return result;
	}
}
