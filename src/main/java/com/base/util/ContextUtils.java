/*
 * Static helpers that read device and app state through system services and the PackageManager,
 * such as network type, MAC, IMEI, version name, process name, meta-data and apps that accept
 * shared text. Others convert units, report screen width, and adjust UI: a pressed-image tint, an
 * emoji input filter and hiding the keyboard. The class keeps no fields, so each call stands
 * alone.
 */
package com.base.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.pelnora.context.data.ShareAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备、应用和界面相关的工具方法
 */
public final class ContextUtils {

	private ContextUtils() {
	}

	/**
	 * 网络状态：0 无网络，1 WIFI，2 其他网络
	 */
	public static int getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which counts as 0.
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected type other than WiFi, such as mobile, gives 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	/**
	 * 设备IMEI，系统不给时返回null
	 */
	public static String getDeviceImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// Without the phone-state permission, getDeviceId throws SecurityException, which maps
			// to null.
			return tm.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string, not null, when the package is not found.
			return "";
		}
	}

	/**
	 * 按下时图片变暗，松开恢复
	 */
	public static void setImageViewOnLongClickBg(ImageView imageView) {
		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView iv = (ImageView) v;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// MULTIPLY with gray darkens every pixel while the finger is down.
					iv.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					iv.clearColorFilter();
				}
				// Returning false lets the view's own click and long-click handling still run.
				return false;
			}
		});
	}

	public static int dp2Pix(Context context, float dp) {
		// Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// plus 0.5 gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 当前进程名
	 */
	public static String getProcessName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		int pid = android.os.Process.myPid();
		// Matches this process id against the running processes; null when no entry matches.
		for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			if (info.pid == pid) {
				return info.processName;
			}
		}
		return null;
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 过滤表情符号的输入
	 */
	public static InputFilter getEmojiInputFilter() {
		return new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder sb = new StringBuilder();
				// Example: input "a" followed by a two-char emoji keeps only "a", and sb is
				// returned; plain text returns null.
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					int type = Character.getType(c);
					// Drops both halves of any surrogate pair, which covers characters beyond
					// U+FFFF, and any char of type OTHER_SYMBOL.
					if (type != Character.SURROGATE && type != Character.OTHER_SYMBOL) {
						sb.append(c);
					}
				}
				// null表示原样接受
				return sb.length() == end - start ? null : sb;
			}
		};
	}

	/**
	 * AndroidManifest中application的meta-data值
	 */
	public static String getMetaValue(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the application declares none; getString also gives null for a
			// missing key or a non-string value.
			return ai.metaData == null ? null : ai.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 已安装的、能接收文本分享(ACTION_SEND text/plain)的应用
	 */
	public static List<ShareAppInfo> getShareAppInfo(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		List<ShareAppInfo> list = new ArrayList<ShareAppInfo>();
		// Flag 0 lists every matching activity, not only those in the default category.
		for (ResolveInfo ri : pm.queryIntentActivities(intent, 0)) {
			ShareAppInfo info = new ShareAppInfo();
			info.setLabel(ri.loadLabel(pm).toString());
			info.setIcon(ri.loadIcon(pm));
			info.setPackageName(ri.activityInfo.packageName);
			// Package and activity class name together identify the target component.
			info.setLauncherName(ri.activityInfo.name);
			list.add(info);
		}
		return list;
	}

	public static void hidesoftInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the decor view's window token, so the keyboard hides whichever view in the window
		// holds focus.
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}
}
