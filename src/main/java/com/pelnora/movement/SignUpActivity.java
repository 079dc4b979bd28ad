/*
 * Shows the payment screen for signing up to a movement and pays the sign-up fee through Alipay or
 * WeChat Pay. A caller opens it with startSignUp, passing the Movement, the order id and the
 * number of people; onCreate reads these, computes the total fee and fills the rows. Alipay builds
 * its order from local data and pays at once, while WeChat first asks the server for prepay data
 * and then pays. The activity is the static result callback of both payment classes from onCreate
 * until onDestroy, and result() closes it with RESULT_OK after a successful payment.
 */
package com.pelnora.movement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.pay.OrdersCreator;
import com.base.pay.Pay;
import com.base.ui.dialog.ConfirmDialog;
import com.base.ui.widget.ImageTextItemView;
import com.base.ui.widget.TopTitleView;
import com.base.util.ToastUtils;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.JBXBaseDialogActivity;
import com.pelnora.context.TokenHelper;
import com.pelnora.movement.data.Movement;
import com.pelnora.pay.JBXAlipay;
import com.pelnora.pay.JBXAlipayOrderCreator;
import com.pelnora.pay.JBXWeChatOrderCreator;
import com.pelnora.pay.JBXWeChatPay;
import com.pelnora.pay.PayCallBack;
import com.pelnora.pay.protocol.WeChatPayProtocol;
import com.pelnora.user.data.UserCache;
import com.uilib.pedant.SweetAlert.SweetAlertDialog;

/**
 * 活动报名
 * 
 */
public class SignUpActivity extends JBXBaseDialogActivity implements View.OnClickListener, PayCallBack {
    
    /**
     * 返回值,报名后人数
     */
    public static final String EXTRA_COUNT = "EXTRA_COUNT";
    
    /**
     * 报名时已经选择的人数
     */
    public static final String EXTRA_NUMBER = "EXTRA_NUMBER";
    /**
     * 数值
     */
    public static final String EXTRA_PRICE = "EXTRA_PRICE";
    
    public static final String EXTRA_IS_ONLINE = "EXTRA_IS_ONLINE";
    /**
     * 比赛实体
     */
    public static final String EXTRA_MOVEMENT = "EXTRA_MOVEMENT";
    /**
     * 报名比赛的ID
     */
    public static final String EXTRA_ORDER_ID = "EXTRA_ORDER_ID";
    
    private TopTitleView rl_title;
    
    private RelativeLayout rl_alipay;
    
    private RadioButton rb_alipay;
    
    private RelativeLayout rl_weixin;
    
    private RadioButton rb_weixin;
    
    private ImageTextItemView it_iv_price;
    
    private ImageTextItemView it_iv_competition_project;
    
    private ImageTextItemView it_iv_competition_project_id;
    
    private Button bt_payment;
    
    /**
     * Movement read from the intent; its fee, title and item id feed the total and both payment
     * orders.
     */
    private Movement mMovement;
    
    /**
     * Order id passed by the caller; it is shown on screen and sent with both the Alipay order and
     * the WeChat prepay request.
     */
    private String mOrderId;
    
    /**
     * Total amount in yuan (fee times number of people), fixed once in initData and used by both
     * payment paths.
     */
    private double mPrice;
    
    /**
     * Refreshes the login token when the WeChat prepay request reports a token failure.
     */
    private TokenHelper mTokenHelper;
    
    /**
     * Number of people signing up; it stays 1 when the intent carries no EXTRA_NUMBER.
     */
    private int mNumber = 1;
    
    /**
     * Starts the screen for a result, so the caller gets EXTRA_COUNT in onActivityResult after a
     * successful payment and the closing dialog.
     */
    public static void startSignUp(Activity act, Movement movement, String orderId, int number, int requestCode) {
        
        Intent i = new Intent(act, SignUpActivity.class);
        i.putExtra(EXTRA_MOVEMENT, movement);
        i.putExtra(EXTRA_ORDER_ID, orderId);
        i.putExtra(EXTRA_NUMBER, number);
        act.startActivityForResult(i, requestCode);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        mTokenHelper = new TokenHelper(self);
        // initData must run before initView, which displays mPrice and reads mMovement.
        initData();
        initView();
        // Registers this activity as the static callback of both payment classes so their outcomes
        // arrive in result(); onDestroy removes them.
        JBXAlipay.setCallBack(this);
        JBXWeChatPay.setCallBack(this);
    }
    
    private void initData() {
        
        mMovement = (Movement)getIntent().getSerializableExtra(EXTRA_MOVEMENT);
        mOrderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        mNumber = getIntent().getIntExtra(EXTRA_NUMBER, 1);
        
        // The total is the per-person fee times the number of people, e.g. fee "50" and 3 people
        // give "150.0"; a fee that parseDouble cannot read throws here, during onCreate.
        String price = String.valueOf(Double.parseDouble(mMovement.getFee()) * mNumber);
        if (!TextUtils.isEmpty(price)) {
            mPrice = Double.parseDouble(price);
        } else {
            mPrice = 0;
        }
    }
    
    private void initView() {
        
        rl_title = (TopTitleView)findView(R.id.rl_title);
        // Title view clicks arrive in onClick, where bt_left closes the screen.
        rl_title.setTopTitleViewClickListener(this);
        
        rl_alipay = (RelativeLayout)findView(R.id.rl_alipay);
        rl_alipay.setOnClickListener(this);
        rl_weixin = (RelativeLayout)findView(R.id.rl_weixin);
        rl_weixin.setOnClickListener(this);
        
        rb_alipay = (RadioButton)findView(R.id.rb_alipay);
        rb_weixin = (RadioButton)findView(R.id.rb_weixin);
        
        it_iv_price = (ImageTextItemView)findView(R.id.it_iv_price);
        // price_cn is a format string filled with the double total.
        it_iv_price.setRightText(getString(R.string.price_cn, mPrice));
        it_iv_competition_project = (ImageTextItemView)findView(R.id.it_iv_competition_project);
        it_iv_competition_project.setRightText(mMovement.getTitle());
        it_iv_competition_project_id = (ImageTextItemView)findView(R.id.it_iv_competition_project_id);
        it_iv_competition_project_id.setRightText(mOrderId);
        
        bt_payment = (Button)findView(R.id.bt_payment);
        bt_payment.setOnClickListener(this);
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_left:
                finish();
                break;
            case R.id.rl_alipay:
                // Exclusivity of the two radio buttons is kept by hand: tapping a row checks its
                // button and unchecks the other.
                rb_alipay.setChecked(true);
                rb_weixin.setChecked(false);
                
                break;
            case R.id.rl_weixin:
                rb_weixin.setChecked(true);
                rb_alipay.setChecked(false);
                
                break;
            case R.id.bt_payment:
                
                // Both paths use the same total: Alipay takes it as text in yuan, WeChat gets it
                // in fen through getPriceByPoint.
                String price = String.valueOf(mPrice);
                // If neither button is checked, pressing pay does nothing.
                if (rb_alipay.isChecked()) {
                    // Alipay needs no server round trip here: the order is built from the movement
                    // title (passed twice), the total, the logged-in user id, the item id and the
                    // order id, then paid at once.
                    OrdersCreator ordersCreator =
                        new JBXAlipayOrderCreator(mMovement.getTitle(),
                                                  mMovement.getTitle(),
                                                  price,
                                                  UserCache.getLoginUserId(self),
                                                  mMovement.getItemid(),
                                                  mOrderId);
                    Pay pay = new JBXAlipay(self);
                    pay.pay(ordersCreator);
                    
                } else if (rb_weixin.isChecked()) {
                    // The progress dialog stays up until the prepay request ends; onAfter in
                    // getWXPayInfo dismisses it.
                    showDialog("");
                    final Pay pay = new JBXWeChatPay(self);
                    JBXWeChatOrderCreator orderCreator =
                        new JBXWeChatOrderCreator(mMovement.getTitle(), mMovement.getTitle(), price);
                    getWXPayInfo(pay, orderCreator);
                }
                break;
            
            default:
                break;
        }
    }
    
    /**
     * 传入分数为支付金额
     */
    public int getPriceByPoint() {
        
        // Converts to fen by going through float, e.g. 150.0 becomes 15000; rounded, since float
        // error can leave an amount such as 2.1 just below 210.
        Float value = Float.parseFloat(String.valueOf(mPrice));
        return Math.round(value * 100);
    }
    
    /**
     * Asks the server for WeChat prepay data for mOrderId with the amount in fen (e.g. 150.0 yuan
     * is sent as 15000), then attaches the returned entity to the order creator and pays. Every
     * failure path passes code 2 to the payment object; a token failure also refreshes the token
     * and calls this method again with the same pay and creator.
     */
    private void getWXPayInfo(final Pay pay, final JBXWeChatOrderCreator orderCreator) {
        
        new WeChatPayProtocol(self).prePay(UserCache.getLoginUserName(self),
                                           Configuration.getToken(self),
                                           mOrderId,
                                           getPriceByPoint(),
                                           new ResultCallback<WeChatPayProtocol.WeChatPayEntity>() {
                                               
                                               @Override
                                               public void onAfter() {
                                                   dissmisDialog();
                                               }
                                               
                                               @Override
                                               public void onSuccess(WeChatPayProtocol.WeChatPayEntity data) {
                                                   // With null data nothing is paid and no result is
                                                   // reported.
                                                   if (data != null) {
                                                       ToastUtils.showToastShort(self, data.toString());
                                                       orderCreator.setEntity(data);
                                                       pay.pay(orderCreator);
                                                   }
                                               }
                                               
                                               @Override
                                               public void onFail(String text) {
                                                   pay.result(2);
                                               }
                                               
                                               @Override
                                               public void onGetTokenFail() {
                                                   mTokenHelper.getToken(SignUpActivity.this);
                                                   // Once a new token arrives, the listener repeats the
                                                   // whole prepay request with the same pay and creator
                                                   // objects.
                                                   mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                                                       @Override
                                                       public void onGetTokenCallBack() {
                                                           getWXPayInfo(pay, orderCreator);
                                                       }
                                                   });
                                                   // Failure is reported at once, even though a retry
                                                   // may follow after the token refresh.
                                                   pay.result(2);
                                               }
                                               
                                               @Override
                                               public void onException(Exception e) {
                                                   pay.result(2);
                                               }
                                           });
    }
    
    /**
     * 
     * 报名结束
     */
    private void endSignUp(int count) {
        
        // Returns RESULT_OK with EXTRA_COUNT; both callers in this class pass 0.
        Intent i = new Intent();
        i.putExtra(EXTRA_COUNT, count);
        setResult(RESULT_OK, i);
        finish();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static callbacks so the payment classes stop calling back into this destroyed
        // activity.
        JBXAlipay.removeCallBack();
        JBXWeChatPay.removeCallBack();
    }
    
    /*
     * 回调
     */
    @Override
    public void result(int payResult) {
        // Only code 1 counts as success; any other code, including the 2 sent from getWXPayInfo,
        // shows the failure toast and keeps the screen open for another attempt.
        if(payResult == 1){
            ToastUtils.showToastLong(self, R.string.pay_success);
            ConfirmDialog mConfirmDialog = new ConfirmDialog(self);
            mConfirmDialog.setContent(getString(R.string.sign_success_tip));
            mConfirmDialog.setContentTvDrawable(R.drawable.sign_success);
            mConfirmDialog.setConfirmText(getString(R.string.sign_success_dialog_bt));
            mConfirmDialog.show();
            mConfirmDialog.setTitle("");
            // Confirm and cancel both finish with RESULT_OK and count 0, so the caller sees a
            // completed sign-up whichever button closes the dialog.
            mConfirmDialog.getDialog().setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    endSignUp(0);
                }
            });
            mConfirmDialog.getDialog().setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    endSignUp(0);
                    sweetAlertDialog.dismiss();
                }
            });
        }else{
            ToastUtils.showToastLong(self, R.string.pay_fail);
        }
    }
    
}
