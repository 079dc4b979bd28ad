/*
 * Posts the phone number, message content and token to sendsms.json and hands the answer to the
 * callback.
 */
package com.pelnora.user.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.network.okhttp.request.BaseProtocol;

/**
 * 发送短信(验证码)
 */
public class SendSmsProtocol extends BaseProtocol {

    public SendSmsProtocol(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return "sendsms.json";
    }

    public void sendSms(String username, String content, String token, ResultCallback resultCallbacks) {
        addRequestKeyValue("username", username);
        addRequestKeyValue("content", content);
        // A null or empty token is sent as the literal text "null".
        addRequestKeyValue("token", TextUtils.isEmpty(token) ? "null" : token);
        requestPost(resultCallbacks);
    }

}
