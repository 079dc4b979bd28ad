/*
 * Removes the follow from username to the user in "to" through "delefollow.json". It takes the
 * same three keys as AddFollowProtocol. A null or empty token is replaced by the literal string
 * "null" before requestPost is called.
 */
package com.pelnora.near.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.network.okhttp.request.BaseProtocol;

public class DelFollowProtocol extends BaseProtocol {

    public DelFollowProtocol(Context mContext) {
        super(mContext);
    }

    @Override
    protected String getUrl() {
        return "delefollow.json";
    }

    public void delFollow(String username, String token, String to,
                          ResultCallback resultCallbacks) {
        String checkedId;
        if (TextUtils.isEmpty(token)) {
            checkedId = "null";
        } else {
            checkedId = token;
        }
        addRequestKeyValue("username", username);
        addRequestKeyValue("token", checkedId);
        addRequestKeyValue("to", to);
        requestPost(resultCallbacks);
    }


}
