/*
 * Sends a POST request that asks for group details, with username, token and group id as request
 * fields. getUrl supplies the relative path for the request, and the outcome goes to the
 * ResultCallback passed to getgroupinfo. All three values must be added before requestPost, since
 * the request is sent at that point.
 */
package com.pelnora.message.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.network.okhttp.request.BaseProtocol;

/**
 * 获取环信群组信息
 *
 */
public class HXGetgroupinfoProtocol extends BaseProtocol {


    public HXGetgroupinfoProtocol(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return "getgroupinfo.json";
    }

    public void getgroupinfo(String userName, String tokenStr, String hxid,ResultCallback resultCallbacks) {
        // TextUtils.isEmpty is true for both null and "", so a missing token is sent as the
        // literal text "null" and the field is never left out.
        if (TextUtils.isEmpty(tokenStr)) {
            tokenStr = "null";
        }
        addRequestKeyValue("username", userName);
        addRequestKeyValue("token", tokenStr);
        addRequestKeyValue("groupid", hxid);
        requestPost(resultCallbacks);
    }

}
