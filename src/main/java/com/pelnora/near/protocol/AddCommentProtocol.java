/*
 * Sends a comment on a post to the "addcomment.json" endpoint, either as a plain comment or as a
 * reply to someone. Both methods take the same path. They normalise the token, add each argument
 * under its request key, and then call requestPost with the caller's callback.
 */
package com.pelnora.near.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.network.okhttp.request.BaseProtocol;

public class AddCommentProtocol extends BaseProtocol {

    public AddCommentProtocol(Context mContext) {
        super(mContext);
    }

    @Override
    protected String getUrl() {
        return "addcomment.json";
    }

    /**
     * A null or empty token is sent as the literal four-character text "null" rather than left
     * out, so the "token" key is present on every request built here.
     */
    public void addComment(String username, String token, String pid, String content,
                           ResultCallback resultCallbacks) {
        String checkedId;
        if (TextUtils.isEmpty(token)) {
            checkedId = "null";
        } else {
            checkedId = token;
        }
        addRequestKeyValue("username", username);
        addRequestKeyValue("token", checkedId);
        addRequestKeyValue("pid", pid);// 动态id
        addRequestKeyValue("content", content);
        requestPost(resultCallbacks);
    }

    /**
     * Builds the same keys as addComment, with the same token fallback, and adds one more key,
     * "replyer". That extra key is the only difference between the two requests.
     */
    public void addReplyComment(String username, String token, String pid, String content, String replyer,
                                ResultCallback resultCallbacks) {
        String checkedId;
        if (TextUtils.isEmpty(token)) {
            checkedId = "null";
        } else {
            checkedId = token;
        }
        addRequestKeyValue("username", username);
        addRequestKeyValue("token", checkedId);
        addRequestKeyValue("pid", pid);// 动态id
        addRequestKeyValue("content", content);
        addRequestKeyValue("replyer", replyer);
        requestPost(resultCallbacks);
    }

}
