/*
 * Fetches sign-up information from "getJoininfo.json", keyed by the post id, which is sent as pid.
 * All four methods send username, token and pid. The single-record pair differ only by type: "0"
 * for own sign-ups and "1" for group ones, matching JoinPostProtocol.TYPE. The list pair add page
 * and pagesize, and only the group list sends type "1".
 */
package com.pelnora.movement.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.network.okhttp.request.BaseProtocol;

public class GetJoinInfoProtocol extends BaseProtocol {

    public GetJoinInfoProtocol(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return "getJoininfo.json";
    }

    /**
     * Requests the user's own sign-up for the post; type "0" equals
     * JoinPostProtocol.TYPE.SIGN_OWN.
     */
    public void getJoinInfo(String username, String token, String itemid, ResultCallback resultCallbacks) {
        String str_token = (TextUtils.isEmpty(token) ? "null" : token);
        addRequestKeyValue("username", username);
        addRequestKeyValue("token", str_token);
        // The method's itemid parameter is sent under the key pid.
        addRequestKeyValue("pid",itemid);
        addRequestKeyValue("type","0");
        requestPost(resultCallbacks);
    }

    public void getGroupJoinInfo(String username, String token, String itemid, ResultCallback resultCallbacks) {
        String str_token = (TextUtils.isEmpty(token) ? "null" : token);
        addRequestKeyValue("username", username);
        addRequestKeyValue("token", str_token);
        addRequestKeyValue("pid",itemid);
        addRequestKeyValue("type","1");
        requestPost(resultCallbacks);
    }

    /**
     * Sends no type field, unlike getGroupJoinInfoList. page and pagesie are turned into decimal
     * text, so page 2 with pagesie 10 sends "2" and "10".
     */
    public void getJoinInfoList(String username, String token, String itemid, int page, int pagesie, ResultCallback resultCallbacks) {
        String str_token = (TextUtils.isEmpty(token) ? "null" : token);
        addRequestKeyValue("username",username);
        addRequestKeyValue("token", str_token);
        addRequestKeyValue("pid", itemid);
        addRequestKeyValue("page", String.valueOf(page));
        addRequestKeyValue("pagesize", String.valueOf(pagesie));
        requestPost(resultCallbacks);
    }

    public void getGroupJoinInfoList(String username, String token, String itemid, int page, int pagesie, ResultCallback resultCallbacks) {
        String str_token = (TextUtils.isEmpty(token) ? "null" : token);
        addRequestKeyValue("username",username);
        addRequestKeyValue("token", str_token);
        addRequestKeyValue("pid", itemid);
        addRequestKeyValue("type","1");
        addRequestKeyValue("page", String.valueOf(page));
        addRequestKeyValue("pagesize", String.valueOf(pagesie));
        requestPost(resultCallbacks);
    }
}
