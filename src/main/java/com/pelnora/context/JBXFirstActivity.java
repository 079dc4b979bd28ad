/*
 * Entry screen for signed-out users: its buttons open login or registration, or run QQ or WeChat
 * authorization through the share SDK. Social login takes two rounds on the same listener, first
 * the token and openid and then the profile, and then opens the phone-binding page. A listener on
 * the "user" preferences finishes the screen once a login user id is stored.
 */
package com.pelnora.context;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.base.util.ToastUtils;
import com.pelnora.android.R;
import com.pelnora.message.mychat.applib.utils.HXPreferenceUtils;
import com.pelnora.user.LoginActivity;
import com.pelnora.user.VerificationCodeActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 未登录时的首页：登录、注册、QQ或微信登录
 */
public class JBXFirstActivity extends JBXBaseActivity implements View.OnClickListener {

	/**
	 * Obtained in onCreate; it makes the authorization calls and must receive onActivityResult.
	 */
	private UMShareAPI mShareAPI;
	/**
	 * Non-null only between the authorization result and the profile result, so onComplete can
	 * tell which round it is in.
	 */
	private String mOpenid;
	private String mAccessToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jbx_first);
		mShareAPI = UMShareAPI.get(this);
		findViewAndClick(R.id.bt_login, this);
		findViewAndClick(R.id.bt_register, this);
		findViewAndClick(R.id.bt_qq_login, this);
		findViewAndClick(R.id.bt_wechat_login, this);
		// Unregistered in onDestroy with the same listener object.
		getSharedPreferences("user", MODE_PRIVATE).registerOnSharedPreferenceChangeListener(mLoginListener);
	}

	// 登录成功（记下登录用户）后关闭本页，像引导页和启动页一样不留在主页面之下
	private SharedPreferences.OnSharedPreferenceChangeListener mLoginListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
			if (!TextUtils.isEmpty(Configuration.getLoginUserId(self))) {
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		getSharedPreferences("user", MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(mLoginListener);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_login:
				LoginActivity.onStartLoginActivity(self);
				break;
			case R.id.bt_register:
				VerificationCodeActivity.onStartVerificationCodeActivity(self, VerificationCodeActivity.PAGE_TYPE_REGISTER);
				break;
			case R.id.bt_qq_login:
				mShareAPI.doOauthVerify(self, SHARE_MEDIA.QQ, mAuthListener);
				break;
			case R.id.bt_wechat_login:
				mShareAPI.doOauthVerify(self, SHARE_MEDIA.WEIXIN, mAuthListener);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SDK gets the result of the platform's authorization screen here, and that result
		// ends in mAuthListener.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 授权后取用户资料，再进入绑定手机页面（新用户，getBind 为 false）
	 */
	private UMAuthListener mAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			// First round: keep the openid and token, then ask for the profile with this same
			// listener, which calls onComplete again.
			if (mOpenid == null) {
				mOpenid = data.get("openid");
				mAccessToken = data.get("access_token");
				mShareAPI.getPlatformInfo(self, platform, this);
				return;
			}
			boolean qq = platform == SHARE_MEDIA.QQ;
			// City falls back to province when it is empty, and the "市" suffix is stripped.
			String city = TextUtils.isEmpty(data.get("city")) ? data.get("province") : data.get("city");
			// QQ reports gender as text, so "男" gives "1" and anything else gives "0"; WeChat's
			// sex value passes through as it is.
			String sex = qq ? ("男".equals(data.get("gender")) ? "1" : "0") : data.get("sex");
			HXPreferenceUtils.getInstance().setBind(false);
			VerificationCodeActivity.onStartVerificationCodeActivity(self, qq ? "qq" : "wechat", mAccessToken, mOpenid,
					data.get(qq ? "screen_name" : "nickname"), data.get(qq ? "profile_image_url" : "headimgurl"), sex,
					city == null ? null : city.replace("市", ""), VerificationCodeActivity.PAGE_TYPE_BIND);
			// Reset so the next login starts again with the authorization round.
			mOpenid = null;
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			// Clearing on error or cancel keeps a failed profile request from leaving the next
			// authorization result read as a profile.
			mOpenid = null;
			ToastUtils.showToastShort(getApplicationContext(), getString(R.string.login_feiled));
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			mOpenid = null;
			ToastUtils.showToastShort(getApplicationContext(), getString(R.string.login_cancel));
		}
	};
}
