// Stand-in for Umeng share's ShareAction (com.umeng.socialize, not served; a share service). share()
// records the request as lastShare and answers onCancel on the main looper, unless a test scripted
// the platform as shared with scriptShared.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashSet;
import java.util.Set;

public class ShareAction {

	private static final Set<SHARE_MEDIA> sShared = new HashSet<>();
	public static ShareAction lastShare;

	public SHARE_MEDIA platform;
	public String text;
	public String title;
	public String targetUrl;
	public UMImage media;
	private UMShareListener mListener;

	public ShareAction(Activity activity) {
	}

	// tests only: later shares to platform answer onResult (shared) or onCancel
	public static void scriptShared(SHARE_MEDIA platform, boolean shared) {
		if (shared) {
			sShared.add(platform);
		} else {
			sShared.remove(platform);
		}
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		mListener = listener;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	/**
	 * With no callback set, this throws on the main looper, while Umeng's ShareAction shares
	 * without one.
	 */
	public void share() {
		lastShare = this;
		final boolean shared = sShared.contains(platform);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (shared) {
					mListener.onResult(platform);
				} else {
					mListener.onCancel(platform);
				}
			}
		});
	}
}
