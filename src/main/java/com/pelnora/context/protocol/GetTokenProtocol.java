/*
 * Posts to the gettoken.json endpoint through BaseProtocol and hands the outcome to the caller's
 * callback. TokenHelper uses it and saves a successful response as the token.
 */
package com.pelnora.context.protocol;

import android.content.Context;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.network.okhttp.request.BaseProtocol;

/**
 * 获取Token
 */
public class GetTokenProtocol extends BaseProtocol {
    public GetTokenProtocol(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return "gettoken.json";
    }


    /**
     * 获取Token
     */
    public void getToken(ResultCallback resultCallbacks) {
        requestPost(resultCallbacks);
    }
}
