/*
 * Posts to bind.json: bindUser adds each argument as a request field and then sends the request,
 * with the answer going to the given ResultCallback.
 */
package com.pelnora.user.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.network.okhttp.request.BaseProtocol;

/**
 * 绑定第三方账号(QQ/微信)到手机号, 手机号未注册时同时创建用户; 成功返回用户id
 */
public class BindUserProtocol extends BaseProtocol {

    public BindUserProtocol(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return "bind.json";
    }

    public void bindUser(String token, String username, String site, String openid, String name, String logo,
                         String password, String sex, String cityname, ResultCallback resultCallbacks) {
        // A null or empty token is replaced by the literal text "null"; every other value goes out
        // as the caller passed it.
        addRequestKeyValue("token", TextUtils.isEmpty(token) ? "null" : token);
        addRequestKeyValue("username", username);
        addRequestKeyValue("site", site);
        addRequestKeyValue("openid", openid);
        addRequestKeyValue("name", name);
        addRequestKeyValue("logo", logo);
        addRequestKeyValue("password", password);
        addRequestKeyValue("sex", sex);
        addRequestKeyValue("cityname", cityname);
        requestPost(resultCallbacks);
    }

}
