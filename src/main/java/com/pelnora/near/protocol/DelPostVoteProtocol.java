/*
 * Withdraws the user's vote on post pid through "delepostvote.json". It sends the same username,
 * token and pid keys as AddPostVoteProtocol. A null or empty token is sent as the literal "null"
 * before requestPost.
 */
package com.pelnora.near.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.network.okhttp.request.BaseProtocol;

public class DelPostVoteProtocol extends BaseProtocol {

    public DelPostVoteProtocol(Context mContext) {
        super(mContext);
    }

    @Override
    protected String getUrl() {
        return "delepostvote.json";
    }

    public void delPostVote(String username, String token, String pid,
                           ResultCallback resultCallbacks) {
        String checkedId;
        if (TextUtils.isEmpty(token)) {
            checkedId = "null";
        } else {
            checkedId = token;
        }
        addRequestKeyValue("username", username);
        addRequestKeyValue("token", checkedId);
        addRequestKeyValue("pid", pid);
        requestPost(resultCallbacks);
    }

}
