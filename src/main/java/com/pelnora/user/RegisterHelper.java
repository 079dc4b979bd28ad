/*
 * Handles the network steps of registration. It makes a random numeric SMS code, sends it through
 * SendSmsProtocol and hands the code back to the caller. It then checks a typed code against that
 * code and creates an account or updates a password using the stored token. Each request reports
 * through a ResultCallback; when the token is rejected, SMS sending fetches a new token with
 * TokenHelper and retries.
 */
package com.pelnora.user;

import android.content.Context;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.util.ToastUtils;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.HttpExceptionHelper;
import com.pelnora.context.TokenHelper;
import com.pelnora.user.data.User;
import com.pelnora.user.protocol.CreateUserProtocol;
import com.pelnora.user.protocol.SendSmsProtocol;
import com.pelnora.user.protocol.SetUserInfoProtocol;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 注册操作帮助类
 * 
 * 
 */
public class RegisterHelper {
	/**
	 * 获取验证码请求
	 * 
	 * @param context
	 * @param username
	 *            需要验证码的用户名
	 * @return 返回发送短信的验证码
	 */
	public static String getVerificationCode(final Context context, final String username) {
		// The code is returned at once, without waiting for the SMS result, so the caller holds it
		// whether or not sending succeeds.
		String verify = String.valueOf(nextInt(100000, 999999));
		final String content = context.getString(R.string.sms_verify_code_tx,verify);// 短信内容
		SendSmsProtocol sendSmsProtocol = new SendSmsProtocol(context);
		sendSms(context, username, content, sendSmsProtocol);
		return verify;
	}

	/**
	 * 发送短信
	 * 
	 * @param context
	 * @param username
	 * @param content
	 * @param sendSmsProtocol
	 */
	private static void sendSms(final Context context,final String username, final String content,
			final SendSmsProtocol sendSmsProtocol) {

		sendSmsProtocol.sendSms(username, content,
				Configuration.getToken(context),
				new ResultCallback<String>() {

					@Override
					public void onSuccess(String text) {
						ToastUtils.showToastShort(context,context.getString(R.string.get_code_success));
					}

					@Override
					public void onFail(String text) {
						ToastUtils.showToastShort(context, context.getString(R.string.get_code_fail));
					}

					@Override
					public void onException(Exception e) {
						ToastUtils.showToastShort(context,HttpExceptionHelper.getHttpExcetionTip(context, e));
					}

					@Override
					public void onGetTokenFail() {
						final TokenHelper tokenHelper = new TokenHelper(context);
						tokenHelper.getToken(context);
						tokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {

							@Override
							public void onGetTokenCallBack() {
								// Retries with the same content once a new token arrives, so the
								// code already returned to the caller stays the one in the SMS.
								sendSms(context, username, content,
										sendSmsProtocol);
							}
						});

					}
				});
	}

	/**
	 * int随机数生成
	 * 
	 * @param min
	 * @param max
	 * @return
	 */
	public static int nextInt(final int min, final int max) {
		Random rand = new SecureRandom();
		int tmp = Math.abs(rand.nextInt());
		// With min 100000 and max 999999 the span is 900000; a non-negative tmp of 1234567 gives
		// 1234567 % 900000 = 334567, plus 100000 = 434567.
		return tmp % (max - min + 1) + min;
	}

	/**
	 * 验证码验证
	 * 
	 * @param code
	 * @param edtCode
	 * @return true验证码是正确的
	 */
	public static boolean verification(String code, String edtCode) {
		// False when no code has been requested yet (code null); otherwise the typed text must
		// match exactly.
		return code != null && code.equals(edtCode);
	}

	/**
	 * 注册
	 * 
	 * @param context
	 * @param username
	 * @param password
	 * @param resultCallbacks
	 */
	public static void createUser(Context context, String username,
			String password, ResultCallback resultCallbacks) {
		CreateUserProtocol createUserProtocol = new CreateUserProtocol(context);
		createUserProtocol.createUser(username, password,
				Configuration.getToken(context), resultCallbacks);

	}

	/**
	 * 设置密码
	 * 
	 * @param context
	 * @param username
	 * @param password
	 * @param resultCallbacks
	 */
	public static void setPassword(Context context, String username,
			String password, ResultCallback resultCallbacks) {
		SetUserInfoProtocol setUserInfoProtocol = new SetUserInfoProtocol(
				context);
		// The password change goes out as a User carrying the username and the new password.
		User user = new User();
		user.setUsername(username);
		user.setPassword(password);
		setUserInfoProtocol.setUserInfo(user, Configuration.getToken(context),
				resultCallbacks);
	}
}
