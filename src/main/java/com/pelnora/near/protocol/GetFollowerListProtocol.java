/*
 * Requests one page of results from "getfollower.json" for username. It sends only the credentials
 * and the paging values.
 */
package com.pelnora.near.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.network.okhttp.request.BaseProtocol;

public class GetFollowerListProtocol extends BaseProtocol {

    public GetFollowerListProtocol(Context mContext) {
        super(mContext);
    }

    @Override
    protected String getUrl() {
        return "getfollower.json";
    }

    /**
     * A null or empty token becomes the literal "null". page and pagesize are stringified, so page
     * 3 with pagesize 15 is sent as "3" and "15", and all keys are added before requestPost runs.
     */
    public void getFollowerList(String username, String token,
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
