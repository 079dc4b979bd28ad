/*
 * Starts a WeChat OAuth login by sending a SendAuth request with the user-info scope and a fixed
 * state string, but only after checking that WeChat is installed and new enough. Each public
 * method builds and registers its own IWXAPI, using the app id taken from the payment order
 * creator's key.
 */
package com.base.login;

import android.content.Context;

import com.pelnora.pay.JBXWeChatOrderCreator;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 *
 * 微信登陆助手
 */
public class WeChatLoginHelper {
    public static String WX_STATE = "pelnora_wx_login";
    private static final int MIN_SUPPORT_MOMENT_VERSION = 0x21020001;

    public static void getWXCode(Context context){
        IWXAPI api = registerWeChat(context);
        // Returns silently if either check fails, so the caller gets no callback and no error.
        if (!(isInstallWeChat(context) && isSupportMoment(context))){
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = WX_STATE;
        api.sendReq(req);
    }

    public static boolean isInstallWeChat(Context context){
        IWXAPI api = registerWeChat(context);
        return api.isWXAppInstalled();
    }

    public static boolean isSupportMoment(Context context) {
        IWXAPI api = registerWeChat(context);
        return api.getWXAppSupportAPI() >= MIN_SUPPORT_MOMENT_VERSION;
    }

    private static IWXAPI registerWeChat(Context context){
        String appId = JBXWeChatOrderCreator.KEY.APP_ID;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        return api;
    }

    private WeChatLoginHelper(){

    }
}
