/*
 * Adds userid and field to the request, then calls the parent's three-argument getUserInfo, which
 * adds username and token. The five-argument method here is an overload and does not call itself.
 */
package com.pelnora.user.protocol;

import android.content.Context;

import com.base.network.okhttp.callback.ResultCallback;
import com.pelnora.message.protocol.HXGetuserinfoProtocol;

/**
 * 获取用户信息: 按用户名(手机号)或用户id查询, 与环信用户查询是同一个接口
 */
public class GetUserInfoProtocol extends HXGetuserinfoProtocol {

    public GetUserInfoProtocol(Context context) {
        super(context);
    }

    public void getUserInfo(String username, String userid, String token, String field, ResultCallback resultCallbacks) {
        addRequestKeyValue("userid", userid);
        addRequestKeyValue("field", field);
        getUserInfo(username, token, resultCallbacks);
    }

}
