// Stand-in for okhttputils' RequestCall (com.zhy.http.okhttp, not served): sends the request
// asynchronously; parseNetworkResponse runs on OkHttp's thread, onResponse/onError on the main looper.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

	private final Request mRequest;

	public RequestCall(Request request) {
		mRequest = request;
	}

	@SuppressWarnings("unchecked")
	public void execute(final Callback callback) {
		OkHttpUtils.getInstance().getOkHttpClient().newCall(mRequest).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				sendError(call, e, callback);
			}

			@Override
			public void onResponse(final Call call, Response response) {
				// every response goes to the caller, which checks the code itself
				try {
					// okhttputils itself sends error status codes to onError; here they reach
					// parseNetworkResponse like any other response.
					final Object o = callback.parseNetworkResponse(response);
					OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(o);
						}
					});
				} catch (Exception e) {
					sendError(call, e, callback);
				} finally {
					response.close();
				}
			}
		});
	}

	private static void sendError(final Call call, final Exception e, final Callback callback) {
		OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
			@Override
			public void run() {
				callback.onError(call, e);
			}
		});
	}
}
