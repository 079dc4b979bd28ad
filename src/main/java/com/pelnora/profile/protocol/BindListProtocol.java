/*
 * Posts a request to the "getbind.json" endpoint with a user name and a token, and passes the
 * result to the caller's ResultCallback through BaseProtocol's requestPost.
 */
package com.pelnora.profile.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.network.okhttp.request.BaseProtocol;

public class BindListProtocol extends BaseProtocol{
    public BindListProtocol(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return "getbind.json";
    }

    public void getbildlist(String userName, String token, ResultCallback resultCallbacks){
        // When the token is null or empty, the literal text "null" is sent in its place.
        String pToken = TextUtils.isEmpty(token) ? "null" : token;
        addRequestKeyValue("username",userName);
        addRequestKeyValue("token",pToken);
        requestPost(resultCallbacks);
    }

}
