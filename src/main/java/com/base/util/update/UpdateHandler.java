/*
 * Decides whether an app update exists by comparing the installed version name with the one
 * carried in an UpdateInfo. When one does, goToDownload passes the update's URL to
 * DownloadService, which runs the download.
 */
package com.base.util.update;

import android.app.Activity;
import android.content.Intent;

import com.base.util.ContextUtils;

public class UpdateHandler {
	private Activity activity;
	private UpdateInfo updateInfo;

	private boolean isBackstage;

	/**
	 * 有升级
	 */
	public static int UPDATE = 2;
	/**
	 * 是最新版(或者不需要更新)
	 */
	public static int NEWETST = 1;
	public static int UNKNOWN = 3;

	public UpdateHandler(Activity act, UpdateInfo updateInfo,
						 boolean isBackstage) {
		this.updateInfo = updateInfo;
		this.activity = act;
		this.isBackstage = isBackstage;
	}

	/**
	 * Returns UPDATE only when the remote version is strictly greater. An equal or older remote
	 * version gives NEWETST. A missing version name on either side, or a failed parse, gives
	 * UNKNOWN.
	 */
	public int compareVersion() {
		int latest = UNKNOWN;
		String oldVersion = ContextUtils.getVersionName(activity);
		String newVersion = updateInfo.getVersion();
		if (null == newVersion || null == oldVersion) {
			return UNKNOWN;
		}
		try {
			// Dots are removed and the remaining digits are read as one integer. For example,
			// "1.0.6" becomes 106 and "1.1.0" becomes 110, and since 110 > 106 the result is
			// UPDATE.
			int oldSws = Integer.parseInt(oldVersion.replace(".", ""));
			int newSws = Integer.parseInt(newVersion.replace(".", ""));
			if (newSws > oldSws) {
				latest = UPDATE;
			}else if(newSws < oldSws){
				latest = NEWETST;
			} else {
				latest=NEWETST;
			}
		} catch (Exception e) {
            e.printStackTrace();
			latest = UNKNOWN;
		}
		return latest;
	}

	public void goToDownload() {
		Intent intent = new Intent(activity.getApplicationContext(),
				DownloadService.class);
		// The address reaches the service under the "url" extra key.
		intent.putExtra("url", updateInfo.getUrl());
		activity.startService(intent);
	}
}
