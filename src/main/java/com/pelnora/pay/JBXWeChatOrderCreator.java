/*
 * Turns the server's prepay answer into a WeChat PayReq. setEntity must be called before
 * createOrder, getPartnerId or getOrdersId: each reads mEntity and throws NullPointerException
 * while it is unset.
 */
package com.pelnora.pay;

import com.base.pay.WeChatPayOrderCreator;
import com.pelnora.pay.protocol.WeChatPayProtocol;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * 用服务端预支付结果（WeChatPayEntity）生成微信支付请求
 */
public class JBXWeChatOrderCreator extends WeChatPayOrderCreator {

    public static final class KEY {
        public static final String APP_ID = "YOUR_WEIXIN_APP_ID";
    }

    /**
     * Supplies partner id, prepay id, nonce, timestamp and signature; only the app id comes from
     * KEY.
     */
    private WeChatPayProtocol.WeChatPayEntity mEntity;

    public JBXWeChatOrderCreator(String productName, String productDetail, String price) {
        super(productName, productDetail, price);
    }

    public void setEntity(WeChatPayProtocol.WeChatPayEntity entity) {
        mEntity = entity;
    }

    @Override
    public Object createOrder() {
        PayReq req = new PayReq();
        req.appId = getAppId();
        req.partnerId = getPartnerId();
        req.prepayId = getOrdersId();
        req.nonceStr = mEntity.nonceStr;
        req.timeStamp = mEntity.timeStamp;
        // Fixed package value that WeChat's app payment request uses; it does not come from the
        // server answer.
        req.packageValue = "Sign=WXPay";
        req.sign = mEntity.sign;
        return req;
    }

    @Override
    public String getAppId() {
        return KEY.APP_ID;
    }

    @Override
    protected String getPartnerId() {
        return mEntity.partnerId;
    }

    @Override
    protected String getOrdersId() {
        return mEntity.prepayId;
    }
}
