/*
 * Sends a partial update of a post to "editpost.json" by comparing a new Movement with the old
 * one. updateMovement always sends itemid (taken from the new Movement), username and token. It
 * adds title, introduce, thumb and content only when the new value is non-null and differs from
 * the old one. It adds ps when the two differ by !=, and pics when Movement.isSamePics reports a
 * change.
 */
package com.pelnora.movement.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.network.okhttp.request.BaseProtocol;
import com.pelnora.movement.data.Movement;

import org.json.JSONArray;

public class EditPostProtocol extends BaseProtocol {

    public EditPostProtocol(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return "editpost.json";
    }

    public void updateMovement (String username, String token, Movement oldMovment, Movement movement, final ResultCallback resultCallbacks) {
        String str_token = (TextUtils.isEmpty(token) ? "null" : token);
        addRequestKeyValue("itemid", movement.getItemid());
        addRequestKeyValue("username",username);
        addRequestKeyValue("token", str_token);
        // A null new title is skipped like an unchanged one, so it is left out of the request; the
        // next three fields follow the same rule.
        if (movement.getTitle() != null && !movement.getTitle().equals(oldMovment.getTitle())) {
            addRequestKeyValue("title", movement.getTitle());
        }
        if (movement.getIntroduce() != null && !movement.getIntroduce().equals(oldMovment.getIntroduce())) {
            addRequestKeyValue("introduce", movement.getIntroduce());
        }
        if (movement.getThumb() != null && !movement.getThumb().equals(oldMovment.getThumb())) {
            addRequestKeyValue("thumb", movement.getThumb());
        }
        if (movement.getContent() != null && !movement.getContent().equals(oldMovment.getContent())) {
            addRequestKeyValue("content", movement.getContent());
        }
        // validetime goes to addRequestKeyNullValue on every call, with no comparison against the
        // old Movement.
        addRequestKeyNullValue("validetime", movement.getValidetime());
        if (oldMovment.getPs() != movement.getPs()) {
            addRequestKeyValue("ps", movement.getPs());
        }
        // When any picture differs, the whole new list is sent as a JSON array, not just the
        // changed entries.
        if (!Movement.isSamePics(oldMovment.getPics(), movement.getPics())) {
            addRequestKeyValue("pics", new JSONArray(movement.getPics()));
        }
        requestPost(resultCallbacks);
    }
}
