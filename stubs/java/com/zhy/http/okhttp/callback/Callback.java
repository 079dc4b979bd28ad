// Stand-in for okhttputils' Callback (com.zhy.http.okhttp, not served), in the form OkHttpClientManager
// overrides.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * okhttputils also calls onBefore and onAfter around a request; this stub has neither.
 */
public abstract class Callback<T> {

	// runs on OkHttp's thread
	public abstract T parseNetworkResponse(Response response) throws Exception;

	public abstract void onError(Call call, Exception e);

	public abstract void onResponse(T response);
}
