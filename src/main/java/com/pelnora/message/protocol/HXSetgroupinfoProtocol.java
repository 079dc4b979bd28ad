/*
 * Sends a POST request that changes a group, carrying username, token, group id, logo, name and
 * intro to the path returned by getUrl. The caller's ResultCallback receives the outcome, and
 * every field is added before requestPost sends the request.
 */
package com.pelnora.message.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.network.okhttp.request.BaseProtocol;

/**
 * 修改群组信息
 *
 */
public class HXSetgroupinfoProtocol extends BaseProtocol {


    public HXSetgroupinfoProtocol(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return "setgroupinfo.json";
    }

    public void setgroupinfo(String userName, String tokenStr,String groupid,
                             String grouplogo,String groupname,String groupintro, ResultCallback resultCallbacks) {
        // Only the token gets a fallback, with null or empty sent as "null". The group id, logo,
        // name and intro are added exactly as the caller passed them.
        if (TextUtils.isEmpty(tokenStr)) {
            tokenStr = "null";
        }
        addRequestKeyValue("username", userName);
        addRequestKeyValue("token", tokenStr);
        addRequestKeyValue("groupid", groupid);
        addRequestKeyValue("grouplogo", grouplogo);
        addRequestKeyValue("groupname", groupname);
        addRequestKeyValue("groupintro", groupintro);
        requestPost(resultCallbacks);
    }

}
