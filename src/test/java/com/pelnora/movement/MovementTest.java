/*
 * Drives the movement tab through its screens. It covers browsing news and events by city, event
 * details with share and favourite, single and group sign-up with payment, admin publishing with
 * uploads and drafts, and the profile lists of posted and joined events. Data is seeded with
 * server calls as ADMIN or USER, and the app is then driven by ids or by visible text. The results
 * of child screens are handed back by hand through returnTo and picked. The helpers settle the
 * looper after each click, so every assertion sees the screen after its work is done.
 */
package com.pelnora.movement;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnora.AppTest;
import com.pelnora.android.R;
import com.pelnora.context.JBXActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Movement tab, run through the screens against the backend stand-in (a phone-sized screen). */
@Config(qualifiers = "w360dp-h740dp")
public class MovementTest extends AppTest {

	/**
	 * ADMIN creates every seeded post and is the admin in the publishing tests. USER browses and
	 * signs up. Both log in with "secret".
	 */
	static final String ADMIN = "13900000001", USER = "13800000002";

	/** Publishes through the server as ADMIN; returns the item id. */
	static String post(String catid, String title, String... more) {
		// ADMIN's account is created here so that a post can be made before anyone logs in.
		server.call("createuser.json", "username", ADMIN, "password", "secret");
		// The first six entries are fixed and the caller's pairs follow. For example, post("1",
		// "Relay", "fee", "10", "ps", "20") sends ten strings, and post("3", "Plain news") sends
		// six.
		String[] kv = new String[6 + more.length];
		System.arraycopy(new String[]{"username", ADMIN, "catid", catid, "title", title}, 0, kv, 0, 6);
		System.arraycopy(more, 0, kv, 6, more.length);
		return msg(server.call("addpost.json", kv));
	}

	static String msg(String json) {
		// "msg" is taken as raw JSON text and every double quote is removed, so a JSON string and
		// a JSON number both come back bare, e.g. 42.
		return JsonParser.parseString(json).getAsJsonObject().get("msg").toString().replace("\"", "");
	}

	static TextView find(View v, String text) {
		// The search is depth first, and a view that is not visible hides its whole subtree. The
		// first TextView whose full text equals the target is returned; a partial match never
		// counts.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		// The instanceof test in the loop condition makes a leaf view skip the loop.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = find(((ViewGroup) v).getChildAt(i), text);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static boolean shows(Activity a, String text) {
		return find(a.getWindow().getDecorView(), text) != null;
	}

	/** Clicks the nearest clickable view around the visible text. */
	static void clickText(View root, String text) {
		View v = find(root, text);
		assertNotNull("no " + text, v);
		// The walk climbs to the first ancestor with a click listener, so the click lands on the
		// row or button that holds the label.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		settle();
	}

	static void clickText(Activity a, String text) {
		clickText(a.getWindow().getDecorView(), text);
	}

	static void clickDialog(String text) {
		// Only the most recent dialog's window is searched.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	/** Hands the finished child's result to the screen that started it. */
	static void returnTo(Activity parent, Activity child) {
		// The child must already be finishing before its result is passed to the parent.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		settle();
	}

	JBXActivity movementTab(String phone) {
		JBXActivity main = login(phone, "secret");
		click(main, R.id.tv_tab_movement);
		return main;
	}

	/** ADMIN, an admin of that level and city (1 city, 2 super), on the movement tab. */
	JBXActivity adminTab(int level, String city) {
		server.call("createuser.json", "username", ADMIN, "password", "secret");
		// The admin rights are set before the login, so they are in place when the app logs in.
		server.setAdmin(ADMIN, level, city);
		return movementTab(ADMIN);
	}

	MovementDetailActivity openEvent(JBXActivity main, String tab, String title) {
		// Tab "1" opens the official list and any other value opens the user list. For example,
		// openEvent(main, "2", "Picnic") clicks rl_user.
		click(main, tab.equals("1") ? R.id.rl_official : R.id.rl_user);
		clickText(main, title);
		return next(MovementDetailActivity.class);
	}

	static void fillSignUp(Activity form, String name, String phone, String idcard) {
		type(form, R.id.et_name, name);
		type(form, R.id.et_phone_number, phone);
		type(form, R.id.et_id_card, idcard);
		// The emergency contact fields are always the same, so callers vary only the name, phone
		// and ID card.
		type(form, R.id.et_urgent_name, "Mum");
		type(form, R.id.et_urgent_phone_number, "13700000000");
		click(form, R.id.bt_commit);
	}

	/** The device's geocoder names the located city (Robolectric's answers only the instance a test holds). */
	@Implements(Geocoder.class)
	public static class GuangzhouGeocoder {
		/**
		 * Answering true makes the geocoder report itself as available on the device.
		 */
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		/**
		 * Every coordinate maps to a single address whose locality is "广州市".
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address address = new Address(Locale.CHINA);
			address.setLocality("广州市");
			return Collections.singletonList(address);
		}
	}

	@Test
	@Config(shadows = GuangzhouGeocoder.class)
	public void browseNewsAndEventsOfTheChosenCity() {
		// catid 3 is shown on the news tab, 1 on the official list and 2 on the user list. "Top
		// news" is given level 1 in 北京, "Plain news" has no city, and two items are bound to 上海.
		server.setLevel(post("3", "Top news", "cn", "北京"), 1);
		post("3", "Plain news");
		post("3", "Shanghai news", "cn", "上海");
		post("1", "Beijing run", "cn", "北京");
		post("1", "Shanghai walk", "cn", "上海");
		post("2", "Hiking mates");
		JBXActivity main = movementTab(USER);
		// Before a city is chosen, the news tab shows both the city-less and the leveled item,
		// along with "全国".
		assertTrue(shows(main, "Plain news") && shows(main, "Top news") && shows(main, "全国"));
		click(main, R.id.rl_user);
		assertTrue(shows(main, "Hiking mates"));
		click(main, R.id.rl_official);
		assertTrue(shows(main, "Beijing run") && shows(main, "Shanghai walk"));

		click(main, R.id.bt_city);
		CityActivity city = next(CityActivity.class);
		assertTrue(shows(city, "北京") && shows(city, "广州"));
		View bar = city.findViewById(R.id.letter_bar);
		// The touch lands at 26.5/27 of the bar's height, the middle of the last of 27 equal
		// slots; with a 540 px bar, y is 530. The list must then have scrolled past its first row.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 26.5f / 27, 0));
		settle();
		// The RecyclerView is the first child of the recycler_view container.
		RecyclerView list = (RecyclerView) ((ViewGroup) city.findViewById(R.id.recycler_view)).getChildAt(0);
		assertTrue(((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 1, 0));
		settle();
		// Typing "shang" filters the list so that 广州 is no longer shown.
		type(city, R.id.et_search, "shang");
		settle();
		assertFalse(shows(city, "广州"));
		// no fix: the header says so, and a tap locates again
		View located = city.findViewById(R.id.v_current_city);
		// Without permission or a last known fix, the header shows location_fail.
		assertEquals(application().getString(R.string.location_fail), text(located, R.id.tv_name));
		shadowOf(application()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(23.1);
		fix.setLongitude(113.3);
		shadowOf((LocationManager) application().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		// Tapping the header locates again. With the fix and the shadow geocoder, the header reads
		// "广州" where the address gave "广州市".
		located.findViewById(R.id.rl_city).performClick();
		settle();
		assertEquals("广州", text(located, R.id.tv_name));
		clickText(city, "上海");
		// The chosen city comes back to the main screen, which relabels its city button and
		// filters the official list to 上海.
		returnTo(main, city);
		assertEquals("上海", text(main, R.id.bt_city));
		assertTrue(shows(main, "Shanghai walk"));
		assertFalse(shows(main, "Beijing run"));

		// the located city, on the news tab
		click(main, R.id.rl_news);
		click(main, R.id.bt_city);
		city = next(CityActivity.class);
		located = city.findViewById(R.id.v_current_city);
		// The located city is still shown when the city screen is opened again from the news tab.
		assertEquals("广州", text(located, R.id.tv_name));
		located.findViewById(R.id.rl_city).performClick();
		returnTo(main, city);
		assertEquals("广州", text(main, R.id.bt_city));
		assertTrue(shows(main, "Plain news"));
		assertFalse(shows(main, "Shanghai news"));
		click(main, R.id.bt_city);
		city = next(CityActivity.class);
		// tv_all_city drops the city filter, so news from other cities returns.
		click(city, R.id.tv_all_city);
		returnTo(main, city);
		assertTrue(shows(main, "Shanghai news"));

		// no server: the empty city list says why (the next test starts the server again)
		server.stop();
		click(main, R.id.bt_city);
		next(CityActivity.class);
		// Opening the city screen with the server stopped toasts common_loading_no_service.
		assertEquals(application().getString(R.string.common_loading_no_service), toast());
	}

	@Test
	public void readNewsThenOpenShareAndFavouriteAnEvent() {
		post("3", "Fresh news", "introduce", "short intro");
		String walk = post("1", "Photo walk");
		// The fee "0" makes tv_fee read join_movement_free.
		String id = post("1", "City marathon", "introduce", "Run 42 km", "fee", "0");
		JBXActivity main = movementTab(USER);
		clickText(main, "Fresh news");
		NewsDetailActivity news = next(NewsDetailActivity.class);
		assertTrue(shows(news, "Fresh news"));
		news.finish();

		MovementDetailActivity detail = openEvent(main, "1", "City marathon");
		assertTrue(shows(detail, "City marathon") && shows(detail, "Run 42 km"));
		assertEquals(application().getString(R.string.join_movement_free), text(detail, R.id.tv_fee));
		// bt_right opens a popup menu: bt_two adds or removes the favourite, and bt_one shares.
		click(detail, R.id.bt_right);
		View pop = shadowOf(application()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.bt_two).performClick();
		settle();
		assertEquals(application().getString(R.string.tx_collection_success), toast());
		// The favourite is checked on the server by listing USER's type "3" posts.
		assertTrue(server.call("getpost.json", "username", USER, "type", "3").contains("City marathon"));
		click(detail, R.id.bt_right);
		// After two more clicks the popup shows again, and its second button now offers
		// bt_un_collection.
		click(detail, R.id.bt_right);
		pop = shadowOf(application()).getLatestPopupWindow().getContentView();
		assertEquals(application().getString(R.string.bt_un_collection), text(pop, R.id.tv_two));
		pop.findViewById(R.id.bt_two).performClick();
		settle();
		assertFalse(server.call("getpost.json", "username", USER, "type", "3").contains("City marathon"));

		click(detail, R.id.bt_right);
		shadowOf(application()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_one).performClick();
		// The share screen is started by class name, and its intent carries the event's item id.
		Intent share = shadowOf(application()).getNextStartedActivity();
		assertEquals("com.base.share.SharePlatformActivity", share.getComponent().getClassName());
		assertTrue(share.toUri(0).contains(id));

		// pictures added since the list was loaded, with no intro text, are shown
		server.call("editpost.json", "username", ADMIN, "itemid", walk, "pics", "[\"" + application().getString(R.string.app_host) + "upload/x.jpg\"]");
		clickText(main, "Photo walk");
		ViewGroup pictures = (ViewGroup) next(MovementDetailActivity.class).findViewById(R.id.ll_movement_des);
		assertTrue(pictures.isShown());
		// The description area holds one child for the single picture.
		assertEquals(1, pictures.getChildCount());
	}

	@Test
	public void signUpAloneThenSeeMySignUp() {
		post("2", "Picnic");
		JBXActivity main = movementTab(USER);
		MovementDetailActivity detail = openEvent(main, "2", "Picnic");
		click(detail, R.id.bt_action);
		SetSignUpInfoActivity form = next(SetSignUpInfoActivity.class);
		// The phone field is filled with USER's login phone.
		assertEquals(USER, text(form, R.id.et_phone_number));
		// Each bad field gives its own toast, checked in turn: empty name, short phone, short ID
		// card.
		fillSignUp(form, "", USER, "110101199001011234");
		assertEquals(application().getString(R.string.sign_true_name_empty), toast());
		fillSignUp(form, "Li Lei", "1380000", "110101199001011234");
		assertEquals(application().getString(R.string.sign_number_empty), toast());
		fillSignUp(form, "Li Lei", USER, "1234");
		assertEquals(application().getString(R.string.sign_id_card_error), toast());
		fillSignUp(form, "Li Lei", USER, "110101199001011234");
		// The success dialog's button is clicked before the form's result is handed back to the
		// detail screen.
		clickDialog(application().getString(R.string.sign_success_dialog_bt));
		returnTo(detail, form);
		assertEquals(application().getString(R.string.joined_movement), text(detail, R.id.bt_action));

		click(detail, R.id.bt_action);
		SignInfoDetailActivity mine = next(SignInfoDetailActivity.class);
		assertTrue(shows(mine, "Li Lei"));
		assertFalse(mine.findViewById(R.id.it_iv_name).isShown()); // a group captain's rows are hidden with the top block
		click(mine, R.id.bt_action);
		form = next(SetSignUpInfoActivity.class);
		assertEquals("110101199001011234", text(form, R.id.et_id_card));
		// Submitting the same ID card again is refused.
		click(form, R.id.bt_commit);
		assertEquals(application().getString(R.string.sign_id_card_repeat_error), toast());
	}

	@Test
	public void signUpAsAGroupPayAddPlacesAndMembers() {
		post("1", "Free relay", "fee", "");
		post("1", "Relay", "fee", "10", "ps", "20");
		JBXActivity main = movementTab(USER);
		// an event with no fee set is free for a group too
		MovementDetailActivity detail = openEvent(main, "1", "Free relay");
		click(detail, R.id.bt_action_group);
		// An empty fee string is shown as a group fee of "0.0".
		assertEquals(application().getString(R.string.group_sign_info_fee, "0.0"), text(next(SetSignUpInfoActivity.class), R.id.tv_fee));
		detail.finish();
		detail = openEvent(main, "1", "Relay");
		click(detail, R.id.bt_action_group);
		SetSignUpInfoActivity form = next(SetSignUpInfoActivity.class);
		type(form, R.id.et_group_name, "Team A");
		type(form, R.id.et_ps, "30");
		fillSignUp(form, "Han Meimei", USER, "110101199001011235");
		// 30 members exceed the event's limit of 20; 3 are accepted.
		assertEquals(application().getString(R.string.sign_member_count_limit), toast());
		type(form, R.id.et_ps, "3");
		fillSignUp(form, "Han Meimei", USER, "110101199001011235");
		// The order id comes from the intent that opened the pay screen.
		String order = next(SignUpActivity.class).getIntent().getStringExtra(SignUpActivity.EXTRA_ORDER_ID);
		detail.finish();
		detail = openEvent(main, "1", "Relay");
		assertEquals(application().getString(R.string.joined_movement_group), text(detail, R.id.bt_action_group));

		click(detail, R.id.bt_action_group);
		SignInfoDetailActivity group = next(SignInfoDetailActivity.class);
		assertEquals("3", text(group, R.id.tv_ps));
		assertEquals(View.GONE, group.findViewById(R.id.iv_add).getVisibility());
		click(group, R.id.bt_action);
		SignUpActivity pay = next(SignUpActivity.class);
		// 3 members at a fee of 10 cost 30.0.
		assertTrue(shows(pay, application().getString(R.string.price_cn, 30.0)));
		// paid: the pay screen's own answer once the order is paid
		server.setPaid(order);
		// The pay screen's OK result is supplied by hand after the order is marked paid on the
		// server.
		shadowOf(group).receiveResult(pay.getIntent(), Activity.RESULT_OK, new Intent().putExtra(SignUpActivity.EXTRA_COUNT, 0));
		settle();
		assertEquals(application().getString(R.string.bt_add_member), text(group, R.id.bt_action));
		// Once the group is paid, the add icon appears and the action becomes bt_add_member.
		assertEquals(View.VISIBLE, group.findViewById(R.id.iv_add).getVisibility());
		click(group, R.id.iv_add);
		form = next(SetSignUpInfoActivity.class);
		type(form, R.id.et_ps, "2");
		fillSignUp(form, "Han Meimei", USER, "110101199001011235");
		// Adding 2 members at a fee of 10 asks 20.0, and the server's ps grows from 3 to 5.
		assertTrue(shows(next(SignUpActivity.class), application().getString(R.string.price_cn, 20.0)));
		assertTrue(server.call("getjoininfo.json", "username", USER, "pid", pid(detail), "type", "1").contains("\"ps\":\"5\""));

		click(group, R.id.bt_action);
		AddSignMemberActivity member = next(AddSignMemberActivity.class);
		fillMember(member, "Lily");
		returnTo(group, member);
		assertTrue(shows(group, "Lily"));
		clickText(group, "Lily");
		member = next(AddSignMemberActivity.class);
		type(member, R.id.et_name, "Lucy");
		// A saved edit toasts but leaves the screen open, so the test finishes it before handing
		// back the result.
		click(member, R.id.bt_action);
		assertEquals(application().getString(R.string.member_sign_info_edit_success), toast());
		member.finish();
		returnTo(group, member);
		assertTrue(shows(group, "Lucy"));
	}

	/**
	 * The member form saves with bt_action, unlike the sign-up form, and all fields other than the
	 * name are fixed.
	 */
	static void fillMember(Activity a, String name) {
		type(a, R.id.et_name, name);
		type(a, R.id.et_phone_number, "13600000000");
		type(a, R.id.et_id_card, "110101199001011299");
		type(a, R.id.et_urgent_name, "Dad");
		type(a, R.id.et_urgent_phone_number, "13700000000");
		click(a, R.id.bt_action);
	}

	@Test
	public void payTheFeeAnswersUnpaid() {
		post("1", "Paid ride", "fee", "2.1");
		JBXActivity main = movementTab(USER);
		MovementDetailActivity detail = openEvent(main, "1", "Paid ride");
		click(detail, R.id.bt_action);
		fillSignUp(next(SetSignUpInfoActivity.class), "Li Lei", USER, "110101199001011234");
		SignUpActivity pay = next(SignUpActivity.class);
		String order = pay.getIntent().getStringExtra(SignUpActivity.EXTRA_ORDER_ID);
		// A fee of "2.1" is shown as 2.1.
		assertTrue(shows(pay, application().getString(R.string.price_cn, 2.1)) && shows(pay, "Paid ride"));
		click(pay, R.id.rl_alipay);
		click(pay, R.id.bt_payment);
		assertEquals(application().getString(R.string.pay_fail), toast());
		// The toasts are reset so that the second pay_fail check can only match a new toast.
		ShadowToast.reset();
		click(pay, R.id.rl_weixin);
		click(pay, R.id.bt_payment);
		// The prepaid order holds 210 for a fee of 2.1, that is 2.1 × 100.
		assertEquals(210, server.prepayOrder(order).get("fee"));
		assertEquals(application().getString(R.string.pay_fail), toast());
		assertFalse(pay.isFinishing());
		// After both failed payments the sign-up's status is still "0".
		assertTrue(server.call("getjoininfo.json", "username", USER, "pid", pid(detail)).contains("\"status\":\"0\""));

		// paid later from one's own sign-up: its locked fields can then be edited
		detail.finish();
		click(openEvent(main, "1", "Paid ride"), R.id.bt_action);
		clickText(next(SignInfoDetailActivity.class), "Li Lei");
		AddSignMemberActivity mine = next(AddSignMemberActivity.class);
		// The unpaid sign-up's name field is locked, and it becomes editable once the paid result
		// returns.
		assertFalse(mine.findViewById(R.id.et_name).isFocusableInTouchMode());
		click(mine, R.id.bt_action);
		server.setPaid(order);
		shadowOf(mine).receiveResult(next(SignUpActivity.class).getIntent(), Activity.RESULT_OK, new Intent());
		settle();
		assertTrue(mine.findViewById(R.id.et_name).isFocusableInTouchMode());
	}

	@Test
	public void aGroupOfMoreThanAPageListsEveryMember() {
		String id = post("1", "Big relay", "ps", "20");
		server.call("createuser.json", "username", USER, "password", "secret");
		// The captain signs up with a group of 12 and the server's answer is the captain's entry
		// id, which the members below are linked to.
		String captain = msg(server.call("join.json", "username", USER, "pid", id, "type", "1", "ps", "12",
				"groupname", "Team B", "truename", "Cap", "idcard", "110101199001011200"));
		for (int i = 10; i < 20; i++) {
			server.call("join.json", "username", USER, "pid", id, "type", "1", "groupitemid", captain,
					"truename", "M" + i, "idcard", "1101011990010112" + i);
		}
		JBXActivity main = movementTab(USER);
		click(openEvent(main, "1", "Big relay"), R.id.bt_action_group);
		SignInfoDetailActivity group = next(SignInfoDetailActivity.class);
		RecyclerView list = (RecyclerView) ((ViewGroup) group.findViewById(R.id.recycler_view)).getChildAt(0);
		// Scrolling to the last row twice gives the list two chances to load more rows, so M19,
		// the last member, must appear.
		for (int i = 0; i < 2; i++) {
			list.scrollToPosition(list.getAdapter().getItemCount() - 1);
			settle();
		}
		assertTrue(shows(group, "M19"));
	}

	static String pid(MovementDetailActivity detail) {
		// The item id is read from the event passed in as EXTRA_MOVEMENT.
		return ((com.pelnora.movement.data.Movement) detail.getIntent().getSerializableExtra("EXTRA_MOVEMENT")).getItemid();
	}

	@Test
	public void adminPublishesSeesEditsAndDeletesAnEvent() throws Exception {
		// A city admin of 北京 publishes an official event bound to 上海.
		JBXActivity main = adminTab(1, "北京");
		PostMovementActivity form = publish(main, R.string.movement_title_official, "Night ride", "Bring lights", "We ride at nine");
		type(form, R.id.et_fee, "15");
		type(form, R.id.et_ps, "8");
		click(form, R.id.it_iv_city);
		CityActivity city = next(CityActivity.class);
		clickText(city, "上海");
		returnTo(form, city);
		click(form, R.id.iv_cover);
		picked(form, new Intent().putExtra("PORTRAIT_FILE_PATH", photo("cover")));
		String a = photo("a"), b = photo("b");
		GridView grid = (GridView) form.findViewById(R.id.gv_pic_list);
		// Grid item 0 adds a and b, and item 2 is then answered with b alone. The posted item ends
		// up with one picture, checked further down.
		grid.performItemClick(null, 0, 0);
		picked(form, new Intent().putStringArrayListExtra("EXTRA_PHOTO_RESULT", new ArrayList<>(Arrays.asList(a, b))));
		grid.performItemClick(null, 2, 0);
		picked(form, new Intent().putStringArrayListExtra("EXTRA_PHOTO_RESULT", new ArrayList<>(Arrays.asList(b))));
		click(form, R.id.it_iv_effective_time);
		clickDialog(application().getString(R.string.set_time_date));
		Calendar day = Calendar.getInstance();
		// The valid date is ten days ahead. The date dialog is set to it, and the time dialog that
		// follows is accepted as shown.
		day.add(Calendar.DAY_OF_MONTH, 10);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		String valid = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
		click(form, R.id.bt_post);

		// The form starts UploadMovementService. The test takes its intent and runs the service
		// itself, since nothing runs started services here.
		Intent upload = shadowOf(application()).getNextStartedService();
		MyMovementListActivity mine = next(MyMovementListActivity.class);
		Robolectric.buildService(UploadMovementService.class, upload).create().startCommand(0, 1);
		// The check is polled up to 100 times, 50 ms apart, about 5 s in all.
		for (int i = 0; i < 100 && !server.call("getpost.json", "type", "1", "username", ADMIN).contains("Night ride"); i++) {
			wait(50);
		}
		settle();
		String posted = server.call("getpost.json", "type", "1", "username", ADMIN);
		// The checks cover the category, the city from the picker, the fee as a string, ps as a
		// number and the chosen date.
		for (String part : new String[]{"\"catid\":1", "\"cityname\":\"上海\"", "\"fee\":\"15\"", "\"ps\":8", valid}) {
			assertTrue(part + " in " + posted, posted.contains(part));
		}
		JsonObject item = JsonParser.parseString(posted).getAsJsonObject().getAsJsonArray("msg").get(0).getAsJsonObject();
		assertEquals(1, item.getAsJsonArray("pics").size());
		// The stored picture's bytes differ from the 2000 × 1500 source file, so the file was not
		// sent unchanged.
		assertFalse(Arrays.equals(Files.readAllBytes(new File(b).toPath()), fetch(item.getAsJsonArray("pics").get(0).getAsString())));
		assertTrue(fetch(item.get("thumb").getAsString()).length > 0);
		assertTrue(shows(mine, "Night ride"));
		// A newly started main screen also lists the event.
		JBXActivity again = start(JBXActivity.class);
		click(again, R.id.tv_tab_movement);
		click(again, R.id.rl_official);
		assertTrue(shows(again, "Night ride"));

		// edit: only what changed goes to editpost.json
		String id = item.get("itemid").getAsString();
		mine.findViewById(R.id.bt_edit).performClick();
		form = next(PostMovementActivity.class);
		assertEquals("We ride at nine", text(form, R.id.et_content));
		// The content is changed on the server while the form is open. Only the changed title is
		// sent, so the server's new content must survive.
		server.call("editpost.json", "username", ADMIN, "itemid", id, "content", "Changed meanwhile", "validetime", valid);
		type(form, R.id.et_title, "Night ride two");
		click(form, R.id.bt_post);
		mine = next(MyMovementListActivity.class);
		posted = server.call("getpost.json", "type", "1", "username", ADMIN);
		assertTrue(posted.contains("Night ride two") && posted.contains("Changed meanwhile") && posted.contains(valid));

		mine.findViewById(R.id.bt_delete).performClick();
		// The delete dialog is confirmed through its "确定" button.
		clickDialog("确定");
		assertFalse(shows(mine, "Night ride two"));
		assertFalse(server.call("getpost.json", "type", "1", "username", ADMIN).contains(id));
	}

	/** The publish form, with its type chosen and its texts typed. */
	PostMovementActivity publish(JBXActivity main, int type, String title, String introduce, String content) {
		click(main, R.id.tv_publish);
		PostMovementActivity form = next(PostMovementActivity.class);
		click(form, R.id.it_iv_type);
		clickDialog(application().getString(type));
		type(form, R.id.et_title, title);
		type(form, R.id.et_introduce, introduce);
		type(form, R.id.et_content, content);
		return form;
	}

	static String photo(String name) throws Exception {
		// Each call writes a 2000 × 1500 JPEG at quality 100 into the cache directory, replacing
		// any file with that name.
		File f = new File(application().getCacheDir(), name + ".jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return f.getPath();
	}

	static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** The picker's answer to the last screen the form started. */
	static void picked(Activity form, Intent data) {
		// The OK result answers the next started activity, so each picker click must be followed
		// by exactly one picked call.
		shadowOf(form).receiveResult(shadowOf(application()).getNextStartedActivity(), Activity.RESULT_OK, data);
		settle();
	}

	@Test
	public void publishEntryOnlyForAdminsAndADraftComesBack() {
		JBXActivity main = movementTab(USER);
		// An ordinary user is not shown the publish entry.
		assertNotEquals(View.VISIBLE, main.findViewById(R.id.tv_publish).getVisibility());
		// Level 2 with an empty city makes ADMIN a super admin.
		main = adminTab(2, "");
		click(main, R.id.tv_publish);
		PostMovementActivity form = next(PostMovementActivity.class);
		type(form, R.id.et_title, "Half done");
		// Back with typed text asks whether to keep a draft. Confirming finishes the form, and the
		// title returns the next time the form opens.
		form.onBackPressed();
		clickDialog("确定");
		assertTrue(form.isFinishing());
		click(main, R.id.tv_publish);
		form = next(PostMovementActivity.class);
		assertEquals("Half done", text(form, R.id.et_title));

		// editing a posted event leaves the draft alone; one gone from the server closes its editor
		String id = post("1", "Posted ride", "introduce", "Go");
		click(main, R.id.tv_tab_profile);
		click(main, R.id.it_iv_post_movement);
		MyMovementListActivity mine = next(MyMovementListActivity.class);
		mine.findViewById(R.id.bt_edit).performClick();
		form = next(PostMovementActivity.class);
		// Back on an unchanged edit form finishes it without a dialog.
		form.onBackPressed();
		assertTrue(form.isFinishing());
		// Once the event is deleted on the server, opening its editor closes it at once and toasts
		// load_movement_fail.
		server.call("delepost.json", "username", ADMIN, "itemid", id);
		mine.findViewById(R.id.bt_edit).performClick();
		assertTrue(next(PostMovementActivity.class).isFinishing());
		assertEquals(application().getString(R.string.load_movement_fail), toast());
		click(main, R.id.tv_tab_movement);
		click(main, R.id.tv_publish);
		// The draft is still there after both edits.
		assertEquals("Half done", text(next(PostMovementActivity.class), R.id.et_title));
	}

	@Test
	public void aPostWaitsOfflineThenSendsEachPictureOnceThoughTheTokenRunsOut() throws Exception {
		JBXActivity main = adminTab(2, "");
		PostMovementActivity form = publish(main, R.string.movement_title_user, "Two views", "Hills", "Both sides");
		click(form, R.id.iv_cover);
		picked(form, new Intent().putExtra("PORTRAIT_FILE_PATH", photo("cover")));
		((GridView) form.findViewById(R.id.gv_pic_list)).performItemClick(null, 0, 0);
		picked(form, new Intent().putStringArrayListExtra("EXTRA_PHOTO_RESULT", new ArrayList<>(Arrays.asList(photo("a"), photo("b")))));
		click(form, R.id.bt_post);
		Intent upload = shadowOf(application()).getNextStartedService();
		next(MyMovementListActivity.class).finish();

		// offline, my list still shows the post waiting on the device
		ConnectivityManager cm = (ConnectivityManager) application().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network counts as offline, yet the post waiting on the device is still
		// listed.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(main, R.id.tv_tab_profile);
		click(main, R.id.it_iv_post_movement);
		assertTrue(shows(next(MyMovementListActivity.class), "Two views"));
		shadowOf(cm).setActiveNetworkInfo(online);

		// the token runs out once the cover and the first picture are up
		Robolectric.buildService(UploadMovementService.class, upload).create().startCommand(0, 1);
		int answers = 0;
		// Each round waits 20 ms. When no HTTP call is running but the main looper has queued
		// work, an answer is counted and the work is run. Tokens expire right before the second
		// answer is handled. The loop gives up after 500 rounds, about 10 s.
		for (int round = 0; answers < 2 && round < 500; round++) {
			Thread.sleep(20);
			if (OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0
					&& !shadowOf(Looper.getMainLooper()).isIdle()) {
				if (++answers == 2) {
					server.expireTokens();
				}
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		assertEquals(2, answers);
		for (int i = 0; i < 100 && !server.call("getpost.json", "type", "1", "username", ADMIN).contains("Two views"); i++) {
			wait(50);
		}
		JsonObject item = JsonParser.parseString(server.call("getpost.json", "type", "1", "username", ADMIN))
				.getAsJsonObject().getAsJsonArray("msg").get(0).getAsJsonObject();
		assertEquals(2, item.getAsJsonArray("pics").size());
		// Two distinct pictures are stored, so neither was sent twice after the token was renewed.
		assertNotEquals(item.getAsJsonArray("pics").get(0), item.getAsJsonArray("pics").get(1));
	}

	@Test
	public void myJoinedEventsListsWhatISignedUpFor() {
		String id = post("1", "Joined one");
		post("1", "Not joined");
		server.call("createuser.json", "username", USER, "password", "secret");
		// The join is made on the server directly, so the list is built only from the server's
		// records.
		server.call("join.json", "username", USER, "pid", id, "truename", "Li", "idcard", "110101199001011234");
		JBXActivity main = login(USER, "secret");
		click(main, R.id.tv_tab_profile);
		click(main, R.id.it_iv_join_movement);
		MyMovementListActivity mine = next(MyMovementListActivity.class);
		assertTrue(shows(mine, "Joined one"));
		assertFalse(shows(mine, "Not joined"));
		clickText(mine, "Joined one");
		MovementDetailActivity detail = next(MovementDetailActivity.class);
		assertEquals(application().getString(R.string.joined_movement), text(detail, R.id.bt_action));
	}

	@Test
	public void expiredOrFullEventsDisableSignUp() {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// 86400000 ms is one day, so "Old race" expired yesterday. "Open race" is valid today with
		// 2 places, and "Full race" has 1 place, already taken.
		post("1", "Old race", "validetime", day.format(new Date(System.currentTimeMillis() - 86400000L)));
		post("1", "Open race", "validetime", day.format(new Date()), "ps", "2");
		String full = post("1", "Full race", "ps", "1");
		server.call("createuser.json", "username", "13700000009", "password", "x");
		server.call("join.json", "username", "13700000009", "pid", full, "idcard", "110101199001011234");
		JBXActivity main = movementTab(USER);
		for (String title : new String[]{"Old race", "Full race", "Open race"}) {
			MovementDetailActivity detail = openEvent(main, "1", title);
			boolean open = title.equals("Open race");
			// Only the open event keeps the sign-up button enabled and the group button visible;
			// the others read end_movement.
			assertEquals(title, open, detail.findViewById(R.id.bt_action).isEnabled());
			assertEquals(title, open, detail.findViewById(R.id.bt_action_group).getVisibility() == View.VISIBLE);
			assertEquals(title, !open, text(detail, R.id.bt_action).equals(application().getString(R.string.end_movement)));
			detail.finish();
		}
	}
}
