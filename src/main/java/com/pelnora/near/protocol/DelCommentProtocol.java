/*
 * Asks "delecomment.json" to delete the comment identified by itemid. Unlike the other calls here,
 * this uses the key "itemid" rather than "pid". A null or empty token is sent as the literal
 * "null", and requestPost receives the callback.
 */
package com.pelnora.near.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.network.okhttp.request.BaseProtocol;

public class DelCommentProtocol extends BaseProtocol {

    public DelCommentProtocol(Context mContext) {
        super(mContext);
    }

    @Override
    protected String getUrl() {
        return "delecomment.json";
    }

    public void delComment(String username, String token, String itemid,
                           ResultCallback resultCallbacks) {
        String checkedId;
        if (TextUtils.isEmpty(token)) {
            checkedId = "null";
        } else {
            checkedId = token;
        }
        addRequestKeyValue("username", username);
        addRequestKeyValue("token", checkedId);
        addRequestKeyValue("itemid", itemid);
        requestPost(resultCallbacks);
    }

}
