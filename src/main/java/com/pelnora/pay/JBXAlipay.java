/*
 * Starts an Alipay payment from an AlipayOrderCreator and reports the outcome as a Pay code to one
 * static PayCallBack. pay builds the order string and appends its signature. It then runs the SDK
 * call on the executor and posts the parsed status back to the main thread, where result forwards
 * it. The callback is shared by every instance, so it must be set before the SDK answers, and each
 * later setCallBack replaces it.
 */
package com.pelnora.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.base.async.AsynckExecutor;
import com.base.pay.AlipayOrderCreator;
import com.base.pay.OrdersCreator;
import com.base.pay.Pay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付宝支付：签名订单后在后台线程调用 PayTask，结果在主线程交给 SignUpActivity 设置的静态回调
 */
public class JBXAlipay implements Pay {

    private static final String RESULT_STATUS = "resultStatus={";
    private static final String STATUS_SUCCESS = "9000";

    /**
     * Static, so a new instance created for each payment still reaches the screen that registered;
     * while it is null, result drops the code.
     */
    private static PayCallBack sCallBack;
    private final Activity mActivity;

    public JBXAlipay(Activity activity) {
        mActivity = activity;
    }

    public static void setCallBack(PayCallBack callBack) {
        sCallBack = callBack;
    }

    public static void removeCallBack() {
        sCallBack = null;
    }

    @Override
    public void pay(OrdersCreator creator) {
        // Other creator types cannot supply the string order and signature this flow needs, so the
        // payment fails at once without reaching the SDK.
        if (!(creator instanceof AlipayOrderCreator)) {
            result(PAY_FAIL);
            return;
        }
        AlipayOrderCreator alipayCreator = (AlipayOrderCreator) creator;
        String order = alipayCreator.createOrder();
        String sign = alipayCreator.signOrder(order);
        // 没有可用的私钥时签不出名
        if (TextUtils.isEmpty(sign)) {
            result(PAY_FAIL);
            return;
        }
        final String payInfo;
        try {
            // Builds e.g. order + &sign="<encoded signature>"&sign_type="RSA"; the encoding call
            // declares a checked exception, which is reported as PAY_EXCEPTION.
            payInfo = order + "&sign=\"" + URLEncoder.encode(sign, "UTF-8") + "\"&sign_type=\"RSA\"";
        } catch (UnsupportedEncodingException e) {
            result(PAY_EXCEPTION);
            return;
        }
        AsynckExecutor.executeFrontTask(new Runnable() {
            @Override
            public void run() {
                final String payResult = new PayTask(mActivity).pay(payInfo, true);
                // PayTask.pay blocks until the user leaves the payment screen, so the answer is
                // handed back to the main thread, where the callback may update views.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only status 9000 counts as success; a null answer, a missing status or
                        // any other code gives PAY_FAIL.
                        result(STATUS_SUCCESS.equals(getResultStatus(payResult)) ? PAY_SUCCESS : PAY_FAIL);
                    }
                });
            }
        });
    }

    /**
     * 取出 "resultStatus={9000};memo={...};result={...}" 中的状态码
     */
    private static String getResultStatus(String payResult) {
        if (payResult == null) {
            return null;
        }
        int start = payResult.indexOf(RESULT_STATUS);
        if (start < 0) {
            return null;
        }
        // For "resultStatus={9000};memo={}" start moves past the prefix and end finds the next
        // '}', so substring gives "9000"; with no closing brace the result is null.
        start += RESULT_STATUS.length();
        int end = payResult.indexOf('}', start);
        return end < 0 ? null : payResult.substring(start, end);
    }

    @Override
    public void result(int code) {
        if (sCallBack != null) {
            sCallBack.result(code);
        }
    }
}
