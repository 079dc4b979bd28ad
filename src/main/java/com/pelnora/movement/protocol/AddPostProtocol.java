/*
 * Builds and sends a request that creates a new post from a Movement, targeting the "addpost.json"
 * endpoint. addPost passes the user name, token and each Movement field to the inherited
 * addRequestKeyValue, then hands the caller's callback to requestPost.
 */
package com.pelnora.movement.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.network.okhttp.request.BaseProtocol;
import com.pelnora.movement.data.Movement;

import org.json.JSONArray;

public class AddPostProtocol extends BaseProtocol {

    public AddPostProtocol(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return "addpost.json";
    }

    public void addPost(String username, String token, Movement movement, ResultCallback resultCallbacks) {
        // A null or empty token is sent as the four-letter text "null" rather than left out.
        String str_token = (TextUtils.isEmpty(token) ? "null" : token);
        addRequestKeyValue("username", username);
        addRequestKeyValue("token", str_token);
        addRequestKeyValue("title", movement.getTitle());
        addRequestKeyValue("introduce", movement.getIntroduce());
        addRequestKeyValue("thumb",movement.getThumb());
        addRequestKeyValue("content", movement.getContent());
        addRequestKeyValue("catid",movement.getCatid());
        addRequestKeyValue("cn",movement.getCityname());
        addRequestKeyValue("validetime",movement.getValidetime());
        addRequestKeyValue("fee",movement.getFee());
        addRequestKeyValue("ps", movement.getPs());
        // The pictures go as a JSON array built from getPics, not as plain text.
        addRequestKeyValue("pics", new JSONArray(movement.getPics()));
        requestPost(resultCallbacks);
    }

    /**
     * Category ids for the catid field. They use the same numbers that GetPostProtocol.COND
     * filters on, so a post created with CATID_USER ("2") matches COND_USER ("catid=2").
     */
    public static final class CATID {
        public static final String CATID_OFFICIAL = "1";
        public static final String CATID_USER = "2";
        public static final String CATID_NEWS = "3";
        public static final String CATID_CIRCLE = "4";
    }
}
