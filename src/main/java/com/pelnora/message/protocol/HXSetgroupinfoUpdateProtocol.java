/*
 * Posts to the same relative path as HXSetgroupinfoProtocol, but sends only username, token, group
 * id and group name, leaving out logo and intro. The caller's ResultCallback gets the response
 * once requestPost runs.
 */
package com.pelnora.message.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.network.okhttp.request.BaseProtocol;

/**
 * 修改群组名称
 *
 */
public class HXSetgroupinfoUpdateProtocol extends BaseProtocol {


    public HXSetgroupinfoUpdateProtocol(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return "setgroupinfo.json";
    }

    public void setgroupinfo(String userName, String tokenStr,String groupid,
                             String groupname,ResultCallback resultCallbacks) {
        // Same token rule as the other protocols here: null or "" goes out as the text "null".
        if (TextUtils.isEmpty(tokenStr)) {
            tokenStr = "null";
        }
        addRequestKeyValue("username", userName);
        addRequestKeyValue("token", tokenStr);
        addRequestKeyValue("groupid", groupid);
        addRequestKeyValue("groupname", groupname);
        requestPost(resultCallbacks);
    }

}
