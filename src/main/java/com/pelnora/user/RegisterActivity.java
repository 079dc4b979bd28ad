/*
 * Runs the first step of registration or password recovery: the user enters a phone number, asks
 * for an SMS code, types it back and, once it matches, moves on to SetPasswordActivity. onClick
 * drives the flow. The code returned by RegisterHelper is kept in mVerificationCode and compared
 * locally, and the phone number is passed to the next screen through Configuration. A
 * CountDownRobot on mHandler keeps the code button disabled until its count ends, and a RESULT_OK
 * from the password screen closes this one too.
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

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.base.ui.widget.TopTitleView;
import com.base.util.CountDownRobot;
import com.base.util.ToastUtils;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.JBXBaseDialogActivity;

/**
 * 注册界面
 * 
 */
public class RegisterActivity extends JBXBaseDialogActivity implements
		View.OnClickListener {
	private final static String TAG = RegisterActivity.class.getName();
	public final static int PAGE_TYPE_REGISTER = 0;// 注册页面
	public final static int PAGE_TYPE_FORGET = 1;// 忘记密码页面
	private static final String EXTRA_PAGE_TYPE = "EXTRA_PAGE_TYPE";
	/**
	 * Request code that onActivityResult matches to close this screen after the password step
	 * succeeds.
	 */
	private static final int REQUEST_CODE_FINISH = 2;

	private String mUserName;
	@InjectView(R.id.v_top)
	TopTitleView vTop;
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
	/**
	 * 中途关闭需要结束的操作
	 */
	private Handler mHandler;

	/**
	 * 验证码
	 */
	private String mVerificationCode;
	/**
	 * 倒计时器
	 */
	private CountDownRobot mCountDonwRobot;
	private int mPageType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Views must be injected before initView and the countdown touch them, and mHandler must
		// exist before initCountDown hands it to the robot.
		ButterKnife.inject(this);
		mHandler = new Handler();
		initData();
		initView();
		initCountDown();

	}

	private void initData() {
		// Without the extra, the page defaults to registration.
		mPageType = getIntent().getIntExtra(EXTRA_PAGE_TYPE, PAGE_TYPE_REGISTER);

	}

	public static void onStartRegisterActivity(Activity act, int type) {
		Intent intent = new Intent(act, RegisterActivity.class);
		intent.putExtra(EXTRA_PAGE_TYPE, type);
		act.startActivity(intent);
	}

	private void initView() {
		vTop.setTopTitleViewClickListener(this);
		if (mPageType == PAGE_TYPE_FORGET) {
			vTop.setTitle(getString(R.string.forget_title));
			btRegister.setText(getString(R.string.ok));
		}
	}

	@Override
	@OnClick({ R.id.bt_verification_code,
			R.id.bt_register })
	public void onClick(View v) {
		switch (v.getId()) {
		// bt_left comes from the title bar, which reaches this method through
		// setTopTitleViewClickListener rather than @OnClick.
		case R.id.bt_left:
			finish();
			break;
		case R.id.bt_verification_code:
			if (TextUtils.isEmpty(etPhone.getText().toString())) {
				ToastUtils.showToastShort(this,getString(R.string.register_phone_none));
			} else {
				mUserName = etPhone.getText().toString();
				// The returned code is stored before the SMS result arrives; a second request
				// replaces it, so only the latest code matches.
				mVerificationCode = RegisterHelper.getVerificationCode(RegisterActivity.this, mUserName);
				startCountDown();
			}
			break;
		case R.id.bt_register:
			// 获取验证码验证
			if (verification()) {
				// 判断验证码
				if (RegisterHelper.verification(mVerificationCode, etVerificationCode.getText().toString())) {
					Intent intent = new Intent(RegisterActivity.this, SetPasswordActivity.class);
					// The number saved when the code was requested, not the field's current text,
					// is stored for SetPasswordActivity to read.
					Configuration.setTemporaryUserName(this, mUserName);
					startActivityForResult(intent, REQUEST_CODE_FINISH);
				} else {
					ToastUtils.showToastShort(this,getString(R.string.verify_code_error));
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 初始化计时器
	 */
	private void initCountDown() {
		mCountDonwRobot = new CountDownRobot(mHandler) {
			@Override
			public void onCountDown(int currentTime) {
				// With currentTime 42, the label reads the get_again text followed by (42s).
				btVerificationCode.setText(getString(R.string.get_again)+ "(" + currentTime + "s)");
			}

			@Override
			public void onCountDownEnd() {
				btVerificationCode.setEnabled(true);
				btVerificationCode.setText(R.string.get_again);
			}
		};
		mCountDonwRobot.setCountDownTime(60);
	}

	public void startCountDown() {
		// Stays disabled until onCountDownEnd enables it again, so no new code can be requested
		// during the count.
		btVerificationCode.setEnabled(false);
		mCountDonwRobot.start();
	}

	/**
	 * Shows a toast only for the first empty field, phone before code, but returns false if either
	 * field is empty.
	 */
	public boolean verification() {
		if (TextUtils.isEmpty(etPhone.getText().toString())) {
			ToastUtils.showToastShort(this, getString(R.string.register_phone_none));
		} else if (TextUtils.isEmpty(etVerificationCode.getText().toString())) {
			ToastUtils.showToastShort(this,getString(R.string.register_verification_code_none));
		}
		return !TextUtils.isEmpty(etPhone.getText().toString())
				&& !TextUtils.isEmpty(etVerificationCode.getText().toString());
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping the robot and clearing the handler keeps queued countdown callbacks from
		// touching this screen's views after it is destroyed.
		mCountDonwRobot.stop();
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_FINISH) {
			finish();
		}
	}

}
