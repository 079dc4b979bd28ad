/*
 * Sends a WeChat prepay request and defines WeChatPayEntity, which holds the prepay fields such as
 * the prepay id, partner id, nonce, timestamp, app id and signature. prePay adds username, token,
 * item id and fee as request values, then posts them to "wxpayhtml.json" through BaseProtocol. The
 * outcome goes to the given callback.
 */
package com.pelnora.pay.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.base.network.okhttp.BaseEntity;
import com.base.network.okhttp.callback.ResultCallback;
import com.base.network.okhttp.request.BaseProtocol;

/**
 * Description 微信支付协议<br>
 */

public class WeChatPayProtocol extends BaseProtocol{

    public WeChatPayProtocol(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        return "wxpayhtml.json";
    }

    public void prePay(String username,String token,String itemid, int fee, ResultCallback resultCallback) {
        addRequestKeyValue("username", username);
        // A null or empty token is sent as the literal text "null", so the key is always present.
        addRequestKeyValue("token", TextUtils.isEmpty(token)?"null":token);
        addRequestKeyValue("itemid", itemid);
        addRequestKeyValue("fee", fee);
        // The values added above must be in place before this post, which uses the given callback.
        requestPost(resultCallback);
    }


    public static class WeChatPayEntity extends BaseEntity {

        public String prepayId;

        /**
         * 商户号
         */
        public String partnerId;
        /**
         * 签名
         */
        public String sign;

        public String nonceStr;

        public String timeStamp;

        public String appId;

        @Override
        public String toString() {
            // The text leaves out appId; every other field is shown.
            return "WeChatPayEntity{" +
                    "prepayId='" + prepayId + '\'' +
                    ", partnerId='" + partnerId + '\'' +
                    ", sign='" + sign + '\'' +
                    ", nonceStr='" + nonceStr + '\'' +
                    ", timeStamp='" + timeStamp + '\'' +
                    '}';
        }
    }

}
