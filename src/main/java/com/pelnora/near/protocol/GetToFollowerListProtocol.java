/*
 * Requests one page of results from "gettofollower.json" for username. It sends the same
 * credential and paging keys as GetFollowerListProtocol and differs only in the endpoint.
 */
package com.pelnora.near.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.network.okhttp.request.BaseProtocol;

public class GetToFollowerListProtocol extends BaseProtocol {

    public GetToFollowerListProtocol(Context mContext) {
        super(mContext);
    }

    @Override
    protected String getUrl() {
        return "gettofollower.json";
    }

    /**
     * A null or empty token is sent as the literal text "null". The paging ints are stringified,
     * so page 2 with pagesize 20 is sent as "2" and "20", before requestPost is called with the
     * callback.
     */
    public void getToFollowerList(String username, String token,
                               int page, int pagesize,
                               ResultCallback resultCallbacks) {
        String checkedId;

        if (TextUtils.isEmpty(token)) {
            checkedId = "null";
        } else {
            checkedId = token;
        }

        addRequestKeyValue("username", username);
        addRequestKeyValue("token", checkedId);
        addRequestKeyValue("page", String.valueOf(page));
        addRequestKeyValue("pagesize", String.valueOf(pagesize));
        requestPost(resultCallbacks);
    }
}
