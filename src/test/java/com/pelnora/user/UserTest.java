/*
 * Robolectric tests for log-in, registration, password reset, third-party sign-in and another
 * user's page. Each one drives the real screens against the local backend server and reads back
 * the SMS codes, tokens and user records that server holds. Helpers open the log-in screen from
 * the guest landing, request and confirm SMS codes on the code page, and reduce one log-in attempt
 * to either the simple class name of the next screen or the toast text. Some tests stop the
 * server, expire its tokens or start it again, to push requests down their failure and retry
 * paths. QQ and WeChat scripted sign-in results are cleared after every test.
 */
package com.pelnora.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.photo.SelectPictureActivity;
import com.base.ui.widget.ImageTextItemView;
import com.base.ui.widget.wheel.WheelView;
import com.easemob.chat.EMChat;
import com.pelnora.AppTest;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.JBXActivity;
import com.pelnora.context.JBXFirstActivity;
import com.pelnora.message.mychat.activity.NewFriendsMsgActivity;
import com.pelnora.near.MyDynamicListActivity;
import com.pelnora.server.BackendServer;
import com.pelnora.user.data.UserCache;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserTest extends AppTest {

	private static final String PHONE = "13900000001";

	@After
	public void clearScripts() {
		UMShareAPI.scriptAuthResult(SHARE_MEDIA.QQ, null);
		UMShareAPI.scriptAuthResult(SHARE_MEDIA.WEIXIN, null);
	}

	private LoginActivity openLogin() {
		JBXFirstActivity first = start(JBXFirstActivity.class);
		click(first, R.id.bt_login);
		return next(LoginActivity.class);
	}

	/** Asks for the SMS code on the code page; returns the code the server was asked to send. */
	private String sendCode(VerificationCodeActivity page, String phone) {
		type(page, R.id.et_phone, phone);
		click(page, R.id.bt_verification_code);
		return server.lastSmsCode(phone);
	}

	private void confirm(VerificationCodeActivity page, String code) {
		type(page, R.id.et_verification_code, code);
		click(page, R.id.bt_register);
	}

	/** Logs in on a fresh log-in screen; returns the screen that opens, or the refusal's toast. */
	private String logInResult(String phone, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_user_password_code, password);
		click(login, R.id.bt_login);
		Intent next = shadowOf(application()).getNextStartedActivity();
		// The greedy ".*\\." strips everything up to the last dot, so
		// "com.pelnora.context.JBXActivity" becomes "JBXActivity". When nothing started, the toast
		// is returned instead, and callers compare against either.
		return next == null ? toast() : next.getComponent().getClassName().replaceAll(".*\\.", "");
	}

	@Test
	public void logInRefusesAWrongPasswordThenOpensTheMainTabs() {
		server.call("createuser.json", "username", PHONE, "password", "secret1");
		LoginActivity login = openLogin();
		type(login, R.id.et_phone, PHONE);
		type(login, R.id.et_user_password_code, "wrong1");
		click(login, R.id.bt_login);
		assertEquals(login.getString(R.string.login_fail_tx_1), toast());
		assertFalse(login.isFinishing());
		type(login, R.id.et_user_password_code, "secret1");
		click(login, R.id.bt_login);
		next(JBXActivity.class);
		assertTrue(login.isFinishing());
		// The user name is read again after clearUesrCache, so the check does not rest on whatever
		// that cache held.
		UserCache.clearUesrCache();
		assertEquals(PHONE, UserCache.getLoginUserName(application()));
		assertTrue(EMChat.getInstance().isLoggedIn());
	}

	@Test
	public void registerTakesPhoneCodePasswordAndProfile() throws IOException {
		JBXFirstActivity first = start(JBXFirstActivity.class);
		click(first, R.id.bt_register);
		VerificationCodeActivity page = next(VerificationCodeActivity.class);
		String code = sendCode(page, PHONE);
		// Picks a code that must differ from the real one: 654321 if the server happened to send
		// 123456, otherwise 123456.
		confirm(page, code.equals("123456") ? "654321" : "123456");
		assertEquals(page.getString(R.string.verify_code_error), toast());
		confirm(page, code);
		SetPasswordActivity password = next(SetPasswordActivity.class);
		// A five-character password gets the set_password_none toast; "secret1" is then accepted.
		type(password, R.id.et_password, "12345");
		click(password, R.id.bt_register);
		assertEquals(password.getString(R.string.set_password_none), toast());
		type(password, R.id.et_password, "secret1");
		click(password, R.id.bt_register);
		SetUserInfoActivity info = next(SetUserInfoActivity.class);
		assertTrue(password.isFinishing());

		click(info, R.id.bt_camera);
		ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(SelectPictureActivity.class.getName(), pick.intent.getComponent().getClassName());
		File portrait = new File(info.getCacheDir(), "portrait.jpg");
		try (FileOutputStream out = new FileOutputStream(portrait)) {
			out.write(new byte[]{1, 2, 3});
		}
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra(SelectPictureActivity.PORTRAIT_FILE_PATH, portrait.getPath()));
		settle();
		type(info, R.id.et_nickname, "Neo");
		click(info, R.id.it_iv_sex);
		// bt_two in the sex dialog; the server afterwards holds sex 0, as a string or a number,
		// both accepted.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_two).performClick();
		click(info, R.id.it_iv_city);
		Dialog wheel = ShadowDialog.getLatestDialog();
		((WheelView) wheel.findViewById(R.id.province_list)).setCurrentItem(2);
		settle();
		wheel.findViewById(R.id.bt_ok).performClick();
		click(info, R.id.bt_done);
		next(JBXActivity.class);
		assertTrue(first.isFinishing()); // the landing does not stay under the tabs

		String known = server.call("getuserinfo.json", "username", PHONE);
		assertTrue(known, known.contains("\"name\":\"Neo\"") && known.contains("\"cityname\":\"广州\""));
		assertTrue(known, known.contains("\"sex\":\"0\"") || known.contains("\"sex\":0"));
		assertTrue(known, known.contains("upload/"));
		// The password chosen during registration must log straight in to the main tabs.
		assertEquals("JBXActivity", logInResult(PHONE, "secret1"));
	}

	@Test
	public void theCityPickerShowsAFailedLoadWithItsRetry() throws IOException {
		SetUserInfoActivity info = start(SetUserInfoActivity.class);
		TextView city = ((ImageTextItemView) info.findViewById(R.id.it_iv_city)).getRightTextView();
		// With the server stopped, loading the city list fails. The finally block starts a server
		// again, so a failed assertion does not leave later tests without one.
		server.stop();
		try {
			click(info, R.id.it_iv_city);
			Dialog picker = ShadowDialog.getLatestDialog();
			View retry = picker.findViewById(R.id.common_refresh_layout);
			assertEquals(View.VISIBLE, retry.getVisibility());
			// OK with nothing to pick only closes the picker
			picker.findViewById(R.id.bt_ok).performClick();
			assertFalse(picker.isShowing());
			// Pressing OK with nothing loaded only closes the picker; the city row stays empty.
			assertEquals("", city.getText().toString());

			click(info, R.id.it_iv_city);
			server = BackendServer.start(BackendServer.PORT);
			// The same picker's retry, once the server is back, hides the retry layout and loads
			// the list; OK then picks 北京.
			retry.performClick();
			settle();
			assertEquals(View.GONE, retry.getVisibility());
			picker.findViewById(R.id.bt_ok).performClick();
			assertEquals("北京", city.getText().toString());
		} finally {
			server = BackendServer.start(BackendServer.PORT);
		}
	}

	@Test
	public void logInAfterAnUpgradeFromDatabaseVersionTwoKeepsTheUser() throws Exception {
		// Builds a version-2 database by hand with only TABLE_USER. clearStores then makes the app
		// open it again.
		application().deleteDatabase("jbx_db");
		SQLiteDatabase v2 = SQLiteDatabase.openOrCreateDatabase(application().getDatabasePath("jbx_db"), null);
		v2.execSQL("create table TABLE_USER (_id integer primary key, USER_ID varchar(50), USER_NAME nvarchar(100),"
				+ " USER_NICKNAME nvarchar(100), USER_PORTRAIT_SMALL varchar(200), USER_PORTRAIT varchar(200),"
				+ " USER_CITY varchar(200), USER_LAT double, USER_LNG double, USER_TYPE int, USER_SEX varchar(50))");
		v2.setVersion(2);
		v2.close();
		clearStores(); // the app starts again on the old database
		server.call("createuser.json", "username", PHONE, "password", "secret1");
		assertEquals("JBXActivity", logInResult(PHONE, "secret1"));
		UserCache.clearUesrCache();
		assertEquals(PHONE, UserCache.getLoginUserName(application()));
		// the posts' and contacts' tables come with the upgrade too
		SQLiteDatabase db = SQLiteDatabase.openDatabase(application().getDatabasePath("jbx_db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		// Counting sqlite_master rows named TABLE_DYNAMIC or TABLE_CONTACT must give exactly 2, so
		// the upgrade created both tables.
		assertEquals(2, DatabaseUtils.queryNumEntries(db, "sqlite_master", "name in ('TABLE_DYNAMIC', 'TABLE_CONTACT')"));
		db.close();
	}

	@Test
	public void registerRefusesAPhoneThatExists() {
		server.call("createuser.json", "username", PHONE, "password", "secret1");
		VerificationCodeActivity page = start(VerificationCodeActivity.class);
		confirm(page, sendCode(page, PHONE));
		SetPasswordActivity password = next(SetPasswordActivity.class);
		type(password, R.id.et_password, "other12");
		click(password, R.id.bt_register);
		// An existing phone gets the user_existence toast, and the password screen stays open.
		assertEquals(password.getString(R.string.user_existence), toast());
		assertFalse(password.isFinishing());
	}

	@Test
	public void forgotPasswordSetsANewOne() {
		server.call("createuser.json", "username", PHONE, "password", "secret1");
		LoginActivity login = openLogin();
		click(login, R.id.tv_forget_password);
		VerificationCodeActivity page = next(VerificationCodeActivity.class);
		String code = sendCode(page, PHONE);
		// the resend button waits out its 60 s countdown
		assertFalse(page.findViewById(R.id.bt_verification_code).isEnabled());
		// 61 s is one second past the countdown, after which the button must be enabled again.
		wait(61000);
		assertTrue(page.findViewById(R.id.bt_verification_code).isEnabled());
		confirm(page, code);
		// The for-result intent is taken before next(), so the password screen's result can be fed
		// back to the code page, which then finishes.
		ShadowActivity.IntentForResult set = shadowOf(page).getNextStartedActivityForResult();
		SetPasswordActivity password = next(SetPasswordActivity.class);
		type(password, R.id.et_password, "newpass1");
		click(password, R.id.bt_register);
		assertTrue(password.isFinishing());
		shadowOf(page).receiveResult(set.intent, shadowOf(password).getResultCode(), null);
		assertTrue(page.isFinishing());
		// After the reset the old password is refused with the wrong-password toast, and only the
		// new one opens the main tabs.
		assertEquals(login.getString(R.string.login_fail_tx_1), logInResult(PHONE, "secret1"));
		assertEquals("JBXActivity", logInResult(PHONE, "newpass1"));
	}

	@Test
	public void qqLoginOfANewUserBindsAPhone() {
		Map<String, String> qq = new HashMap<>();
		qq.put("openid", "QQ-OPEN-1");
		qq.put("access_token", "at");
		qq.put("screen_name", "Trin");
		qq.put("profile_image_url", "http://127.0.0.1:18360/upload/none.jpg");
		qq.put("gender", "男");
		// The server later shows 上海 for this 上海市.
		qq.put("city", "上海市");
		UMShareAPI.scriptAuthResult(SHARE_MEDIA.QQ, qq);
		JBXFirstActivity first = start(JBXFirstActivity.class);
		click(first, R.id.bt_qq_login);
		VerificationCodeActivity page = next(VerificationCodeActivity.class);
		assertEquals(page.getString(R.string.bind_account_title), text(page.getWindow().getDecorView(), R.id.tv_title));
		String code = sendCode(page, PHONE);
		server.expireTokens(); // the bind fetches a new token and is sent again
		confirm(page, code);
		next(JBXActivity.class);
		assertEquals(PHONE, UserCache.getLoginUserName(application()));
		String binds = server.call("getbind.json", "username", PHONE);
		// The bind holds the QQ openid with site "qq", and the profile keeps the QQ screen name
		// and city.
		assertTrue(binds, binds.contains("QQ-OPEN-1") && binds.contains("\"site\":\"qq\""));
		String known = server.call("getuserinfo.json", "username", PHONE);
		assertTrue(known, known.contains("\"name\":\"Trin\"") && known.contains("\"cityname\":\"上海\""));
	}

	@Test
	public void anotherUsersPageOpenedByIdShowsHimOpensHisListsAndAsksFriendshipInOurName() {
		// Same pattern as the id helper in ProfileTest: the user id from the createuser reply's
		// msg.
		String bob = server.call("createuser.json", "username", "13900000002", "password", "secret2")
				.replaceAll(".*\"msg\":\"?(\\w+)\"?.*", "$1");
		server.call("setuserinfo.json", "username", "13900000002", "name", "Bob");
		JBXActivity main = login(PHONE, "secret1");
		String me = UserCache.getLoginUserId(application());
		// nobody has that id: the loading dialog closes
		OtherPersonalInfoActivity.onStartOtherPersonalInfoActivityById(main, "999999");
		next(OtherPersonalInfoActivity.class);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		server.expireTokens(); // a new token is fetched and the page asked for again
		OtherPersonalInfoActivity.onStartOtherPersonalInfoActivityById(main, bob);
		OtherPersonalInfoActivity other = next(OtherPersonalInfoActivity.class);
		assertEquals("Bob", ((ImageTextItemView) other.findViewById(R.id.it_iv_personal)).getTextView().getText().toString());
		click(other, R.id.ll_dynamic);
		assertEquals("13900000002", next(MyDynamicListActivity.class).getIntent().getStringExtra("EXTRA_USERNAME"));
		click(other, R.id.bt_action);
		// Settles up to 100 times and stops early once the toast reads send_successful.
		for (int i = 0; i < 100 && !other.getString(R.string.send_successful).equals(toast()); i++) {
			settle();
		}
		// Bob sees the request from us, who have no nickname
		login("13900000002", "secret2");
		ListView requests = (ListView) start(NewFriendsMsgActivity.class).findViewById(R.id.list);
		// The first request row shows the username_empty format filled with our id, because our
		// account has no nickname.
		View row = requests.getAdapter().getView(0, null, requests);
		assertEquals(other.getString(R.string.username_empty, me), text(row, R.id.name));
	}

	@Test
	public void weChatLoginWithNoAnswerRunsTheCancelPath() {
		JBXFirstActivity first = start(JBXFirstActivity.class);
		click(first, R.id.bt_wechat_login);
		// No WeChat answer is scripted, so the cancel toast shows and no activity is started.
		assertEquals(first.getString(R.string.login_cancel), toast());
		assertNull(shadowOf(application()).getNextStartedActivity());
	}

	// ---- the envelope codes of ResultCallback / OkHttpClientManager ----

	@Test
	public void anExpiredTokenIsFetchedAgainAndTheRequestRetried() {
		server.call("createuser.json", "username", PHONE, "password", "secret1");
		String old = Configuration.getToken(application());
		server.expireTokens();
		assertEquals("JBXActivity", logInResult(PHONE, "secret1"));
		// Log-in succeeds despite the expired token, and the stored token differs from the one
		// held before.
		assertNotEquals(old, Configuration.getToken(application()));
	}

	@Test
	public void aFailedRequestLeavesTheScreenOpen() {
		// the server refuses a new password for a phone that has no account
		VerificationCodeActivity page = start(VerificationCodeActivity.class,
				new Intent(application(), VerificationCodeActivity.class)
						.putExtra(VerificationCodeActivity.EXTRA_PAGE_TYPE, VerificationCodeActivity.PAGE_TYPE_FORGET));
		confirm(page, sendCode(page, PHONE));
		SetPasswordActivity password = next(SetPasswordActivity.class);
		type(password, R.id.et_password, "newpass1");
		click(password, R.id.bt_register);
		assertFalse(password.isFinishing());
		// This exact empty reply shows the forget-password path created no account for PHONE.
		assertEquals("{\"code\":\"0\",\"msg\":[]}", server.call("getuserinfo.json", "username", PHONE));
	}
}
