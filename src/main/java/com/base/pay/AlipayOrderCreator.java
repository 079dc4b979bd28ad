/*
 * Builds an Alipay mobile payment order string by joining quoted key=value pairs. The product
 * name, detail and price come from the OrdersCreator fields; the partner, seller, order number and
 * notify URL come from subclasses, and fixed service parameters follow them. signOrder then signs
 * that string with the subclass's private key through SignUtils.
 */
package com.base.pay;

import com.base.pay.util.SignUtils;

public abstract class AlipayOrderCreator extends OrdersCreator {

    public AlipayOrderCreator(String productName, String productDetail, String price) {
        super(productName, productDetail, price);
    }

    @Override
    public String createOrder() {
        String orderInfo = "partner=" + "\"" + getPartnerId() + "\"";//商户申请的签约的partnerId
        orderInfo += "&seller_id=" + "\"" + getSellerAccount() + "\"";//商户申请签约的收款支付宝账号
        orderInfo += "&out_trade_no=" + "\"" + getOrdersId() + "\"";//订单号
        orderInfo += "&subject=" + "\"" + mProductName + "\"";
        orderInfo += "&body=" + "\"" + mProductDetail + "\"";
        orderInfo += "&total_fee=" + "\"" + mPrice + "\"";
        orderInfo += "&notify_url=" + "\"" + getNotifyUrl() + "\"";

        orderInfo += "&service=\"mobile.securitypay.pay\"";//接口名，固定值
        orderInfo += "&payment_type=\"1\"";//支付类型，固定值
        orderInfo += "&_input_charset=\"utf-8\"";//参数编码，固定值
        orderInfo += "&it_b_pay=\"30m\"";//未付款交易的超时时间 三十分钟
        orderInfo += "&return_url=\"m.alipay.com\"";//支付宝处理完请求后将要跳转的页面

        // mQuantity is not set by these constructors, so it is 0 unless a subclass assigns it.
        orderInfo += "&quantity=\"" + mQuantity + "\"";

        return orderInfo;
    }

    /**
     * Expects the String produced by createOrder; any other type fails the cast with a
     * ClassCastException.
     */
    public String signOrder(Object order) {
        return SignUtils.sign((String) order, getPrivateKey());
    }

    protected abstract String getPrivateKey();

    protected abstract String getSellerAccount();

    protected abstract String getNotifyUrl();
}
