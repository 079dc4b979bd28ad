/*
 * Takes the new password after the code check and, depending on the page type, either changes the
 * password of an existing account or creates a new one. onClick validates the field, shows a
 * dialog and calls setPassword or createUser. Each request's onAfter dismisses that dialog, and a
 * token failure fetches a new token and reruns the same method. On success the activity returns
 * RESULT_OK so the screen that started it can close; a new account is also registered with the
 * EaseMob chat server on a worker thread while the app moves to SetUserInfoActivity.
 */
package com.pelnora.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.ui.widget.TopTitleView;
import com.base.util.ToastUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.HttpExceptionHelper;
import com.pelnora.context.JBXBaseDialogActivity;
import com.pelnora.context.TokenHelper;
import com.pelnora.message.mychat.applib.utils.HXPreferenceUtils;
import com.pelnora.message.mychat.manager.LoginManager;

/**
 * 设置密码界面
 * 
 */
public class SetPasswordActivity extends JBXBaseDialogActivity implements View.OnClickListener {
	public static final String USERID = "USERID";
	private final static String TAG = SetPasswordActivity.class.getName();

	private int mPageType;
	@InjectView(R.id.v_top)
	TopTitleView vTop;
	@InjectView(R.id.bt_hide_or_display)
	Button btHideOrDisplay;
	@InjectView(R.id.bt_register)
	Button btRegister;
	@InjectView(R.id.et_password)
	EditText etPassword;
	
	/**
	 * One TokenHelper is reused for every retry; each retry sets a new listener on it.
	 */
	private TokenHelper mTokenHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
		mTokenHelper = new TokenHelper(this);
		ButterKnife.inject(this);
		initData();
		initView();

	}

	private void initData() {
		// Reads the same extra key that onStartSetPasswordActivity writes; when the extra is
		// absent, the page counts as registration and createUser runs.
		mPageType = getIntent().getIntExtra(VerificationCodeActivity.EXTRA_PAGE_TYPE,
				RegisterActivity.PAGE_TYPE_REGISTER);

	}

	public static void onStartSetPasswordActivity(Activity act,
			int pageType, int requestCode) {
		Intent intent = new Intent(act, SetPasswordActivity.class);
		intent.putExtra(VerificationCodeActivity.EXTRA_PAGE_TYPE, pageType);
		act.startActivityForResult(intent, requestCode);

	}

	private void initView() {
		vTop = findView(R.id.v_top);
		vTop.setTopTitleViewClickListener(this);
	}

	@Override
	@OnClick({ R.id.bt_hide_or_display,
			R.id.bt_register })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
		case R.id.bt_hide_or_display:
			// isDisplay false means the text is masked; each click swaps between the password mask
			// and plain text.
			if (isDisplay) {
				isDisplay = false;
				etPassword.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			} else {
				isDisplay = true;
				etPassword
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			}
			etPassword.postInvalidate();
			// 切换后将EditText光标置于末尾
			CharSequence charSequence = etPassword.getText();
			// Selection.setSelection needs a Spannable, so text of any other type is left as it
			// is.
			if (charSequence instanceof Spannable) {
				Spannable spanText = (Spannable) charSequence;
				Selection.setSelection(spanText, charSequence.length());
			}
			break;
		case R.id.bt_register:
			// 验证
			if (verification()) {
				// The dialog is closed in each request's onAfter, not here.
				showDialog("");
				if (mPageType == RegisterActivity.PAGE_TYPE_FORGET) {
					setPassword();
				} else {
					createUser();
				}
			}
			break;
		default:
			break;
		}

	}

	private boolean isDisplay = false;

	private void setPassword() {
		// The username comes from Configuration, where RegisterActivity stored it before starting
		// this screen.
		RegisterHelper.setPassword(this, Configuration
				.getTemporaryUserName(this), etPassword.getText().toString(),
				new ResultCallback<String>() {

					@Override
					public void onAfter() {
						dissmisDialog();
					}

					@Override
					public void onSuccess(String userId) {
						// A null id leaves the screen open, with the dialog already dismissed and
						// no message.
						if (userId != null) {
							ToastUtils.showToastShort(SetPasswordActivity.this,
									getString(R.string.set_password_success));
							Configuration
									.setTemporaryUserId(
											SetPasswordActivity.this, userId);
							// RegisterActivity finishes when it gets this result, so the user does
							// not return to the code screen.
							setResult(RESULT_OK);
							finish();
						}
					}

					@Override
					public void onFail(String text) {
						ToastUtils.showToastShort(SetPasswordActivity.this,text);						
					}

					@Override
					public void onGetTokenFail() {
						// setPassword is rerun in full when the token arrives, so the password is
						// read from the field again.
						mTokenHelper.getToken(SetPasswordActivity.this);
						mTokenHelper
								.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {

									@Override
									public void onGetTokenCallBack() {
										setPassword();
									}
								});
					}

					@Override
					public void onException(Exception e) {
						ToastUtils.showToastShort(self,HttpExceptionHelper.getHttpExcetionTip(self, e));
					}
				});
	}


	private void createUser() {
		RegisterHelper.createUser(this, Configuration
				.getTemporaryUserName(this), etPassword.getText().toString(),
				new ResultCallback<String>() {

					@Override
					public void onAfter() {
						dissmisDialog();
					}

					@Override
					public void onSuccess(String userId) {
						if (userId != null) {
							// The chat account is created on a background thread, so the rest of
							// this block runs without waiting for it.
							HXregist(userId);
							Intent intent = new Intent(SetPasswordActivity.this,SetUserInfoActivity.class);
							Configuration.setTemporaryUserId(SetPasswordActivity.this, userId);
							HXPreferenceUtils.getInstance().setCurrentUserAccount(
									Configuration.getTemporaryUserName(SetPasswordActivity.this));
							startActivity(intent);
							// RESULT_OK closes the code screen beneath, leaving
							// SetUserInfoActivity as the next step.
							setResult(RESULT_OK);
							finish();

						}

					}

					@Override
					public void onFail(String text) {
						ToastUtils.showToastShort(SetPasswordActivity.this,text);						
					}

					@Override
					public void onGetTokenFail() {

						mTokenHelper.getToken(SetPasswordActivity.this);
						mTokenHelper
								.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {

									@Override
									public void onGetTokenCallBack() {
										createUser();
									}
								});
					}

					@Override
					public void onException(Exception e) {
						ToastUtils.showToastShort(self,HttpExceptionHelper.getHttpExcetionTip(self, e));
					}

					@Override
					public void onPostError() {
						// Unlike setPassword, account creation also handles onPostError, which
						// shows the user_existence message.
						ToastUtils.showToastShort(self, getString(R.string.user_existence));
					}

				});
	}
	public boolean verification() {
		// The two tests reduce to a length below 6: an empty field or "abc12" (5 chars) shows the
		// toast and fails, while "abc123" passes.
		if (TextUtils.isEmpty(etPassword.getText().toString()) || !TextUtils.isEmpty(etPassword.getText().toString()) 
				&& etPassword.getText().toString().length() < 6) {
			ToastUtils.showToastShort(this,getString(R.string.set_password_none));
		}
		return !TextUtils.isEmpty(etPassword.getText().toString())
				&& etPassword.getText().toString().length() >= 6;
	}
	//环信注册
		private void HXregist(final String userId) {
			// The SDK call runs off the main thread; the chat login and the error toasts go back
			// through runOnUiThread because they touch the UI.
			new Thread(new Runnable() {
				public void run() {
					try {
						// 调用sdk注册方法
						EMChatManager.getInstance().createAccountOnServer(
								userId, "123456");
						runOnUiThread(new Runnable() {
							public void run() {
								LoginManager.hxLogin(SetPasswordActivity.this, userId,
										null);
							}
						});
					} catch (final EaseMobException e) {
						runOnUiThread(new Runnable() {
							public void run() {
								int errorCode = e.getErrorCode();
								// Each listed error code picks its own string resource; any other
								// code shows the general failure text followed by the exception
								// message.
								if (errorCode == -1001) {
									Toast.makeText(
											getApplicationContext(),
											getResources()
													.getString(
															R.string.network_anomalies),
											Toast.LENGTH_SHORT).show();
								} else if (errorCode == -1015) {
									Toast.makeText(
											getApplicationContext(),
											getResources()
													.getString(
															R.string.User_already_exists),
											Toast.LENGTH_SHORT).show();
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
											getResources().getString(
													R.string.illegal_user_name),
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(
											getApplicationContext(),
											getResources().getString(
													R.string.Registration_failed)
													+ e.getMessage(),
											Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}
			}).start();
		}
}
