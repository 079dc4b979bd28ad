/*
 * Posts username, password and token to login.json and hands the server's answer to the given
 * callback.
 */
package com.pelnora.user.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.network.okhttp.request.BaseProtocol;

/**
 * 登录: 成功返回用户id, code 3 表示用户名或密码错误
 */
public class LoginProtocol extends BaseProtocol {

    public LoginProtocol(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return "login.json";
    }

    public void login(String username, String password, String token, ResultCallback resultCallbacks) {
        addRequestKeyValue("username", username);
        addRequestKeyValue("password", password);
        // A null or empty token is sent as the literal text "null".
        addRequestKeyValue("token", TextUtils.isEmpty(token) ? "null" : token);
        requestPost(resultCallbacks);
    }

}
