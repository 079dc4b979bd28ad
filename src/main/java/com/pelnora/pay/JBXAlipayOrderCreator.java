/*
 * Supplies the fixed merchant settings and the sign-up record's order id to the base
 * AlipayOrderCreator through overridden getters. The base class reads these when JBXAlipay asks it
 * to build and sign the order.
 */
package com.pelnora.pay;

import com.base.pay.AlipayOrderCreator;

/**
 * 报名费的支付宝订单，订单号为报名记录的 orderId
 */
public class JBXAlipayOrderCreator extends AlipayOrderCreator {

    /**
     * Returned unchanged by getPartnerId, getSellerAccount, getPrivateKey and getNotifyUrl below.
     */
    private static final String PARTNER_ID = "YOUR_ALIPAY_PARTNER_ID";
    private static final String SELLER_ACCOUNT = "YOUR_ALIPAY_SELLER_ACCOUNT";
    private static final String RSA_PRIVATE_KEY = "YOUR_ALIPAY_RSA_PRIVATE_KEY";
    private static final String NOTIFY_URL = "YOUR_ALIPAY_NOTIFY_URL";

    /**
     * Used as the order number through getOrdersId, so one sign-up record gives one order.
     */
    private final String mOrderId;

    public JBXAlipayOrderCreator(String productName, String productDetail, String price,
                                 String userId, String itemId, String orderId) {
        super(productName, productDetail, price);
        mOrderId = orderId;
        // 一笔报名订单
        mQuantity = 1;
    }

    @Override
    protected String getPartnerId() {
        return PARTNER_ID;
    }

    @Override
    protected String getOrdersId() {
        return mOrderId;
    }

    @Override
    protected String getPrivateKey() {
        return RSA_PRIVATE_KEY;
    }

    @Override
    protected String getSellerAccount() {
        return SELLER_ACCOUNT;
    }

    @Override
    protected String getNotifyUrl() {
        return NOTIFY_URL;
    }
}
