/*
 * Signs a user in with a phone number and password. It checks both fields, posts them with the
 * stored token through LoginProtocol, and then fetches the profile with GetUserInfoProtocol. After
 * that it records the login through UserManager, registers and logs into the chat server on a
 * worker thread, and opens JBXActivity. Any chat session still open when the activity is created
 * is logged out first. When either network step reports a token failure, it asks TokenHelper for a
 * new token and repeats that same step from the callback.
 */
package com.pelnora.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.ui.widget.TopTitleView;
import com.base.util.CountDownRobot;
import com.base.util.ToastUtils;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.HttpExceptionHelper;
import com.pelnora.context.JBXActivity;
import com.pelnora.context.JBXBaseDialogActivity;
import com.pelnora.context.TokenHelper;
import com.pelnora.message.mychat.applib.utils.HXPreferenceUtils;
import com.pelnora.message.mychat.manager.LoginManager;
import com.pelnora.user.data.User;
import com.pelnora.user.data.UserManager;
import com.pelnora.user.protocol.GetUserInfoProtocol;
import com.pelnora.user.protocol.LoginProtocol;

import java.util.List;

public class LoginActivity extends JBXBaseDialogActivity implements View.OnClickListener {

    private static final String TAG = LoginActivity.class.getName();
    private static final int REQUEST_CODE_FINISH = 2;

    @InjectView(R.id.v_top)
    TopTitleView vTop;
    @InjectView(R.id.et_phone)
    EditText etPhone;
    @InjectView(R.id.et_user_password_code)
    EditText etUserPasswordCode;
    @InjectView(R.id.bt_login)
    Button btLogin;
    @InjectView(R.id.tv_forget_password)
    TextView tvForgetPassword;

    private String mUserName;

    private String mVerificationCode;
    private TokenHelper mTokenHelper;
    private Handler mHandler;
    private CountDownRobot mCountDonwRobot;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must follow setContentView, because injection looks up views in the inflated layout. It
        // must also precede initView, which uses vTop and etPhone.
        ButterKnife.inject(this);
        mHandler = new Handler();
        mTokenHelper = new TokenHelper(LoginActivity.this);
        // Ends any chat session left open, so the coming chat login starts from a logged-out
        // state.
        if (EMChat.getInstance().isLoggedIn()) {
            EMChatManager.getInstance().logout();
        }
        initView();
    }

    public static void onStartLoginActivity(Activity activity){
        Intent i = new Intent(activity, LoginActivity.class);
        activity.startActivity(i);
    }

    private void initView(){
        vTop.setLeftText(View.GONE);
        // Prefills the phone number from the last login and puts the cursor at its end, so the
        // user can edit it straight away.
        String lastUserTel = Configuration.getLastLogintel(LoginActivity.this.self);
        if (!TextUtils.isEmpty(lastUserTel)) {
            etPhone.setText(lastUserTel);

            CharSequence text = etPhone.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
        }
    }

    @OnClick({R.id.bt_login, R.id.tv_forget_password})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.bt_login:
                // verification shows its own toast when it fails, so nothing more is needed here.
                if (verification()) {
                    LoginProtocol loginProtocol = new LoginProtocol(LoginActivity.this);
                    login(loginProtocol);
                    }
                break;
            case R.id.bt_left:
                finish();
                break;
            case R.id.tv_forget_password:
                VerificationCodeActivity.onStartVerificationCodeActivity(self, VerificationCodeActivity.PAGE_TYPE_FORGET);
                break;
        }
    }

    private void login(final LoginProtocol loginProtocol) {
        showDialog("");
        loginProtocol.login(etPhone.getText().toString(), etUserPasswordCode.getText().toString(), Configuration.getToken(LoginActivity.this), new ResultCallback<String>() {
            @Override
            public void onAfter() {
                dissmisDialog();
            }

            @Override
            public void onSuccess(String response) {
                // A response with empty content counts as a failed login. Only a response with
                // content moves on to fetching the profile.
                if (getCode().equals(ResultCallback.CODE_TYPE.RESULT_GET_CONTENT_NULL)) {
                    ToastUtils.showToastShort(self, getString(R.string.login_fail_tx_1));
                } else {
                    getUserInfo();
                }
            }

            @Override
            public void onFail(String message) {
                ToastUtils.showToastShort(self, getString(R.string.login_fail_tx));
            }

            @Override
            public void onGetTokenFail() {
                // Requests a fresh token and, once TokenHelper calls back, retries with the same
                // LoginProtocol. The retry reads the phone and password fields again.
                mTokenHelper.getToken(LoginActivity.this);
                mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                    @Override
                    public void onGetTokenCallBack() {
                        login(loginProtocol);
                    }
                });
            }

            @Override
            public void onPostError() {
                ToastUtils.showToastShort(self, getString(R.string.login_fail_tx));
            }

            @Override
            public void onException(Exception e) {
                ToastUtils.showToastShort(self, HttpExceptionHelper.getHttpExcetionTip(self, e));
            }
        });
    }

    private void getUserInfo() {
        // Looks up the profile by the phone number typed in, passing the current stored token; the
        // two null arguments are passed as they are.
        new GetUserInfoProtocol(self).getUserInfo(etPhone.getText().toString(), null, Configuration.getToken(self), null, new ResultCallback<List<User>>() {
            @Override
            public void onAfter() {
                dissmisDialog();
            }

            @Override
            public void onSuccess(List<User> users) {
                // Only the first user is used. A null or empty list leaves the screen open without
                // any message.
                if (users != null && users.size() > 0) {
                    User user = users.get(0);
                    UserManager.setLoginSuccess(LoginActivity.this, user);
                    // Chat registration runs on its own thread, so this method goes on to start
                    // JBXActivity and finish without waiting for it.
                    HXregist(user.getUserid());
                    HXPreferenceUtils.getInstance().setCurrentUserAccount(etPhone.getText().toString());
                    Intent i = new Intent(LoginActivity.this, JBXActivity.class);
                    startActivity(i);
                    LoginActivity.this.finish();
                }
            }

            @Override
            public void onFail(String message) {
                ToastUtils.showToastShort(self, message);
            }

            @Override
            public void onGetTokenFail() {
                mTokenHelper.getToken(self);
                mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                    @Override
                    public void onGetTokenCallBack() {
                        // Retries the profile lookup after TokenHelper reports that a new token
                        // has arrived.
                        getUserInfo();
                    }
                });
            }

            @Override
            public void onException(Exception e) {
                ToastUtils.showToastShort(self, HttpExceptionHelper.getHttpExcetionTip(self, e));
            }
        });
    }

    /**
     * Shows a toast only for the first empty field, checking the phone before the password. It
     * returns true only when both fields are non-empty. For example, with both fields empty only
     * the phone toast appears and the result is false.
     */
    public boolean verification() {
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            ToastUtils.showToastShort(LoginActivity.this, getString(R.string.register_phone_none));
        } else if(TextUtils.isEmpty(etUserPasswordCode.getText().toString())){
            ToastUtils.showToastShort(LoginActivity.this, getString(R.string.register_password_none));
        }

        return !(TextUtils.isEmpty(etPhone.getText().toString()) || TextUtils.isEmpty(etUserPasswordCode.getText().toString()));
    }

    /**
     * Creates the chat account for userName on a background thread, because the SDK call blocks.
     * On success it logs in on the UI thread. On an exception, one error code also leads to login,
     * and the other codes show a toast.
     */
    private void HXregist(final String userName) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // 调用sdk注册方法
                    EMChatManager.getInstance().createAccountOnServer(userName, "123456");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // 调用sdk登陆方法登陆聊天服务器
                            LoginManager.hxLogin(LoginActivity.this, userName, etPhone.getText().toString());
                        }
                    });
                } catch (final EaseMobException e) {
                    // The error handling switches back to the UI thread, because it shows toasts
                    // and starts the chat login from there.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            int errorCode = e.getErrorCode();
                            // no network
                            if (errorCode == -1001) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_anomalies), Toast.LENGTH_SHORT)
                                        .show();
                            // account already exists, log in directly
                            } else if (errorCode == -1015) {
                                LoginManager.hxLogin(LoginActivity.this, userName, etPhone.getText().toString());
                            // no permission to register
                            } else if (errorCode == -1021) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.registration_failed_without_permission), Toast.LENGTH_SHORT).show();
                            // illegal user name
                            } else if (errorCode == -1025) {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.illegal_user_name), Toast.LENGTH_SHORT).show();
                            } else {
                                // For any other error code, appends the exception message to the
                                // generic failure text.
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.Registration_failed) + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        }).start();

    }
}
