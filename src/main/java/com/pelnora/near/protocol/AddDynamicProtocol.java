/*
 * Publishes a new post to "addpost.json". The content and pictures come from a DynamicDetail, and
 * the post is tagged with a fixed category id and a generated title before requestPost is called.
 */
package com.pelnora.near.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.network.okhttp.request.BaseProtocol;
import com.pelnora.near.data.DynamicDetail;

import org.json.JSONArray;

public class AddDynamicProtocol extends BaseProtocol {

    public AddDynamicProtocol(Context mContext) {
        super(mContext);
    }

    @Override
    protected String getUrl() {
        return "addpost.json";
    }

    public void addDynamic(String username, String token, DynamicDetail data,
                            ResultCallback resultCallbacks) {
        // As in the other protocol classes, a null or empty token is replaced by the literal
        // string "null" before it is added.
        String checkedId;
        if (TextUtils.isEmpty(token)) {
            checkedId = "null";
        } else {
            checkedId = token;
        }
        addRequestKeyValue("username", username);
        addRequestKeyValue("token", checkedId);
        addRequestKeyValue("content", data.getContent());
        // Category "4" is the same id that GetDynamicProtocol and GetDynamicDetailProtocol put in
        // their "catid=4" conditions when reading posts.
        addRequestKeyValue("catid", CATID.CATID_CIRCLE);
        addRequestKeyValue("pics", new JSONArray(data.getPics()));
        // The title is System.currentTimeMillis() written as a decimal string, so the caller never
        // supplies one.
        addRequestKeyValue("title", String.valueOf(System.currentTimeMillis()));

        requestPost(resultCallbacks);
    }

    /**
     * Category ids for this endpoint; CATID_CIRCLE is the only one defined.
     */
    public static final class CATID {
        public static final String CATID_CIRCLE = "4";
    }
}
