// Stand-in for okhttputils' POST builder (com.zhy.http.okhttp, not served): a url-encoded form, or a
// multipart form once a file is added.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

	private final List<Object[]> mFiles = new ArrayList<>(); // {name, filename, file}

	public PostFormBuilder addFile(String name, String filename, File file) {
		mFiles.add(new Object[]{name, filename, file});
		return this;
	}

	@Override
	public RequestCall build() {
		RequestBody body;
		if (mFiles.isEmpty()) {
			FormBody.Builder form = new FormBody.Builder();
			if (mParams != null) {
				for (Map.Entry<String, String> e : mParams.entrySet()) {
					form.add(e.getKey(), e.getValue());
				}
			}
			body = form.build();
		} else {
			MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
			if (mParams != null) {
				for (Map.Entry<String, String> e : mParams.entrySet()) {
					multipart.addFormDataPart(e.getKey(), e.getValue());
				}
			}
			for (Object[] f : mFiles) {
				String type = URLConnection.guessContentTypeFromName((String) f[1]);
				multipart.addFormDataPart((String) f[0], (String) f[1], RequestBody.create(
						MediaType.parse(type != null ? type : "application/octet-stream"), (File) f[2]));
			}
			body = multipart.build();
		}
		// Unlike okhttputils, which wraps the body so the callback hears upload progress, this
		// stub sends the form or multipart body as is.
		return new RequestCall(new Request.Builder().url(mUrl).tag(mTag).post(body).build());
	}
}
