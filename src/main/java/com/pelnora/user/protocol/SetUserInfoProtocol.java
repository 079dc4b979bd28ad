/*
 * Copies username, userid, password, name, sex, logo, cityname, birthday and hobby from the given
 * User into the request. It then adds the token and posts to setuserinfo.json. Every field is
 * added whatever its value, so how null fields reach the server is up to addRequestKeyValue.
 */
package com.pelnora.user.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.network.okhttp.request.BaseProtocol;
import com.pelnora.user.data.User;

/**
 * 修改用户信息(也用于重置密码), 只提交非空字段; 成功返回用户id
 */
public class SetUserInfoProtocol extends BaseProtocol {

    public SetUserInfoProtocol(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return "setuserinfo.json";
    }

    public void setUserInfo(User user, String token, ResultCallback resultCallbacks) {
        addRequestKeyValue("username", user.getUsername());
        addRequestKeyValue("userid", user.getUserid());
        addRequestKeyValue("password", user.getPassword());
        addRequestKeyValue("name", user.getName());
        addRequestKeyValue("sex", user.getSex());
        addRequestKeyValue("logo", user.getLogo());
        addRequestKeyValue("cityname", user.getCityname());
        addRequestKeyValue("birthday", user.getBirthday());
        addRequestKeyValue("hobby", user.getHobby());
        // A null or empty token is sent as the literal text "null".
        addRequestKeyValue("token", TextUtils.isEmpty(token) ? "null" : token);
        requestPost(resultCallbacks);
    }

}
