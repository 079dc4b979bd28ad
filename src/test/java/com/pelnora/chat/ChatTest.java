/*
 * Runs the chat screens end to end: adding a friend by phone, accepting the request, a message
 * each way, joining a public group and inviting a member. Accounts are created on the server
 * directly or by logging in through the app. Logging in again with another phone switches the
 * current user, so the two-sided tests log in as A and B in turn and check what each one sees.
 * Results come from toasts, list rows, the contact map, the local friend table and EMStore.
 */
package com.pelnora.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMStore;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnora.AppTest;
import com.pelnora.android.R;
import com.pelnora.message.Data.ContactDBManager;
import com.pelnora.message.mychat.activity.AddContactActivity;
import com.pelnora.message.mychat.activity.AddGroupActivity;
import com.pelnora.message.mychat.activity.ChatActivity;
import com.pelnora.message.mychat.activity.InviteMoActivity;
import com.pelnora.message.mychat.activity.NewFriendsMsgActivity;
import com.pelnora.message.mychat.applib.controller.HXSDKHelper;
import com.pelnora.message.mychat.dialog.AlertDialog;
import com.pelnora.message.mychat.manager.DemoHXSDKHelper;
import com.pelnora.user.data.UserCache;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat: add a friend, friend requests, one-to-one chat, join a group, invite a member.
 */
public class ChatTest extends AppTest {
	/**
	 * Each account's password is "pw" followed by its phone, so account and loginId always agree
	 * on it.
	 */
	private static final String A = "13800000001";
	private static final String B = "13900000002";

	/** Logs in and returns the user id, which is also the chat id. */
	private String loginId(String phone) {
		// The returned screen is finished at once because only the session matters here; the id is
		// then read from the login cache.
		login(phone, "pw" + phone).finish();
		return UserCache.getLoginUserId(application());
	}

	/** Makes the account on the server only; returns its user id. */
	private static String account(String phone) {
		// createuser.json answers with JSON whose "msg" field holds the new user id; nothing is
		// logged in, so the app's current user stays the same.
		return new Gson().fromJson(server.call("createuser.json", "username", phone, "password", "pw" + phone),
				JsonObject.class).get("msg").getAsString();
	}

	private static Set<String> contacts() {
		// The cast assumes the chat helper singleton is a DemoHXSDKHelper; the contact map's keys
		// are user ids.
		return ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList().keySet();
	}

	private AddContactActivity addContact(String phone) {
		AddContactActivity add = start(AddContactActivity.class);
		type(add, R.id.edit_note, phone);
		// The count is taken before the click so that the wait below can tell when a new toast
		// arrives.
		int toasts = ShadowToast.shownToastCount();
		click(add, R.id.indicator);
		// the request is sent on the screen's own thread, which ends with a toast
		for (int i = 0; i < 100 && ShadowToast.shownToastCount() == toasts; i++) {
			settle();
		}
		// The wait stops after 100 settle rounds even if no toast came, and the screen is returned
		// so that callers can check whether it finished.
		return add;
	}

	private static String string(int id) {
		return application().getString(id);
	}

	private static TextView message(ListView list, int position) {
		// A fresh row is built from the adapter with no recycled view, and the row is assumed to
		// be a TextView itself.
		return (TextView) list.getAdapter().getView(position, null, list);
	}

	@Test
	public void addAFriendByPhoneSendsTheInvitation() {
		// B exists only on the server, so A's search finds B although B has never logged in on
		// this device.
		account(B);
		loginId(A);
		// Each refused number leaves the screen open with its own toast: a seven-digit number, a
		// phone with no account, and A's own phone. Only B's phone finishes the screen.
		assertFalse(addContact("1380000").isFinishing());
		assertEquals(string(R.string.error_phone_none), toast());
		assertFalse(addContact("13700000000").isFinishing());
		assertEquals(string(R.string.no_user_info), toast());
		assertFalse(addContact(A).isFinishing());
		assertEquals(string(R.string.not_add_myself), toast());
		assertTrue(addContact(B).isFinishing());
		assertEquals(string(R.string.send_successful), toast());
	}

	@Test
	public void friendRequestIsAcceptedThenOpensTheChatAndIsCleared() {
		// Both users log in once so that both ids are known; the second login leaves A as the
		// current user.
		String b = loginId(B);
		String a = loginId(A);
		// the invitation waits until B logs in
		addContact(B);
		loginId(B);
		NewFriendsMsgActivity requests = start(NewFriendsMsgActivity.class);
		ListView list = (ListView) requests.findViewById(R.id.list);
		// B has exactly one pending request, the one A just sent.
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(string(R.string.Add_a_friend), text(row, R.id.message));
		assertEquals(a, text(row, R.id.name)); // the sender, who has no nickname
		// Agreeing and then settling puts A in B's contact map and records the friendship in the
		// local table.
		row.findViewById(R.id.bt_agree).performClick();
		settle();
		assertEquals(Collections.singleton(a), contacts());
		assertTrue(ContactDBManager.getInstance().isMyFirend(a, B));
		// an existing friend is refused
		assertFalse(addContact(A).isFinishing());
		assertEquals(string(R.string.This_user_is_already_your_friend), toast());

		// Back as A, the acceptance shows B in A's contacts. A's own request list still has one
		// row, and tapping it opens a chat with B.
		loginId(A);
		assertEquals(Collections.singleton(b), contacts());
		assertTrue(ContactDBManager.getInstance().isMyFirend(b, A));
		requests = start(NewFriendsMsgActivity.class);
		list = (ListView) requests.findViewById(R.id.list);
		assertEquals(1, list.getCount());
		shadowOf(list).performItemClick(0);
		ChatActivity chat = next(ChatActivity.class);
		assertEquals(b, chat.getIntent().getStringExtra("userId"));

		// The right title button asks for confirmation before clearing. The dialog's result is
		// passed back by hand, because the shadow does not deliver activity results on its own.
		requests.findViewById(R.id.bt_right).performClick();
		AlertDialog dialog = next(AlertDialog.class);
		click(dialog, R.id.bt_alert_ok);
		assertTrue(dialog.isFinishing());
		shadowOf(requests).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		assertEquals(0, list.getCount());
		// A newly started request screen is empty too, so the clearing outlives this screen's
		// adapter.
		assertEquals(0, ((ListView) start(NewFriendsMsgActivity.class).findViewById(R.id.list)).getCount());
	}

	@Test
	public void chatMessageIsSentShownAndAnswered() {
		String b = account(B);
		String a = loginId(A);
		// B's id goes in as userId, so A writes to B before B has ever opened the app.
		ChatActivity chat = start(ChatActivity.class, new Intent(application(), ChatActivity.class).putExtra("userId", b).putExtra("username", "B"));
		type(chat, R.id.et_message, "hello");
		click(chat, R.id.bt_send);
		ListView list = (ListView) chat.findViewById(R.id.list);
		assertEquals(1, list.getCount());
		assertEquals("hello", message(list, 0).getText().toString());
		// The input box is read through the content root and is empty after sending.
		assertEquals("", text(chat.findViewById(android.R.id.content), R.id.et_message));

		loginId(B);
		// B opens the chat with A's id and finds A's earlier message as the first row.
		chat = start(ChatActivity.class, new Intent(application(), ChatActivity.class).putExtra("userId", a));
		list = (ListView) chat.findViewById(R.id.list);
		assertEquals("hello", message(list, 0).getText().toString());
		type(chat, R.id.et_message, "hi A");
		click(chat, R.id.bt_send);
		assertEquals(2, list.getCount());
		assertEquals("hi A", message(list, 1).getText().toString());
		// the other's message on the left, one's own on the right
		assertEquals(Gravity.LEFT, message(list, 0).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertEquals(Gravity.RIGHT, message(list, 1).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
	}

	@Test
	public void joinAPublicGroupById() {
		// The group is created in EMStore directly, not through the server.
		EMStore.addPublicGroup("g100");
		String a = loginId(A);
		AddGroupActivity add = start(AddGroupActivity.class);
		type(add, R.id.edit_note, "g999");
		click(add, R.id.indicator);
		assertEquals(string(R.string.no_group_info), toast());
		assertFalse(add.isFinishing());
		type(add, R.id.edit_note, "g100");
		click(add, R.id.indicator);
		assertEquals(string(R.string.send_successful), toast());
		assertTrue(add.isFinishing());
		// Joining files an application keyed by A's user id; A is not made a member at once.
		assertEquals(Collections.singleton(a), EMStore.getGroupApplications("g100").keySet());
	}

	@Test
	public void inviteAMemberByPhoneReturnsTheUserId() {
		String b = account(B);
		loginId(A);
		InviteMoActivity invite = start(InviteMoActivity.class);
		// A three-digit number is refused with the same toast as a short number on the add-friend
		// screen.
		type(invite, R.id.edit_note, "139");
		click(invite, R.id.indicator);
		assertEquals(string(R.string.error_phone_none), toast());
		assertFalse(invite.isFinishing());
		type(invite, R.id.edit_note, B);
		click(invite, R.id.indicator);
		assertTrue(invite.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(invite).getResultCode());
		// The result holds one entry, the looked-up user id of B rather than the phone typed.
		assertArrayEquals(new String[]{b}, shadowOf(invite).getResultIntent().getStringArrayExtra("newmembers"));
	}
}
