/*
 * Runs a phone-verification screen for registration, password reset or binding a social account,
 * chosen by the page-type extra. onCreate injects views, reads extras in initData, adapts labels
 * in initView and prepares a 60-second resend timer. Requesting a code stores the typed phone and
 * the code from RegisterHelper, then starts the timer. Confirming compares that stored code with
 * the typed one and then opens SetPasswordActivity or sends a bind request. A successful bind
 * either logs in and creates a chat account on a worker thread, or refreshes the account screen
 * and closes when the stored bind flag is on.
 */
package com.pelnora.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.ui.widget.TopTitleView;
import com.base.util.CountDownRobot;
import com.base.util.ToastUtils;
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
import com.pelnora.profile.AccountManagerMentActivity;
import com.pelnora.user.data.User;
import com.pelnora.user.data.UserManager;
import com.pelnora.user.protocol.BindUserProtocol;

public class VerificationCodeActivity extends JBXBaseDialogActivity
		implements View.OnClickListener {

	/**
	 * Intent extra keys read once in initData; the longer launcher fills all of them for account
	 * binding.
	 */
	public static final String EXTRA_SITE = "EXTRA_SITE";
	public static final String EXTRA_ACCESS_TOKEN = "EXTRA_ACCESS_TOKEN";
	public static final String EXTRA_OPENID = "EXTRA_OPENID";
	public static final String EXTRA_USERNICK = "EXTRA_USERNICK";
	public static final String EXTRA_USERHEAD = "EXTRA_USERHEAD";
	public static final String EXTRA_SEX = "EXTRA_SEX";
	public static final String EXTRA_CITY = "EXTRA_CITY";

	private String mSite;
	private String mAccessToken;
	private String mOpenid;
	private String mUserNick;
	private String mUserHead;
	private String mSex;
	private String mCity;
	@InjectView(R.id.v_top)
	TopTitleView vTop;// 顶部欄
	@InjectView(R.id.iv_phone)
	ImageView ivPhone;
	@InjectView(R.id.et_phone)
	EditText etPhone;
	@InjectView(R.id.bt_verification_code)
	Button btVerificationCode;
	@InjectView(R.id.iv_verification_code)
	ImageView ivVerificationCode;
	@InjectView(R.id.et_verification_code)
	EditText etVerificationCode;
	@InjectView(R.id.bt_register)
	Button btRegister;
	private CountDownRobot mCountDonwRobot;
	private Handler mHandler;
	private static final String TAG = VerificationCodeActivity.class.getName();

	/**
	 * Static flag set to true after a bind succeeds while the stored bind flag is on; nothing in
	 * this class sets it back.
	 */
	public static boolean isBind = false;

	/**
	 * Holds the phone captured when a code was requested, not the field's current text, so editing
	 * the phone afterwards doesn't change what is bound or registered.
	 */
	private String mUserName;
	private String mVerificationCode;

	private BindUserProtocol mBindUserProtocol;

	public static final String EXTRA_PAGE_TYPE = "EXTRA_PAGE_TYPE";

	/**
	 * Stays PAGE_TYPE_REGISTER when no extra is given; any value other than FORGET or BIND behaves
	 * as registration.
	 */
	private int mPageType;

	public static final int PAGE_TYPE_REGISTER = 0;
	public static final int PAGE_TYPE_FORGET = 1;
	public static final int PAGE_TYPE_BIND = 21;
	/**
	 * Request code for SetPasswordActivity; an OK result with it closes this screen as well.
	 */
	private final static int REQUEST_CODE_FINISH = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ButterKnife.inject(this);

		// The handler is shared with the countdown and cleared in onDestroy.
		mHandler = new Handler();
		mBindUserProtocol = new BindUserProtocol(self);

		// initData must run before initView, which branches on mPageType, and initCountDown needs
		// mHandler to exist.
		initData();
		initView();
		initCountDown();
	}

	private void initData() {

		// Each extra is copied only if present, so missing strings stay null and reach bindUser as
		// null.
		if (getIntent().hasExtra(EXTRA_PAGE_TYPE)) {
			mPageType = getIntent().getIntExtra(EXTRA_PAGE_TYPE,
					PAGE_TYPE_REGISTER);
		}
		if (getIntent().hasExtra(EXTRA_SITE)) {
			mSite = getIntent().getStringExtra(EXTRA_SITE);
		}
		if (getIntent().hasExtra(EXTRA_ACCESS_TOKEN)) {
			mAccessToken = getIntent().getStringExtra(EXTRA_ACCESS_TOKEN);
		}
		if (getIntent().hasExtra(EXTRA_OPENID)) {
			mOpenid = getIntent().getStringExtra(EXTRA_OPENID);
		}
		if (getIntent().hasExtra(EXTRA_USERNICK)) {
			mUserNick = getIntent().getStringExtra(EXTRA_USERNICK);
		}
		if (getIntent().hasExtra(EXTRA_USERHEAD)) {
			mUserHead = getIntent().getStringExtra(EXTRA_USERHEAD);
		}
		if (getIntent().hasExtra(EXTRA_SEX)) {
			mSex = getIntent().getStringExtra(EXTRA_SEX);
		}
		if (getIntent().hasExtra(EXTRA_CITY)) {
			mCity = getIntent().getStringExtra(EXTRA_CITY);
		}

	}

	/**
	 * Starts the screen with only a page type, leaving every social-account field null.
	 */
	public static void onStartVerificationCodeActivity(Activity act,
			int pageType) {
		Intent i = new Intent(act, VerificationCodeActivity.class);
		i.putExtra(EXTRA_PAGE_TYPE, pageType);
		act.startActivity(i);

	}

	public static void onStartVerificationCodeActivity(Activity act,
			String site, String AccessToken, String Openid, String UserNick,
			String UserHead, String sex, String city, int pageType) {
		Intent i = new Intent(act, VerificationCodeActivity.class);
		i.putExtra(EXTRA_PAGE_TYPE, pageType);
		i.putExtra(EXTRA_SITE, site);
		i.putExtra(EXTRA_ACCESS_TOKEN, AccessToken);
		i.putExtra(EXTRA_OPENID, Openid);
		i.putExtra(EXTRA_USERNICK, UserNick);
		i.putExtra(EXTRA_USERHEAD, UserHead);
		i.putExtra(EXTRA_SEX, sex);
		i.putExtra(EXTRA_CITY, city);
		act.startActivity(i);

	}

	private void initView() {
		vTop.setTopTitleViewClickListener(this);
		// Forget mode also pre-fills the last logged-in phone, bind mode only relabels, and
		// register keeps the layout's own text.
		if (mPageType == PAGE_TYPE_FORGET) {
			vTop.setTitle(getString(R.string.forget_title));
			btRegister.setText(getString(R.string.ok));
			etPhone.setText(Configuration.getLastLogintel(self));
		} else if (mPageType == PAGE_TYPE_BIND) {
			vTop.setTitle(getString(R.string.bind_account_title));
			btRegister.setText(getString(R.string.ok));
		}
	}

	@OnClick({ R.id.bt_verification_code, R.id.bt_register })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clicks forwarded by the title bar, whose listener is set in initView, arrive here; its
		// left button closes the screen.
		case R.id.bt_left:
			this.finish();
			break;
		case R.id.bt_register:
			// The stored code is compared with the typed one only after both fields are known to
			// be filled.
			if (verification()) {
				if (RegisterHelper.verification(mVerificationCode, etVerificationCode.getText().toString())) {
					if (mPageType == PAGE_TYPE_BIND) {
						bindUser();
					} else {
						// Non-bind flows pass the phone to SetPasswordActivity through
						// Configuration rather than through the intent.
						Configuration.setTemporaryUserName(this, mUserName);
						SetPasswordActivity.onStartSetPasswordActivity(this, mPageType, REQUEST_CODE_FINISH);
					}
				} else {
					ToastUtils.showToastShort(this, getString(R.string.verify_code_error));
				}
			}
			break;
		case R.id.bt_verification_code:
			// 通過手機號獲取驗證碼
			if (TextUtils.isEmpty(etPhone.getText().toString())) {
				ToastUtils.showToastShort(this,
						getString(R.string.register_phone_none));
				break;
			}
			// When a chat avatar is already stored, a code is sent only for the account saved with
			// it; any other number gets the same message as an empty field.
			if (!TextUtils.isEmpty(HXPreferenceUtils.getInstance()
					.getCurrentUserAvatar())
					&& !etPhone
							.getText()
							.toString()
							.equals(HXPreferenceUtils.getInstance()
									.getCurrentUserAccount())) {
				ToastUtils.showToastShort(this,
						getString(R.string.register_phone_none));
				break;
			}

			mUserName = etPhone.getText().toString();

			// The code is kept locally for comparison on confirm, and the button stays disabled
			// until the countdown ends.
			mVerificationCode = RegisterHelper.getVerificationCode(this,
					mUserName);
			startCountDown();
			break;

		}
	}

	private void bindUser() {
		mBindUserProtocol.bindUser(Configuration.getToken(self), mUserName,
				mSite, mOpenid, mUserNick, mUserHead, null, mSex, mCity,
				new ResultCallback<String>() {

					@Override
					public void onSuccess(String dada) {
						HXPreferenceUtils.getInstance().setCurrentUserAccount(
								mUserName);

						// Without the stored bind flag the bind counts as a login: the returned
						// string becomes the user id, a chat account is created for it and the
						// main screen opens.
						if (!HXPreferenceUtils.getInstance().getBind()) {

							User user = new User();
							user.setUsername(mUserName);
							user.setUserid(dada);
							user.setLogo(mUserHead);
							// HXregist runs on its own thread and reads only the id, so its
							// position among the setters has no effect on the other fields.
							HXregist(user.getUserid());
							user.setSex(mSex);
							user.setName(mUserNick);
							user.setCityname(mCity);

							UserManager.setLoginSuccess(self, user);

							Intent i = new Intent(VerificationCodeActivity.this,
									JBXActivity.class);
							startActivity(i);
							VerificationCodeActivity.this.finish();
						} else {
							isBind = true;
							// Reaches the account screen through its static instance, so that
							// screen must exist whenever this branch runs.
							AccountManagerMentActivity.instance.refresh();
							ToastUtils.showToastShort(
									VerificationCodeActivity.this,
									getResources().getString(
											R.string.bind_success));
							VerificationCodeActivity.this.finish();
						}
					}

					@Override
					public void onFail(String data) {

					}

					@Override
					public void onGetTokenFail() throws Exception {
						// When the token is rejected, a new one is fetched and bindUser runs again
						// from the listener with the same stored values.
						TokenHelper tokenHelper = new TokenHelper(self);
						tokenHelper.getToken(self);
						tokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
							@Override
							public void onGetTokenCallBack() {
								bindUser();
							}
						});
					}

					@Override
					public void onException(Exception e) {
						ToastUtils.showToastShort(
								self,
								HttpExceptionHelper.getHttpExcetionTip(self, e));

					}

					@Override
					public void onPostError() {
						super.onPostError();

					}

				});

	}

	/**
	 * 初始化倒计时
	 */
	private void initCountDown() {
		// Each tick shows the remaining seconds on the button, for example the resend text
		// followed by (59s); at the end the button is enabled and shows the plain text.
		mCountDonwRobot = new CountDownRobot(mHandler) {
			@Override
			public void onCountDown(int time) {
				btVerificationCode.setText(getString(R.string.get_again) + "("
						+ time + "s)");
			}

			@Override
			public void onCountDownEnd() {
				btVerificationCode.setEnabled(true);
				btVerificationCode.setText(R.string.get_again);
			}
		};
		mCountDonwRobot.setCountDownTime(60);
	}

	/**
	 * 启动倒计时
	 */
	public void startCountDown() {
		// Disabling the button first blocks a second request while the timer runs; onCountDownEnd
		// enables it again.
		btVerificationCode.setEnabled(false);
		mCountDonwRobot.start();
	}

	/**
	 * 
	 * Method Name verification Remark 验证
	 */
	public boolean verification() {
		// Shows at most one toast and checks the phone first, so with both fields empty only the
		// phone message appears; returns true only when both have text, so a filled phone with an
		// empty code gives false.
		if (TextUtils.isEmpty(etPhone.getText().toString())) {
			ToastUtils.showToastShort(this,
					getString(R.string.register_phone_none));
		} else if (TextUtils.isEmpty(etVerificationCode.getText().toString())) {
			ToastUtils.showToastShort(this,
					getString(R.string.register_verification_code_none));
		}
		return !(TextUtils.isEmpty(etPhone.getText().toString()) || TextUtils
				.isEmpty(etVerificationCode.getText().toString()));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping the timer and clearing the handler keeps queued ticks from touching views after
		// destroy; the stored bind flag is reset to false.
		mCountDonwRobot.stop();
		mHandler.removeCallbacksAndMessages(null);
		HXPreferenceUtils.getInstance().setBind(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// An OK result from SetPasswordActivity means the flow is done, so this screen closes too.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == REQUEST_CODE_FINISH) {
			finish();
		}
	}
	
	private void HXregist(final String data){
		// Account creation blocks on the network, so it runs on a new thread and every UI reaction
		// is posted back with runOnUiThread.
		new Thread(new Runnable() {
			public void run() {
				// The chat account is created with the user id and a fixed password, and the chat
				// login follows only after creation returns.
				try {

					// 调用sdk注册方法

					EMChatManager.getInstance().createAccountOnServer(
							data, "123456");

					runOnUiThread(new Runnable() {
						public void run() {

							LoginManager.hxLogin(VerificationCodeActivity.this,
									data, null);

						}
					});

				} catch (final EaseMobException e) {

					runOnUiThread(new Runnable() {

						public void run() {

							// error codes reported by the chat SDK
							int errorCode = e.getErrorCode();

							// Each listed error code shows its own message, except that -1015 goes
							// on to the chat login as if creation had succeeded; any other code
							// shows the generic failure text with the exception message appended.
							if (errorCode == -1001) {

								Toast.makeText(

										getApplicationContext(),

										getResources()

												.getString(
														R.string.network_anomalies),

										Toast.LENGTH_SHORT).show();

							} else if (errorCode == -1015) {
								
								LoginManager.hxLogin(VerificationCodeActivity.this,
										data, null);

							} else if (errorCode == -1021) {

								Toast.makeText(

										getApplicationContext(),

										getResources()

												.getString(
														R.string.registration_failed_without_permission),

										Toast.LENGTH_SHORT).show();

							} else if (errorCode == -1025) {

								Toast.makeText(

										getApplicationContext(),

										getResources()

												.getString(
														R.string.illegal_user_name),

										Toast.LENGTH_SHORT).show();

							} else {

								Toast.makeText(

										getApplicationContext(),

										getResources().getString(

										R.string.Registration_failed)

										+ e.getMessage(), Toast.LENGTH_SHORT)

										.show();

							}

						}

					});

				}

			}

		}).start();
	}
}
