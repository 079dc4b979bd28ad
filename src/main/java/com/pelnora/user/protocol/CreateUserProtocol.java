/*
 * Posts username, password and token to createuser.json and hands the server's answer to the
 * callback.
 */
package com.pelnora.user.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.network.okhttp.request.BaseProtocol;

/**
 * 注册: 成功返回新用户id, code 4 表示用户已存在
 */
public class CreateUserProtocol extends BaseProtocol {

    public CreateUserProtocol(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return "createuser.json";
    }

    public void createUser(String username, String password, String token, ResultCallback resultCallbacks) {
        addRequestKeyValue("username", username);
        addRequestKeyValue("password", password);
        // A null or empty token is sent as the literal text "null".
        addRequestKeyValue("token", TextUtils.isEmpty(token) ? "null" : token);
        requestPost(resultCallbacks);
    }

}
