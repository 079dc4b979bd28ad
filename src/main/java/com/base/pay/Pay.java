/*
 * Payment channel contract: pay starts a payment, and result reports one of the three status
 * codes.
 */
package com.base.pay;

public interface Pay {
    public static final int PAY_SUCCESS = 1;
    public static final int PAY_FAIL = 2;
    public static final int PAY_EXCEPTION = 3;

    void pay(OrdersCreator creator);

    void result(int code);
}
