// Stand-in for okhttputils' request builder base (com.zhy.http.okhttp, not served): url, tag and params.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

	protected String mUrl;
	protected Object mTag;
	protected Map<String, String> mParams;

	@SuppressWarnings("unchecked")
	public T url(String url) {
		mUrl = url;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T tag(Object tag) {
		mTag = tag;
		return (T) this;
	}

	// null means no parameters
	@SuppressWarnings("unchecked")
	public T params(Map<String, String> params) {
		mParams = params;
		return (T) this;
	}

	public abstract RequestCall build();
}
