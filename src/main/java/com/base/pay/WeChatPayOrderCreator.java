/*
 * Adds only the app id requirement to OrdersCreator; the three constructor strings pass straight
 * to the parent.
 */
package com.base.pay;

/**
 * 微信支付的订单：createOrder 返回交给微信客户端的请求（BaseReq），getAppId 用于注册
 */
public abstract class WeChatPayOrderCreator extends OrdersCreator {

    public WeChatPayOrderCreator(String productName, String productDetail, String price) {
        super(productName, productDetail, price);
    }

    public abstract String getAppId();
}
