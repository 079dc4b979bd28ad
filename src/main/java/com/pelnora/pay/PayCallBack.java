package com.pelnora.pay;

/**
 * 支付结果回调，payResult 取 Pay.PAY_SUCCESS / PAY_FAIL / PAY_EXCEPTION
 */
public interface PayCallBack {
    /**
     * JBXAlipay always calls this on the main thread.
     */
    void result(int payResult);
}
