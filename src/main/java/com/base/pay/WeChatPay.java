/*
 * Starts a WeChat payment and reports PAY_FAIL through result when the creator is not a WeChat
 * order creator or the installed client is too old. Otherwise it registers the app id and sends
 * the request built by createOrder.
 */
package com.base.pay;

import android.app.Activity;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public abstract class WeChatPay implements Pay {

    protected Activity mActivity;
    private IWXAPI mApi;

    public WeChatPay(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void pay(OrdersCreator creator) {
        if (!(creator instanceof WeChatPayOrderCreator)) {
            result(PAY_FAIL);
            return;
        }

        mApi = WXAPIFactory.createWXAPI(mActivity, null);

        // 微信客户端版本过低，不支持支付
        if (mApi.getWXAppSupportAPI() < 570425345) {
            result(PAY_FAIL);
            return;
        }

        mApi.registerApp(((WeChatPayOrderCreator) creator).getAppId());

        // For WeChat creators, createOrder must return a BaseReq, or this cast throws.
        mApi.sendReq((BaseReq) creator.createOrder());
    }
}
