/*
 * Lists which of QQ, WeChat and Sina are bound to the current account, and lets the user bind or
 * unbind QQ and WeChat. onCreate fetches the bind list and labels each row's right button "bind"
 * or "unbind". Binding runs OAuth through UMShareAPI and then fetches the profile. It passes the
 * openid, the access token and the profile fields to VerificationCodeActivity. Unbinding asks for
 * confirmation, takes the site's openid from bindList and posts an unbind request. A token failure
 * gets a new token and repeats the request. The static instance field points to the live activity
 * between onCreate and onDestroy.
 */
package com.pelnora.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.ui.dialog.ConfirmDialog;
import com.base.ui.widget.ImageTextItemView;
import com.base.ui.widget.TopTitleView;
import com.base.util.ToastUtils;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.JBXBaseActivity;
import com.pelnora.context.TokenHelper;
import com.pelnora.message.mychat.applib.utils.HXPreferenceUtils;
import com.pelnora.profile.data.BindListData;
import com.pelnora.profile.protocol.BindListProtocol;
import com.pelnora.profile.protocol.UnBindProtocol;
import com.pelnora.user.VerificationCodeActivity;
import com.pelnora.user.data.UserManager;
import com.uilib.pedant.SweetAlert.SweetAlertDialog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description 账号管理<br>
 */

public class AccountManagerMentActivity extends JBXBaseActivity implements View.OnClickListener {

    @InjectView(R.id.v_top)
    TopTitleView vTop;
    @InjectView(R.id.it_iv_qq_login)
    ImageTextItemView itIvQqLogin;
    @InjectView(R.id.it_iv_sina_login)
    ImageTextItemView itIvSinaLogin;
    @InjectView(R.id.it_iv_wechat_login)
    ImageTextItemView itIvWechatLogin;
    @InjectView(R.id.tv_logout)
    TextView tvLogout;

    private UMShareAPI mShareAPI = null;
    private BindListProtocol protocol;
    private UnBindProtocol unBindProtocol;
    /**
     * Public and static, so other code can reach the running screen, for example to call refresh;
     * it is null after onDestroy.
     */
    public static AccountManagerMentActivity instance = null;
    private TokenHelper mTokenHelper;
    private boolean isBind = false;//判断用户是绑定还是解除绑定
    private String accessToken = "";
    /**
     * Holds the OAuth openid while binding; before an unbind it is overwritten with the stored
     * openid of that site.
     */
    private String openid;
    private String userName = "";
    private String userHead = "";
    private String cn = "";
    private String sex = "";
    /**
     * Rows from the server, searched by unBind to find a site's openid; created in initView.
     */
    List<BindListData> bindList;
    /**
     * The site of the bind in progress, read by refresh; it stays null until oauthLogin runs.
     */
    private String bindType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_management);
        instance = this;
        // Injection must happen before initView, which uses the injected fields.
        ButterKnife.inject(this);

        protocol = new BindListProtocol(this);
        unBindProtocol = new UnBindProtocol(this);
        mTokenHelper = new TokenHelper(this);
        mShareAPI = UMShareAPI.get(this);
        initView();
        // Runs after initView, because the callback appends to bindList and changes button labels
        // that initView prepares.
        getBindList();
    }

    private void initView() {
        bindList = new ArrayList<>();
        vTop.setTopTitleViewClickListener(this);
        tvLogout.setOnClickListener(this);
        itIvQqLogin.getBtRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's label decides the action: the "unbind" text means the site is
                // bound, so tapping starts an unbind; any other text starts OAuth.
                if (itIvQqLogin.getBtRight().getText().toString().equals(getResources().getString(R.string.bt_unbind))) {
                    isBind = false;
                    unBind("qq");
                } else {
                    isBind = true;
                    mShareAPI.doOauthVerify(AccountManagerMentActivity.this, SHARE_MEDIA.QQ, umAuthListener);
                }
            }
        });
        itIvWechatLogin.getBtRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itIvWechatLogin.getBtRight().getText().toString().equals(getResources().getString(R.string.bt_unbind))) {
                    isBind = false;
                    unBind("wechat");

                } else {
                    isBind = true;
                    mShareAPI.doOauthVerify(AccountManagerMentActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
                }
            }
        });
        itIvSinaLogin.getBtRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itIvSinaLogin.getBtRight().getText().toString().equals(getResources().getString(R.string.bt_unbind))) {
                    isBind = false;
                } else {
                    isBind = true;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_logout:
                UserManager.shwologoutDialog(self);
                break;
            case R.id.bt_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI needs the result of the platform's authorization screen to finish OAuth and
        // call umAuthListener.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * First step of binding: it stores openid and access_token, then asks for the profile through
     * umProfileListener.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            openid = data.get("openid");
            accessToken = data.get("access_token");
            // The platform is passed on so umProfileListener can choose the QQ or WeChat field
            // names.
            mShareAPI.getPlatformInfo(AccountManagerMentActivity.this, platform, umProfileListener);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Errors and cancels only show a toast; openid and accessToken keep their values.
            ToastUtils.showToastShort(getApplicationContext(), getResources().getString(R.string.login_feiled));
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            ToastUtils.showToastShort(getApplicationContext(), getResources().getString(R.string.login_cancel));
        }
    };
    /**
     * Maps the profile fields to the values sent on. For QQ, the gender text "男" gives "1" and
     * anything else, or none, gives "0". When city is empty, province is used, and with neither the
     * city stays null. "市" is removed, so "北京市" becomes "北京".
     */
    private UMAuthListener umProfileListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Only QQ and WeChat are mapped; a profile from any other platform changes nothing and
            // starts no bind.
            if (platform == SHARE_MEDIA.QQ) {
                userName = data.get("screen_name");
                userHead = data.get("profile_image_url");
                if ("男".equals(data.get("gender"))) {
                    sex = "1";
                } else {
                    sex = "0";
                }
                if (TextUtils.isEmpty(data.get("city"))) {
                    cn = data.get("province");
                    if (cn != null && cn.contains("市")) {
                        cn = cn.replace("市", "");
                    }
                } else {
                    cn = data.get("city");
                    // The city is known to be non-empty here, so no null check is needed before
                    // contains.
                    if (cn.contains("市")) {
                        cn = cn.replace("市", "");
                    }
                }
                oauthLogin("qq");
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                userName = data.get("nickname");
                userHead = data.get("headimgurl");
                // WeChat's sex value is passed on as the platform gives it, without the QQ
                // mapping.
                sex = data.get("sex");
                if (TextUtils.isEmpty(data.get("city"))) {
                    cn = data.get("province");
                    if (cn != null && cn.contains("市")) {
                        cn = cn.replace("市", "");
                    }
                } else {

                    cn = data.get("city");
                    if (cn.contains("市")) {
                        cn = cn.replace("市", "");
                    }
                }
                oauthLogin("wechat");


            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            ToastUtils.showToastShort(getApplicationContext(), getResources().getString(R.string.login_feiled));

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ToastUtils.showToastShort(getApplicationContext(), getResources().getString(R.string.login_cancel));
        }
    };

    /**
     * 获取绑定列表
     */
    private void getBindList() {
        // Uses the current account name and the stored token; the result arrives in the callback
        // below.
        protocol.getbildlist(HXPreferenceUtils.getInstance().getCurrentUserAccount(), Configuration.getToken(this), new ResultCallback<List<BindListData>>() {
            @Override
            public void onSuccess(List<BindListData> data) {
                if (data != null) {
                    // The list is appended to, not replaced, so a retry after a token refresh or
                    // the fetch after a bind adds rows again; a site's newest row comes last.
                    bindList.addAll(data);
                    int index = data.size();
                    for (int i = 0; i < index; i++) {
                        // For each row, the matching site's button gets "unbind", and the other
                        // two get "bind" unless they already read "unbind". So a bound site is
                        // never reset by a later row. With rows [qq, wechat], the first row sets
                        // qq to unbind and wechat and sina to bind; the second sets wechat to
                        // unbind and leaves qq alone. An empty list leaves every label as it was.
                        if (data.get(i).getSite().equals("wechat")) {
                            itIvWechatLogin.setBtRightText(getResources().getString(R.string.bt_unbind));
                        } else {
                            if (!itIvWechatLogin.getBtRight().getText().toString().equals(getResources().getString(R.string.bt_unbind))) {
                                itIvWechatLogin.setBtRightText(getResources().getString(R.string.bt_bind));
                            }
                        }
                        if (data.get(i).getSite().equals("qq")) {
                            itIvQqLogin.setBtRightText(getResources().getString(R.string.bt_unbind));
                        } else {
                            if (!itIvQqLogin.getBtRight().getText().toString().equals(getResources().getString(R.string.bt_unbind))) {
                                itIvQqLogin.setBtRightText(getResources().getString(R.string.bt_bind));
                            }

                        }
                        if (data.get(i).getSite().equals("sina")) {
                            itIvSinaLogin.setBtRightText(getResources().getString(R.string.bt_unbind));
                        } else {
                            if (!itIvSinaLogin.getBtRight().getText().toString().equals(getResources().getString(R.string.bt_unbind))) {
                                itIvSinaLogin.setBtRightText(getResources().getString(R.string.bt_bind));
                            }

                        }
                    }

                }


            }

            // Failures and exceptions leave the labels and bindList unchanged.
            @Override
            public void onFail(String text) {

            }

            @Override
            public void onGetTokenFail() {
                // After a new token arrives, the listener calls getBindList, which repeats the
                // whole fetch.
                mTokenHelper.getToken(AccountManagerMentActivity.this);
                mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                    @Override
                    public void onGetTokenCallBack() {
                        getBindList();
                    }
                });

            }

            @Override
            public void onException(Exception e) {
            }
        });
    }

    /**
     * 授权，注册或登录
     *
     * @param type 绑定方式
     */
    private void oauthLogin(String type) {
        // Kept so refresh knows which row to mark as bound when the bind finishes.
        bindType = type;
        // This flag stays set until onDestroy clears it.
        HXPreferenceUtils.getInstance().setBind(true);
        // Passes every value gathered by the two listeners; PAGE_TYPE_BIND tells
        // VerificationCodeActivity that this is a bind and not a login.
        VerificationCodeActivity.onStartVerificationCodeActivity(this, type, accessToken, openid, userName, userHead, sex, cn, VerificationCodeActivity.PAGE_TYPE_BIND);
    }

    /**
     * 解除绑定
     *
     * @param type 解除绑定方式
     */
    private void unBind(final String type) {
        final ConfirmDialog mConfirmDialog = new ConfirmDialog(this);
        // Any type other than "qq" or "wechat" gets the Sina text.
        if (type.equals("qq")) {
            mConfirmDialog.setContent(getResources().getString(R.string.relieve_bind_qq));
        } else if (type.equals("wechat")) {
            mConfirmDialog.setContent(getResources().getString(R.string.relieve_bind_wechat));
        } else {
            mConfirmDialog.setContent(getResources().getString(R.string.relieve_bind_sina));
        }
        mConfirmDialog.show();
        mConfirmDialog.setTitle("");
        mConfirmDialog.getDialog().setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                int index = bindList.size();
                // The last row for the site wins; with rows qq(openid A) and qq(openid B), B is
                // sent. With no row for the site, openid keeps whatever value it had before, such
                // as one from an earlier OAuth.
                for (int i = 0; i < index; i++) {
                    if (type.equals(bindList.get(i).getSite())) {
                        openid = bindList.get(i).getOpenid();
                    }

                }
                unBindProtocol.setunbind(HXPreferenceUtils.getInstance().getCurrentUserAccount(), type, openid, Configuration.getToken(AccountManagerMentActivity.this), new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        Log.e("BindList", "data=" + data);
                        // Any non-null response counts as success. The button goes back to "bind",
                        // but the site's row stays in bindList.
                        if (data != null) {
                            ToastUtils.showToastShort(getApplicationContext(),"解除成功");
                            if (type.equals("qq")) {
                                itIvQqLogin.setBtRightText(getResources().getString(R.string.bt_bind));
                            } else if (type.equals("wechat")) {
                                itIvWechatLogin.setBtRightText(getResources().getString(R.string.bt_bind));

                            } else {
                                itIvSinaLogin.setBtRightText(getResources().getString(R.string.bt_bind));
                            }
                        }
                    }

                    @Override
                    public void onFail(String text) {
                        ToastUtils.showToastShort(getApplicationContext(),"解除失败");
                    }

                    @Override
                    public void onGetTokenFail() {
                        // The retry calls unBind again, which shows the confirm dialog once more
                        // before the request is repeated.
                        mTokenHelper.getToken(AccountManagerMentActivity.this);
                        mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                            @Override
                            public void onGetTokenCallBack() {
                                unBind(type);
                            }
                        });
                    }

                    @Override
                    public void onException(Exception e) {
                    }
                });
            }
        });
        mConfirmDialog.getDialog().setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the injected view fields back to null.
        ButterKnife.reset(this);
        instance = null;
        // Clears the bind flag that oauthLogin set.
        HXPreferenceUtils.getInstance().setBind(false);
    }

    /**
     * Acts only once after a successful bind, and resets the shared flag. bindType must already be
     * set by oauthLogin, or equals throws. The bind list is asked for again, so an unbind finds the
     * new binding's openid.
     */
    public void refresh() {
        // VerificationCodeActivity.isBind is a static flag; while it is false this method does
        // nothing.
        if (VerificationCodeActivity.isBind) {
            if (bindType.equals("wechat")) {
                itIvWechatLogin.setBtRightText(getResources().getString(R.string.bt_unbind));

            } else if (bindType.equals("qq")) {
                itIvQqLogin.setBtRightText(getResources().getString(R.string.bt_unbind));
            } else if (bindType.equals("sina")) {
                itIvSinaLogin.setBtRightText(getResources().getString(R.string.bt_unbind));
            }
            VerificationCodeActivity.isBind = false;
            getBindList();
        }
    }
}
