/*
 * Updates a sign-up record at "editjoin.json" by sending only the contact fields that changed.
 * editJoinInfoPost always sends the token, user name and the old record's itemid. It then compares
 * truename, contact, telephone and ice between the new and old SignInfo, and adds each one only
 * when its two values differ.
 */
package com.pelnora.movement.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.network.okhttp.request.BaseProtocol;
import com.pelnora.movement.data.SignInfo;

public class EditJoinInfoProtocol extends BaseProtocol {

    public EditJoinInfoProtocol(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return "editjoin.json";
    }

    public void editJoinInfoPost(String username, String token, SignInfo newSignInfo, SignInfo oldSignInfo, ResultCallback resultCallbacks) {
        String str_token = (TextUtils.isEmpty(token) ? "null" : token);
        addRequestKeyValue("token", str_token);
        addRequestKeyValue("username", username);
        // itemid is read from oldSignInfo, so the old record picks which sign-up is edited,
        // whatever itemid newSignInfo holds.
        addRequestKeyValue("itemid",oldSignInfo.getItemid());
        // For example, if only the telephone changed, the request carries token, username, itemid
        // and telephone, and nothing else.
        if (!newSignInfo.getTruename().equals(oldSignInfo.getTruename())) {
            addRequestKeyValue("truename", newSignInfo.getTruename());
        }
        if (!newSignInfo.getContact().equals(oldSignInfo.getContact())) {
            addRequestKeyValue("contact",newSignInfo.getContact());
        }
        if (!newSignInfo.getTelephone().equals(oldSignInfo.getTelephone())) {
            addRequestKeyValue("telephone",newSignInfo.getTelephone());
        }
        if (!newSignInfo.getIce().equals(oldSignInfo.getIce())) {
            addRequestKeyValue("ice",newSignInfo.getIce());
        }
        // The request is sent even when no field differs; it then carries only the three
        // identifying fields.
        requestPost(resultCallbacks);
    }
}
