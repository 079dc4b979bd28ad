/*
 * Abstract base that holds the product name, detail and price which payment-specific creators turn
 * into an order object; subclasses supply the partner id and the order number.
 */
package com.base.pay;

public abstract class OrdersCreator {

    protected String mProductName;
    protected String mProductDetail;
    protected String mPrice;
    protected int mQuantity;

    public OrdersCreator(String productName, String productDetail, String price) {
        mProductName = productName;
        mProductDetail = productDetail;
        mPrice = price;
    }

    public abstract Object createOrder();

    protected abstract String getPartnerId();

    protected abstract String getOrdersId();
}
