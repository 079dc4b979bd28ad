/*
 * Loads pages of category-4 posts from "Getpost.json" in four variants. All four send cond
 * "catid=4" together with page, pagesize, field and order keys. They differ only in the extra key
 * each adds. getDynamicList adds a city under "cn", while the other three add a "type" value of
 * "3", "4" or "1". Each method first replaces a null or empty token with the literal "null", then
 * finishes with requestPost.
 */
package com.pelnora.near.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.network.okhttp.request.BaseProtocol;

public class GetDynamicProtocol extends BaseProtocol {
    private static final int pageSie = 5;

    public GetDynamicProtocol(Context mContext) {
        super(mContext);
    }

    @Override
    protected String getUrl() {
        return "Getpost.json";
    }

    /**
     * This is the only variant that sends "cn" and no "type" key. The city string is passed
     * through unchanged.
     */
    public void getDynamicList(String username, String token,
                               int page, int pagesize, String city, String order, String field,
                               ResultCallback resultCallbacks) {
        String checkedId;

        if (TextUtils.isEmpty(token)) {
            checkedId = "null";
        } else {
            checkedId = token;
        }

        addRequestKeyValue("username", username);
        addRequestKeyValue("token", checkedId);
        addRequestKeyValue("cond", COND.COND_DYNAMIC);
        // Paging ints are sent as text; page 1 with pagesize 20 becomes "1" and "20".
        addRequestKeyValue("page", String.valueOf(page));
        addRequestKeyValue("pagesize", String.valueOf(pagesize));
        addRequestKeyValue("cn", city);
        addRequestKeyValue("field", field);
        addRequestKeyValue("order", order);
        requestPost(resultCallbacks);
    }


    /**
     * Sends the same keys as getFollowDynamicList, but with "type" set to TYPE_FAV, which is "3".
     */
    public void getFavDynamicList(String username, String token,
                                  int page, int pagesize, String order, String field,
                                  ResultCallback resultCallbacks) {
        String checkedId;

        if (TextUtils.isEmpty(token)) {
            checkedId = "null";
        } else {
            checkedId = token;
        }

        addRequestKeyValue("username", username);
        addRequestKeyValue("token", checkedId);
        addRequestKeyValue("cond", COND.COND_DYNAMIC);
        addRequestKeyValue("page", String.valueOf(page));
        addRequestKeyValue("pagesize", String.valueOf(pagesize));
        addRequestKeyValue("field", field);
        addRequestKeyValue("order", order);
        addRequestKeyValue("type", TYPE.TYPE_FAV);
        requestPost(resultCallbacks);
    }

    /**
     * Sends the same keys as getFavDynamicList, but with "type" set to TYPE_FOLLOW, which is "4".
     */
    public void getFollowDynamicList(String username, String token,
                                  int page, int pagesize, String order, String field,
                                  ResultCallback resultCallbacks) {
        String checkedId;

        if (TextUtils.isEmpty(token)) {
            checkedId = "null";
        } else {
            checkedId = token;
        }

        addRequestKeyValue("username", username);
        addRequestKeyValue("token", checkedId);
        addRequestKeyValue("cond", COND.COND_DYNAMIC);
        addRequestKeyValue("page", String.valueOf(page));
        addRequestKeyValue("pagesize", String.valueOf(pagesize));
        addRequestKeyValue("field", field);
        addRequestKeyValue("order", order);
        addRequestKeyValue("type", TYPE.TYPE_FOLLOW);
        requestPost(resultCallbacks);
    }

    /**
     * Sends the same keys as the two type variants above, but with type "1". That value is written
     * as a literal and has no constant in TYPE.
     */
    public void getMyDynamicList(String username, String token,
                                 int page, int pagesize, String order, String field,
                                 ResultCallback resultCallbacks) {
        String checkedId;

        if (TextUtils.isEmpty(token)) {
            checkedId = "null";
        } else {
            checkedId = token;
        }

        addRequestKeyValue("username", username);
        addRequestKeyValue("cond", COND.COND_DYNAMIC);
        addRequestKeyValue("token", checkedId);
        addRequestKeyValue("page", String.valueOf(page));
        addRequestKeyValue("pagesize", String.valueOf(pagesize));
        addRequestKeyValue("field", field);
        addRequestKeyValue("order", order);
        addRequestKeyValue("type", "1");
        requestPost(resultCallbacks);
    }

    /**
     * This is a separate copy of the "catid=4" fragment defined in GetDynamicDetailProtocol.COND.
     * Changing one copy does not change the other.
     */
    public static final class COND{
        // 查询动态
        public static final String COND_DYNAMIC = "catid=4";
    }

    /**
     * The "type" values sent by the list variants above.
     */
    public static final class TYPE{
        public static final String TYPE_FAV = "3";
        public static final String TYPE_FOLLOW = "4";
        public static final String TYPE_POST = "5";
    }

}
