/*
 * Requests one page of comments for post pid from "getcomment.json". The paging, sort and
 * condition arguments are passed through as request keys, and the callback is handed to
 * requestPost.
 */
package com.pelnora.near.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.network.okhttp.request.BaseProtocol;

public class GetCommentListProtocol extends BaseProtocol {
    private static final int pageSie = 5;

    public GetCommentListProtocol(Context mContext) {
        super(mContext);
    }

    @Override
    protected String getUrl() {
        return "getcomment.json";
    }

    /**
     * page and pagesize are turned into text with String.valueOf, so page 2 with pagesize 10 is
     * sent as "2" and "10". The cond, field and order arguments go out exactly as given, and a
     * null or empty token becomes "null".
     */
    public void getCommentList(String username, String token, String pid, String cond,
                               int page, int pagesize,
                               String field, String order,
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
        addRequestKeyValue("field", field);
        addRequestKeyValue("order", order);
        addRequestKeyValue("pid", pid);
        addRequestKeyValue("cond", cond);
        addRequestKeyValue("field", field);
        requestPost(resultCallbacks);
    }
}
