/*
 * Sends a delete request for one post, identified by itemid, to "delepost.json" with the user name
 * and token; the result comes back through the callback given to requestPost.
 */
package com.pelnora.movement.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.network.okhttp.request.BaseProtocol;

public class DelePostProtocol extends BaseProtocol {

    public DelePostProtocol(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return "delepost.json";
    }

    public void delePost(String username, String token, String itemid, ResultCallback resultCallbacks) {
        // Uses the literal text "null" when the token is null or empty, the same rule every
        // protocol in this package applies.
        String str_token = (TextUtils.isEmpty(token) ? "null" : token);
        addRequestKeyValue("username", username);
        addRequestKeyValue("token", str_token);
        addRequestKeyValue("itemid",itemid);
        requestPost(resultCallbacks);
    }

}
