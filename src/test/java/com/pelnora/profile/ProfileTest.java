/*
 * Robolectric tests that drive the profile tab of the main screen against the local backend
 * server. Each test seeds users, posts, follows or favourites through server.call, logs in, clicks
 * through the screens, and asserts both what the views show and what the server stored afterwards.
 * QQ and WeChat sign-in answers come from results scripted on UMShareAPI. clearScripts resets
 * those after every test, so one test's scripted profile cannot reach the next. The private
 * helpers walk view trees to find dialog buttons and texts, read the last started activity, and
 * pull a post id out of a server reply.
 */
package com.pelnora.profile;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.photo.SelectPictureActivity;
import com.base.share.SharePlatformActivity;
import com.base.ui.widget.ImageTextItemView;
import com.base.ui.widget.wheel.WheelView;
import com.pelnora.AppTest;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.FirstInstallPageActivity;
import com.pelnora.context.JBXActivity;
import com.pelnora.context.JBXFirstActivity;
import com.pelnora.context.SplashActivity;
import com.pelnora.message.mychat.applib.utils.HXPreferenceUtils;
import com.pelnora.movement.MyMovementListActivity;
import com.pelnora.near.FollowerListActivity;
import com.pelnora.movement.CollectionMovementSubFragment;
import com.pelnora.near.CollectionDynamicSubFragment;
import com.pelnora.near.MyCollectionActivity;
import com.pelnora.near.MyDynamicListActivity;
import com.pelnora.user.VerificationCodeActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTest {

	/**
	 * The account every test here logs in as; bindPhone types the same number, so binds attach to
	 * this user.
	 */
	private static final String PHONE = "13800000009";

	/**
	 * Both platforms are reset to null after each test. aCancelledWeChatSignInOpensNoBindPage
	 * depends on WeChat having no scripted answer when it runs.
	 */
	@After
	public void clearScripts() {
		UMShareAPI.scriptAuthResult(SHARE_MEDIA.QQ, null);
		UMShareAPI.scriptAuthResult(SHARE_MEDIA.WEIXIN, null);
	}

	/** Logs in and opens the Profile tab of the main screen. */
	private JBXActivity profile() {
		JBXActivity main = login(PHONE, "secret9");
		click(main, R.id.tv_tab_profile);
		return main;
	}

	/** The class the app started last, or null. */
	private static String started() {
		// Robolectric's getNextStartedActivity removes the intent it returns, so a second call
		// yields the next one or null.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/** Presses the dialog button that reads label ("确定" / "取消"). */
	private static void pressDialog(String label) {
		// Takes the newest dialog Robolectric recorded. The isShowing assertion fails early if
		// that dialog was already dismissed, rather than clicking a view nobody can see.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// findButton returns null when no clickable text carries label, so a missing button
		// surfaces here as a NullPointerException from performClick.
		findButton(d.getWindow().getDecorView(), label).performClick();
		settle();
	}

	/**
	 * Depth-first search in child order: the first match wins. Requiring a click listener skips
	 * titles or messages that show the same word as the button.
	 */
	private static TextView findButton(View v, String label) {
		if (v instanceof TextView && v.hasOnClickListeners() && label.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView b = findButton(((ViewGroup) v).getChildAt(i), label);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	@Test
	public void summaryShowsTheUserAndEachRowOpensItsScreen() {
		// Seeding: the second user follows PHONE and PHONE follows nobody, and one post gives a
		// dynamic count of 1. The visibility check on it_iv_post_movement below depends on
		// setAdmin.
		server.call("createuser.json", "username", "13900000001", "password", "x");
		server.call("createuser.json", "username", PHONE, "password", "secret9");
		server.call("setuserinfo.json", "username", PHONE, "name", "Lin");
		server.call("addpost.json", "username", PHONE, "catid", "4", "content", "hello");
		server.call("addfollow.json", "username", "13900000001", "to", PHONE);
		server.setAdmin(PHONE, 1, "北京");
		JBXActivity main = profile();
		ImageTextItemView personal = (ImageTextItemView) main.findViewById(R.id.it_iv_personal);
		assertEquals("Lin", personal.getTextView().getText().toString());
		assertEquals("1", text(main.getWindow().getDecorView(), R.id.tv_dynamic_count));
		// After a single addfollow from the other user to PHONE, tv_his_follower_count reads 0 and
		// tv_follower_his_count reads 1, so the two ids count opposite directions.
		assertEquals("0", text(main.getWindow().getDecorView(), R.id.tv_his_follower_count));
		assertEquals("1", text(main.getWindow().getDecorView(), R.id.tv_follower_his_count));
		assertEquals(View.VISIBLE, main.findViewById(R.id.it_iv_post_movement).getVisibility());
		// shown again, the tab asks the server anew
		server.call("addpost.json", "username", PHONE, "catid", "4", "content", "again");
		// Leaving the tab and coming back must refetch: the count moves from 1 to 2 only if the
		// second post is read from the server again.
		click(main, R.id.tv_tab_near);
		click(main, R.id.tv_tab_profile);
		assertEquals("2", text(main.getWindow().getDecorView(), R.id.tv_dynamic_count));

		// rows and screens are parallel arrays, so rows[x] must open screens[x]. A new row needs
		// its screen at the same index. Both follower rows open FollowerListActivity, and both
		// movement rows open MyMovementListActivity.
		int[] rows = {R.id.ll_dynamic, R.id.ll_mine_follower, R.id.ll_follower_mine, R.id.it_iv_post_movement,
				R.id.it_iv_join_movement, R.id.it_iv_my_collection, R.id.it_iv_personal, R.id.it_iv_setting,
				R.id.it_iv_recommend_to_friend};
		Class<? extends Activity>[] screens = new Class[]{MyDynamicListActivity.class, FollowerListActivity.class, FollowerListActivity.class,
				MyMovementListActivity.class, MyMovementListActivity.class, MyCollectionActivity.class,
				PersonalInfoActivity.class, SettingActivity.class, SharePlatformActivity.class};
		for (int x = 0; x < rows.length; x++) {
			// Every click is made on main, so each row is tested from the profile tab, not from
			// the screen the previous row opened.
			click(main, rows[x]);
			next(screens[x]);
		}
	}

	@Test
	public void editPersonalInfoIsSavedAndShownOnTheProfile() throws Exception {
		server.call("createuser.json", "username", PHONE, "password", "secret9");
		// Hobbies are stored comma-joined. The final check expects "徒步,骑行" after the grid taps
		// remove the first entry and add another.
		server.call("setuserinfo.json", "username", PHONE, "hobby", "跑步,徒步");
		JBXActivity main = profile();
		click(main, R.id.it_iv_personal);
		PersonalInfoActivity info = next(PersonalInfoActivity.class);

		click(info, R.id.it_iv_portrait);
		// The portrait row starts SelectPictureActivity for a result. The test answers it with a
		// three-byte file in the cache dir, so only the file path and its bytes reach the upload.
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(SelectPictureActivity.class.getName(), pick.getComponent().getClassName());
		java.io.File photo = new java.io.File(info.getCacheDir(), "portrait.jpg");
		java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra(SelectPictureActivity.PORTRAIT_FILE_PATH, photo.getPath()));
		settle();
		// the chat avatar is the uploaded portrait at once
		assertTrue(HXPreferenceUtils.getInstance().getCurrentUserAvatar().startsWith("http://127.0.0.1:18360/upload/"));

		type(info, R.id.et_nickname, "Mei");
		click(info, R.id.it_iv_sex);
		// Pressing the button labelled with the female string; the server later holds sex "0" for
		// this choice.
		pressDialog(info.getString(R.string.female));

		click(info, R.id.it_iv_area);
		Dialog cities = ShadowDialog.getLatestDialog();
		((WheelView) cities.findViewById(R.id.province_list)).setCurrentItem(1);
		cities.findViewById(R.id.bt_ok).performClick();
		String city = ((ImageTextItemView) info.findViewById(R.id.it_iv_area)).getRightTextView().getText().toString();

		click(info, R.id.it_iv_birth);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based: (1990, 4, 6) is 6 May 1990, matching the "1990-05-06"
		// checked on the server.
		date.updateDate(1990, 4, 6);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();

		click(info, R.id.it_iv_hobby);
		HobbySelectActivity hobby = next(HobbySelectActivity.class);
		RecyclerView grid = (RecyclerView) hobby.findViewById(R.id.rv_hobby);
		// A RecyclerView creates no child views until it is measured and laid out. The 1000×1000
		// area leaves room for at least the two cells tapped next.
		grid.measure(0, 0);
		grid.layout(0, 0, 1000, 1000);
		// the saved hobbies are selected: the taps take off 跑步 and add 骑行
		grid.getChildAt(0).performClick();
		grid.getChildAt(1).performClick();
		click(hobby, R.id.tv_right);
		// Robolectric does not route the hobby screen's result back by itself, so its result code
		// and intent are handed to info here.
		shadowOf(info).receiveResult(new Intent(info, HobbySelectActivity.class), shadowOf(hobby).getResultCode(),
				shadowOf(hobby).getResultIntent());

		click(info, R.id.tv_right);
		// Saving with changes asks for confirmation first; only after OK does the screen finish
		// and the server hold the new values.
		pressDialog("确定");
		assertTrue(info.isFinishing());
		String user = server.call("getuserinfo.json", "username", PHONE);
		assertTrue(user.contains("\"name\":\"Mei\""));
		assertTrue(user.contains("\"sex\":\"0\""));
		assertTrue(user.contains("\"cityname\":\"" + city + "\""));
		assertTrue(user.contains("\"birthday\":\"1990-05-06"));
		assertTrue(user.contains("\"hobby\":\"徒步,骑行\""));
		assertTrue(user.contains("\"logo\":\"http://127.0.0.1:18360/upload/"));
		// back on the main screen: the profile shows the new nickname
		Instrumentation ins = new Instrumentation();
		ins.callActivityOnPause(main);
		ins.callActivityOnStop(main);
		ins.callActivityOnStart(main);
		ins.callActivityOnResume(main);
		ImageTextItemView personal = (ImageTextItemView) main.findViewById(R.id.it_iv_personal);
		assertEquals("Mei", personal.getTextView().getText().toString());
	}

	@Test
	public void myCollectionShowsFavouritedDynamicsAndEventsOnTwoTabs() {
		server.call("createuser.json", "username", "13900000001", "password", "x");
		server.call("createuser.json", "username", PHONE, "password", "secret9");
		// Each addpost reply carries the new post id, which id() extracts. The third post is never
		// favourited, so its absence proves the list is filtered.
		String dyn = server.call("addpost.json", "username", "13900000001", "catid", "4", "content", "fav dynamic");
		String mov = server.call("addpost.json", "username", "13900000001", "catid", "2", "title", "fav event");
		server.call("addpost.json", "username", "13900000001", "catid", "4", "content", "other dynamic");
		server.call("addpostfav.json", "username", PHONE, "pid", id(dyn));
		server.call("addpostfav.json", "username", PHONE, "pid", id(mov));
		JBXActivity main = profile();
		click(main, R.id.it_iv_my_collection);
		MyCollectionActivity fav = next(MyCollectionActivity.class);
		// Only the dynamic tab's fragment view is searched, so the event title cannot satisfy this
		// check.
		List<String> shown = texts(tab(fav, CollectionDynamicSubFragment.class));
		assertTrue(shown.toString(), shown.contains("fav dynamic"));
		assertFalse(shown.contains("other dynamic"));
		// Switching tabs shows the movement underline; the event must then appear in that tab's
		// own fragment.
		click(fav, R.id.rl_movement);
		assertEquals(View.VISIBLE, fav.findViewById(R.id.v_line_movement).getVisibility());
		assertTrue(texts(tab(fav, CollectionMovementSubFragment.class)).contains("fav event"));
	}

	@Test
	public void accountManagementBindsQqThroughTheBindPageAndUnbindsAfterConfirming() {
		AccountManagerMentActivity account = openAccountManagement();
		ImageTextItemView qq = (ImageTextItemView) account.findViewById(R.id.it_iv_qq_login);
		// An unbound platform row shows the bind label; after binding, the same button switches to
		// the unbind label.
		assertEquals(account.getString(R.string.bt_bind), qq.getBtRight().getText().toString());
		Map<String, String> auth = new HashMap<>();
		auth.put("openid", "qq-open-1");
		auth.put("access_token", "qq-token");
		auth.put("screen_name", "QQ Lin");
		auth.put("profile_image_url", "http://127.0.0.1:18360/qq.png");
		auth.put("gender", "男");
		auth.put("province", "北京市");
		// A QQ sign-in now returns this map. Even with gender and province present, binding still
		// passes through the phone bind page.
		UMShareAPI.scriptAuthResult(SHARE_MEDIA.QQ, auth);
		qq.getBtRight().performClick();
		settle();

		bindPhone();
		assertTrue(server.call("getbind.json", "username", PHONE).contains("qq-open-1"));
		assertEquals(account.getString(R.string.bt_unbind), qq.getBtRight().getText().toString());
		// WeChat too, its profile without a city or province (as abroad)
		Map<String, String> wx = new HashMap<>();
		wx.put("openid", "wx-open-1");
		wx.put("nickname", "WX Lin");
		UMShareAPI.scriptAuthResult(SHARE_MEDIA.WEIXIN, wx);
		((ImageTextItemView) account.findViewById(R.id.it_iv_wechat_login)).getBtRight().performClick();
		settle();
		bindPhone();

		// Pressing the button of a bound row asks for confirmation. Confirming removes only the QQ
		// bind, and the WeChat one stays on the server.
		qq.getBtRight().performClick();
		pressDialog("确定");
		assertEquals(account.getString(R.string.bt_bind), qq.getBtRight().getText().toString());
		String binds = server.call("getbind.json", "username", PHONE);
		assertTrue(binds, !binds.contains("qq-open-1") && binds.contains("wx-open-1"));
		// a QQ profile without gender, city or province opens the bind page
		auth.remove("gender");
		auth.remove("province");
		UMShareAPI.scriptAuthResult(SHARE_MEDIA.QQ, auth);
		qq.getBtRight().performClick();
		settle();
		next(VerificationCodeActivity.class);
	}

	/** Confirms PHONE on the bind page that opened. */
	private void bindPhone() {
		// The bind page takes the phone, requests an SMS code, and is given the code the server
		// recorded for that phone. It must finish once the bind is confirmed.
		VerificationCodeActivity bind = next(VerificationCodeActivity.class);
		type(bind, R.id.et_phone, PHONE);
		click(bind, R.id.bt_verification_code);
		type(bind, R.id.et_verification_code, server.lastSmsCode(PHONE));
		click(bind, R.id.bt_register);
		assertTrue(bind.isFinishing());
	}

	@Test
	public void logOutAfterConfirmingLeavesTheGuestLandingAlsoOnTheNextStart() {
		JBXActivity main = profile();
		click(main, R.id.it_iv_setting);
		SettingActivity setting = next(SettingActivity.class);
		click(setting, R.id.it_iv_account);
		AccountManagerMentActivity account = next(AccountManagerMentActivity.class);
		// Logging out after OK closes both account management and the main screen and opens the
		// guest landing.
		click(account, R.id.tv_logout);
		pressDialog("确定");
		assertTrue(account.isFinishing());
		assertTrue(main.isFinishing());
		next(JBXFirstActivity.class);
		// the settings screen passes the log-out result on and closes too
		shadowOf(setting).receiveResult(new Intent(setting, AccountManagerMentActivity.class),
				shadowOf(account).getResultCode(), null);
		assertTrue(setting.isFinishing());

		// With the first-install flag cleared, the install page goes straight to the splash.
		// Waiting 2500 ms lets the splash move on, and a logged-out user must land on the guest
		// page again.
		Configuration.setFirstInstall(application(), false);
		start(FirstInstallPageActivity.class);
		next(SplashActivity.class);
		wait(2500);
		next(JBXFirstActivity.class);
	}

	@Test
	public void aboutOpensFromSettings() {
		JBXActivity main = profile();
		click(main, R.id.it_iv_setting);
		SettingActivity setting = next(SettingActivity.class);
		click(setting, R.id.it_iv_about);
		AboutActivity about = next(AboutActivity.class);
		// texts only collects shown views, so the about text must actually be visible, not merely
		// present in the layout.
		assertTrue(texts(about.getWindow().getDecorView()).contains(about.getString(R.string.about_text)));
		click(about, R.id.bt_left);
		assertTrue(about.isFinishing());
	}

	@Test
	public void savingWithAnExpiredTokenFetchesANewOneAndSavesThenNothingChangedJustCloses() {
		JBXActivity main = profile();
		click(main, R.id.it_iv_personal);
		PersonalInfoActivity info = next(PersonalInfoActivity.class);
		// With nothing edited, saving finishes at once; no dialog is pressed on this path.
		click(info, R.id.tv_right);
		assertTrue(info.isFinishing());

		click(main, R.id.it_iv_personal);
		info = next(PersonalInfoActivity.class);
		// Tokens expire only after the screen has loaded, so the save itself meets the expired
		// token. The server check proves the retry with a new token stored the name.
		server.expireTokens();
		type(info, R.id.et_nickname, "Wen");
		click(info, R.id.tv_right);
		pressDialog("确定");
		assertTrue(info.isFinishing());
		assertTrue(server.call("getuserinfo.json", "username", PHONE).contains("\"name\":\"Wen\""));
	}

	@Test
	public void aCancelledWeChatSignInOpensNoBindPage() {
		AccountManagerMentActivity account = openAccountManagement();
		((ImageTextItemView) account.findViewById(R.id.it_iv_wechat_login)).getBtRight().performClick();
		settle();
		// No WeChat answer is scripted, so the cancel toast shows and started() returns null
		// because no bind page was opened.
		assertEquals(account.getString(R.string.login_cancel), toast());
		assertEquals(null, started());
	}

	/** Profile tab → settings → account management. */
	private AccountManagerMentActivity openAccountManagement() {
		JBXActivity main = profile();
		click(main, R.id.it_iv_setting);
		SettingActivity setting = next(SettingActivity.class);
		click(setting, R.id.it_iv_account);
		return next(AccountManagerMentActivity.class);
	}

	/**
	 * Returns the view of the first attached fragment of class c, or null. texts(null) gives an
	 * empty list, because null is never an instance of TextView or ViewGroup.
	 */
	private static View tab(MyCollectionActivity act, Class<?> c) {
		for (Fragment f : act.getSupportFragmentManager().getFragments()) {
			if (c.isInstance(f)) {
				return f.getView();
			}
		}
		return null;
	}

	private static String id(String reply) {
		// The greedy leading .* anchors on the last "msg" key. The optional quotes accept a string
		// or a number, and \w+ takes only word characters. For example, {"code":"1","msg":"17"}
		// becomes 17. A reply with no match comes back unchanged.
		return reply.replaceAll(".*\"msg\":\"?(\\w+)\"?.*", "$1");
	}

	/** The texts of the shown text views under root. */
	private static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		// isShown is false when this view or any ancestor is hidden, so texts from a hidden tab or
		// row are left out.
		if (root instanceof TextView && root.isShown()) {
			out.add(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return out;
	}
}
