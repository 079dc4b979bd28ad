/*
 * Sends a POST request that asks for user details, with only username and token as fields. getUrl
 * gives the relative path, and the result goes to the caller's ResultCallback.
 */
package com.pelnora.message.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.network.okhttp.request.BaseProtocol;

/**
 * 获取环信用户信息
 *
 */
public class HXGetuserinfoProtocol extends BaseProtocol {


    public HXGetuserinfoProtocol(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return "Getuserinfo.json";
    }

    public void getUserInfo(String userName, String tokenStr, ResultCallback resultCallbacks) {
        // A null or empty token becomes the four-letter text "null", so the token field is always
        // present in the request.
        if (TextUtils.isEmpty(tokenStr)) {
            tokenStr = "null";
        }
        addRequestKeyValue("username", userName);
        addRequestKeyValue("token", tokenStr);
        requestPost(resultCallbacks);
    }

}
