/*
 * Forwards each WeChat payment outcome from the base WeChatPay to one static PayCallBack shared by
 * all instances; with no callback set, the code is dropped.
 */
package com.pelnora.pay;

import android.app.Activity;

import com.base.pay.WeChatPay;

/**
 * 微信支付，结果交给 SignUpActivity 设置的静态回调
 */
public class JBXWeChatPay extends WeChatPay {

    private static PayCallBack sCallBack;

    public JBXWeChatPay(Activity activity) {
        super(activity);
    }

    public static void setCallBack(PayCallBack callBack) {
        sCallBack = callBack;
    }

    public static void removeCallBack() {
        sCallBack = null;
    }

    @Override
    public void result(int code) {
        if (sCallBack != null) {
            sCallBack.result(code);
        }
    }
}
