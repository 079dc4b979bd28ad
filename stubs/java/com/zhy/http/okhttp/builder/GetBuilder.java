// Stand-in for okhttputils' GET builder (com.zhy.http.okhttp, not served): params go to the query string.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

	@Override
	public RequestCall build() {
		HttpUrl.Builder url = HttpUrl.get(mUrl).newBuilder();
		if (mParams != null) {
			for (Map.Entry<String, String> e : mParams.entrySet()) {
				url.addQueryParameter(e.getKey(), e.getValue());
			}
		}
		return new RequestCall(new Request.Builder().url(url.build()).tag(mTag).build());
	}
}
