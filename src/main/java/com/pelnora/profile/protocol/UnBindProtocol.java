/*
 * Sends an unbind request to "unbind.json" with four key-value pairs: user name, site, open id and
 * token. It then calls requestPost with the caller's callback.
 */
package com.pelnora.profile.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.network.okhttp.request.BaseProtocol;

public class UnBindProtocol extends BaseProtocol{

    public UnBindProtocol(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return "unbind.json";
    }

    public void setunbind(String tel, String site, String openId,String token, ResultCallback resultCallbacks){
        // A null or empty token is sent as the literal text "null".
        String pToken = TextUtils.isEmpty((token)) ? "null" : token;
        addRequestKeyValue("username",tel);
        addRequestKeyValue("site",site);
        addRequestKeyValue("openid",openId);
        addRequestKeyValue("token",pToken);

        requestPost(resultCallbacks);
    }

}
