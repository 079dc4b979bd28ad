/*
 * Fetches one post's details from "getpostdetail.json". It builds a condition that joins the fixed
 * post category with the given item id.
 */
package com.pelnora.near.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.network.okhttp.request.BaseProtocol;

public class GetDynamicDetailProtocol extends BaseProtocol {
    private static final int pageSie = 5;

    public GetDynamicDetailProtocol(Context mContext) {
        super(mContext);
    }

    @Override
    protected String getUrl() {
        return "getpostdetail.json";
    }

    public void getDynamicDetail(String username, String token, String itemid, ResultCallback resultCallbacks) {
        String checkedId;

        if (TextUtils.isEmpty(token)) {
            checkedId = "null";
        } else {
            checkedId = token;
        }

        addRequestKeyValue("username", username);
        addRequestKeyValue("token", checkedId);
        // The condition is plain string concatenation. For example, itemid "12" yields "catid=4
        // and itemid = 12", and a null itemid would yield "catid=4 and itemid = null".
        addRequestKeyValue("cond", COND.COND_DYNAMIC + " and itemid = " + itemid);
        requestPost(resultCallbacks);
    }

    /**
     * The condition fragment for category 4, the same id that AddDynamicProtocol sends as "catid"
     * when creating a post.
     */
    public static final class COND{
        // 查询动态
        public static final String COND_DYNAMIC = "catid=4";
    }

}
