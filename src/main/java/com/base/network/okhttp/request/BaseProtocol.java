/*
 * Base for request classes: each instance builds its own HttpRequest, subclasses add parameters or
 * a file, then call a request method that passes getUrl() and the callback to that HttpRequest.
 * The callback's fromCache flag selects the cached variant for plain and file posts.
 */
package com.base.network.okhttp.request;

import android.content.Context;
import android.text.TextUtils;

import com.base.network.okhttp.callback.ResultCallback;

import java.io.File;

/**
 * 请求协议
 */
public abstract class BaseProtocol {

    private Context mContext;
    protected HttpRequest httpRequest;

    public BaseProtocol(Context context) {
        this.mContext = context;
        // The HttpRequest keeps the application context rather than the one passed in.
        this.httpRequest = HttpRequest.build(mContext.getApplicationContext());
    }

    /**
     * 获取连接地址
     *
     * @return
     */
    protected abstract String getUrl();

    protected final void requestPost(ResultCallback resultCallback) {
        if(resultCallback.isFromCache()){
            httpRequest.postCache(resultCallback, getUrl());
        }else{
            httpRequest.post(resultCallback, getUrl());
        }
    }

    protected final void requestPostFile(ResultCallback resultCallback) {
        if(resultCallback.isFromCache()){
            httpRequest.postFlieCache(resultCallback, getUrl());
        }else {
            httpRequest.postFlie(resultCallback, getUrl());
        }
    }

    /**
     * isHost passes through: true prefixes the configured host to getUrl(), false treats getUrl()
     * as the full address.
     */
    protected final void requestGet(ResultCallback resultCallback, boolean isHost) {
        if(resultCallback.isFromCache()){
            httpRequest.get(resultCallback, getUrl(), isHost);
        }else {
            httpRequest.get(resultCallback, getUrl(), isHost);
        }
    }

    /**
     * 传递的参数
     *
     * @param key
     * @param value
     */
    protected final void addRequestKeyValue(String key, Object value) {
        // Skips null values and values whose toString() is empty; addRequestKeyNullValue below
        // adds them unfiltered.
        if (value != null && !TextUtils.isEmpty(value.toString()))
            httpRequest.addRequestKeyValue(key, value);
    }

    protected final void addRequestKeyNullValue(String key, Object value) {
        httpRequest.addRequestKeyValue(key, value);
    }

    protected final void setFile(File file) {
        httpRequest.setFile(file);
    }
}
