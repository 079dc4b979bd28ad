// Stand-in for okhttputils (com.zhy.http.okhttp), which no registry serves: a thin layer over okhttp3
// with the builders OkHttpClientManager calls. It really sends the requests.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

	private static OkHttpUtils sInstance;
	private final OkHttpClient mOkHttpClient = new OkHttpClient();
	private final Handler mDelivery = new Handler(Looper.getMainLooper());

	public static synchronized OkHttpUtils getInstance() {
		if (sInstance == null) {
			sInstance = new OkHttpUtils();
		}
		return sInstance;
	}

	// the client every RequestCall runs on (tests wait on its dispatcher)
	public OkHttpClient getOkHttpClient() {
		return mOkHttpClient;
	}

	public Handler getDelivery() {
		return mDelivery;
	}

	public static GetBuilder get() {
		return new GetBuilder();
	}

	public static PostFormBuilder post() {
		return new PostFormBuilder();
	}
}
