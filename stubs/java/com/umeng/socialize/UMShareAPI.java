// Stand-in for Umeng share's UMShareAPI (com.umeng.socialize, not served; a sign-in service). No client
// app signs in here: OAuth and profile requests are answered with onCancel on the main
// looper, unless a test scripted the platform's answer with scriptAuthResult.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

	private static final int ACTION_AUTHORIZE = 0;
	private static final int ACTION_GET_PROFILE = 2;

	private static UMShareAPI sInstance;
	private static final Map<SHARE_MEDIA, Map<String, String>> sScripted = new HashMap<>();

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static synchronized UMShareAPI get(Context context) {
		if (sInstance == null) {
			sInstance = new UMShareAPI();
		}
		return sInstance;
	}

	// tests only: later OAuth and profile requests for platform complete with data (null: cancel again)
	public static void scriptAuthResult(SHARE_MEDIA platform, Map<String, String> data) {
		sScripted.put(platform, data);
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, ACTION_AUTHORIZE, listener);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, ACTION_GET_PROFILE, listener);
	}

	// results come straight back from answer(), so nothing waits here
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
		final Map<String, String> data = sScripted.get(platform);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (data != null) {
					listener.onComplete(platform, action, new HashMap<>(data));
				} else {
					listener.onCancel(platform, action);
				}
			}
		});
	}
}
