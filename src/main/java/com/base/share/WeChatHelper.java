/*
 * Shares a web link through the WeChat SDK. Each public entry point picks a scene (timeline, chat
 * session or favorites), and the int overloads first decode the thumbnail from a drawable
 * resource. sendUrl wraps the URL in a webpage message, uses the title as both title and
 * description, attaches a JPEG thumbnail when one is given, then registers the app id and sends
 * the request. Install and moment-support checks go to WeChatLoginHelper.
 */
package com.base.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.base.login.WeChatLoginHelper;
import com.pelnora.pay.JBXWeChatOrderCreator;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享：把网页链接发到朋友圈、好友或收藏。安装和版本检查沿用 WeChatLoginHelper
 */
public class WeChatHelper {

    public static boolean isInstallWeChat(Context context) {
        return WeChatLoginHelper.isInstallWeChat(context);
    }

    public static boolean isSupportMoment(Context context) {
        return WeChatLoginHelper.isSupportMoment(context);
    }

    public static void sendUrlToFriendMoment(Context context, String title, String url, Bitmap thumb) {
        sendUrl(context, title, url, thumb, SendMessageToWX.Req.WXSceneTimeline);
    }

    public static void sendUrlToFriendMoment(Context context, String title, String url, int thumbRes) {
        // decodeResource returns null when the resource cannot be decoded, and sendUrl then sends
        // the message without a thumbnail.
        sendUrlToFriendMoment(context, title, url, BitmapFactory.decodeResource(context.getResources(), thumbRes));
    }

    public static void sendUrlToFriend(Context context, String title, String url, Bitmap thumb) {
        sendUrl(context, title, url, thumb, SendMessageToWX.Req.WXSceneSession);
    }

    public static void sendUrlToFriend(Context context, String title, String url, int thumbRes) {
        sendUrlToFriend(context, title, url, BitmapFactory.decodeResource(context.getResources(), thumbRes));
    }

    public static void sceneFavorite(Context context, String title, String url, Bitmap thumb) {
        sendUrl(context, title, url, thumb, SendMessageToWX.Req.WXSceneFavorite);
    }

    public static void sceneFavorite(Context context, String title, String url, int thumbRes) {
        sceneFavorite(context, title, url, BitmapFactory.decodeResource(context.getResources(), thumbRes));
    }

    private static void sendUrl(Context context, String title, String url, Bitmap thumb, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = title;
        if (thumb != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The thumbnail is compressed at quality 80 with no scaling, so its byte size grows
            // with the bitmap's pixel size.
            thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
            msg.thumbData = out.toByteArray();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = scene;
        // A new API object is created and registered on every send; the third argument asks the
        // SDK to check the app signature.
        IWXAPI api = WXAPIFactory.createWXAPI(context, JBXWeChatOrderCreator.KEY.APP_ID, true);
        api.registerApp(JBXWeChatOrderCreator.KEY.APP_ID);
        // sendReq only hands the request to the WeChat client; no share result is read here.
        api.sendReq(req);
    }

    private WeChatHelper() {
    }
}
