/*
 * Drives the Near tab end to end under Robolectric: each test first builds accounts, posts, votes
 * and follows through server.call, then logs in, taps views and checks both what the screens show
 * and what the server returns. The private helpers at the top do the shared work: making users and
 * posts, finding the Near sub-fragments and their lists, scrolling rows into view, confirming
 * dialogs and popups, picking photos, pulling to refresh and polling until background work
 * finishes. Rows carry their DynamicDetail as the tag of R.id.rl_msg_item, which is how tests read
 * a row's post, status and pictures. Server state built earlier in a test is what later steps of
 * that test check against.
 */
package com.pelnora.near;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.easemob.chat.EMContactManager;
import com.pelnora.AppTest;
import com.pelnora.android.R;
import com.pelnora.context.JBXActivity;
import com.pelnora.message.mychat.activity.ChatActivity;
import com.pelnora.movement.MovementPhotoPreviewActivity;
import com.pelnora.near.data.DynamicDetail;
import com.pelnora.near.data.DynamicManager;
import com.pelnora.user.OtherPersonalInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Near tab: feeds, posting, a dynamic's detail, likes, comments, favourites, follows. */
public class NearTest extends AppTest {

	/**
	 * Phone numbers used as usernames for the two main accounts; user() derives display names from
	 * their last two digits, so A becomes name01 and B becomes name02, the names later asserted on
	 * screen.
	 */
	private static final String A = "13800000001", B = "13800000002";

	// ---- helpers ----

	private String user(String phone) {
		// Creates the account, then names it "name" plus the phone's characters from index 9: for
		// "13800000001" that is "01", giving name01.
		server.call("createuser.json", "username", phone, "password", "pw");
		server.call("setuserinfo.json", "username", phone, "name", "name" + phone.substring(9));
		String info = server.call("getuserinfo.json", "username", phone);
		// The whole response collapses to the captured digits of its userid field; the greedy
		// leading .* means a later userid field would win over an earlier one, and a response with
		// no match comes back unchanged.
		return info.replaceAll(".*\"userid\":\"(\\d+)\".*", "$1");
	}

	private String post(String phone, String text, String... pics) {
		// Builds a JSON string array by hand: a comma goes in only once something follows the
		// opening bracket, so pics a and b give ["a","b"] and no pics give [].
		StringBuilder json = new StringBuilder("[");
		for (String p : pics) {
			json.append(json.length() > 1 ? "," : "").append('"').append(p).append('"');
		}
		// Posts in category 4, the same category posts() filters on, and returns the numeric msg
		// field of the reply, which the tests use as the post id (pid or itemid).
		String r = server.call("addpost.json", "username", phone, "catid", "4", "content", text, "pics", json + "]");
		return r.replaceAll(".*\"msg\":\"(\\d+)\".*", "$1");
	}

	private String posts(String phone, String... keyValues) {
		// Copies the caller's pairs and appends username and the catid=4 condition, so posts(B,
		// "type", "1") sends type, 1, username, B, cond, catid=4; with no pairs only the two
		// appended pairs are sent.
		String[] kv = Arrays.copyOf(keyValues, keyValues.length + 4);
		kv[keyValues.length] = "username";
		kv[keyValues.length + 1] = phone;
		kv[keyValues.length + 2] = "cond";
		kv[keyValues.length + 3] = "catid=4";
		return server.call("getpost.json", kv);
	}

	/**
	 * Takes the first child fragment of the given class inside any NearFragment of the main
	 * screen; if the Near tab's fragments aren't there, the search ends in an AssertionError
	 * naming the class.
	 */
	private static <T extends Fragment> T sub(JBXActivity main, Class<T> c) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof NearFragment) {
				for (Fragment s : f.getChildFragmentManager().getFragments()) {
					if (c.isInstance(s)) {
						return c.cast(s);
					}
				}
			}
		}
		throw new AssertionError("no " + c);
	}

	/**
	 * The recycler_view id marks a container, not the list itself: the RecyclerView is taken as
	 * its first child.
	 */
	private static RecyclerView list(View root) {
		return (RecyclerView) ((ViewGroup) root.findViewById(R.id.recycler_view)).getChildAt(0);
	}

	private static RecyclerView list(Activity a) {
		return list(a.getWindow().getDecorView());
	}

	/** The row at an adapter position, scrolled into view. */
	private static View row(RecyclerView rv, int position) {
		// Scrolling alone does not bind the row; the short wait lets layout run, and if the holder
		// still isn't bound the lookup yields null and the dereference throws.
		rv.scrollToPosition(position);
		wait(50);
		return rv.findViewHolderForAdapterPosition(position).itemView;
	}

	private static void click(View root, int id) {
		// Each tap is followed by settle() before returning, the same step the other UI helpers
		// here end with, so checks after the call see the tap's results.
		root.findViewById(id).performClick();
		settle();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Clicks the first button of the popup shown last (the favourite toggle). */
	private static void popupFirst() {
		// Reads whichever popup window the app showed last, so it must be called right after the
		// tap that opens the popup.
		shadowOf(application()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_one).performClick();
		settle();
	}

	/** Confirms the dialog shown last (a SweetAlertDialog's 确定, or a bottom dialog's first button). */
	private static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Bottom dialogs expose R.id.bt_one; when the dialog has none, the decor view is searched
		// for a Button with the confirm label, and if neither exists the click throws on null.
		View one = d.findViewById(R.id.bt_one);
		(one != null ? one : button(d.getWindow().getDecorView(), "确定")).performClick();
		settle();
	}

	private static View button(View v, String text) {
		// Depth-first search in child order: the first Button whose text matches exactly wins; for
		// a view that is not a ViewGroup the loop ends at once through the instanceof check, and
		// null means no match anywhere below v.
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View b = button(((ViewGroup) v).getChildAt(i), text);
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	/** Lets background work (resizing, uploads) run until the condition holds. */
	private static void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// At most 200 rounds of a 20 ms sleep plus settle(), about four seconds of sleeping; the
		// final assert evaluates the condition once more, so a timeout fails as a plain assertion
		// error.
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(20);
			settle();
		}
		assertTrue(condition.call());
	}

	private static void startService(Intent fromApp) {
		// Started services are only recorded by Robolectric, so the recorded intent is replayed
		// into a fresh PostDynamicService, created and given one start command with flags 0 and
		// start id 1; a null intent means the app started nothing.
		assertNotNull(fromApp);
		Robolectric.buildService(PostDynamicService.class, fromApp).create().startCommand(0, 1);
	}

	private File photo(String name, int w, int h) throws Exception {
		// Writes a blank w-by-h bitmap as a quality-90 JPEG into the app's cache dir, so code that
		// depends on image size sees real dimensions; reusing a name overwrites the earlier file.
		File f = new File(application().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** Pulls a feed down, as a user does to refresh it. */
	private static void pull(Fragment feed) {
		View ptr = feed.getView().findViewById(R.id.common_pulltorefresh_layout);
		long t = SystemClock.uptimeMillis();
		// All four events share one timestamp; the finger goes down at y=100 and lifts at y=500, a
		// 400-pixel downward drag on the pull-to-refresh layout.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 200, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 500, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
		settle();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// Reads 8 KB at a time until read reports no more bytes, which at end of stream is -1.
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void pick(Activity post, String... paths) {
		AdapterView<?> gv = (AdapterView<?>) post.findViewById(R.id.gv);
		// The add cell is the grid's last item, so position count-1 opens the photo picker; its
		// result is then delivered directly, carrying the chosen paths under EXTRA_PHOTO_RESULT.
		gv.performItemClick(null, gv.getAdapter().getCount() - 1, 0);
		ShadowActivity.IntentForResult picker = shadowOf(post).getNextStartedActivityForResult();
		shadowOf(post).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra("EXTRA_PHOTO_RESULT", new ArrayList<>(Arrays.asList(paths))));
		settle();
	}

	// ---- feeds ----

	@Test
	public void squareFeedPagesToTheEndAndPullsToRefresh() {
		// Twelve posts against a page of ten: the first page shows 10 rows plus a load-more row,
		// 11 in all; reaching position 10, the load-more row, fetches the remaining 2, and 10 + 2
		// = 12 rows with no extra row shows paging has stopped.
		user(A);
		for (int i = 1; i <= 12; i++) {
			post(A, "post " + i);
		}
		SquareSubFragment square = sub(login(B, "pw"), SquareSubFragment.class);
		RecyclerView rv = list(square.getView());
		assertEquals(11, rv.getAdapter().getItemCount()); // a page of 10 and the load-more row
		assertTrue(row(rv, 0).performLongClick()); // a long press is taken, no tap follows it
		row(rv, 10);
		assertEquals(12, rv.getAdapter().getItemCount()); // a short page ends paging: no load-more row
		// A post made after the feed was read appears only after a pull; the refresh goes back to
		// a single page, 10 rows plus load-more = 11 again, newest first.
		post(A, "post 13");
		row(rv, 0); // back at the top, the user pulls the list down
		pull(square);
		assertEquals(11, rv.getAdapter().getItemCount());
		assertEquals("post 13", ((DynamicDetail) row(rv, 0).findViewById(R.id.rl_msg_item).getTag()).getContent());
	}

	@Test
	public void followFeedShowsOnlyFollowedUsers() {
		// Only A is followed, so C's post must be left out; rl_follow switches the Near tab to its
		// follow sub-fragment, which sub() then finds.
		user(A);
		user("13800000003");
		post(A, "from A");
		post("13800000003", "from C");
		user(B);
		server.call("addfollow.json", "username", B, "to", A);
		JBXActivity main = login(B, "pw");
		main.findViewById(R.id.rl_follow).performClick();
		settle();
		RecyclerView rv = list(sub(main, FollowSubFragment.class).getView());
		assertEquals(1, ((com.pelnora.near.adapter.NearDynamicAdapter) rv.getAdapter()).getAdapterItemCount());
		assertEquals("from A", ((DynamicDetail) row(rv, 0).findViewById(R.id.rl_msg_item).getTag()).getContent());
	}

	// ---- posting ----

	@Test
	public void postDynamicWithPhotosThenSeeItInMyDynamicsAndTheFeed() throws Exception {
		JBXActivity main = login(B, "pw");
		main.findViewById(R.id.bt_add).performClick();
		PostDynamicActivity post = next(PostDynamicActivity.class);
		// Sending with neither text nor photos must be refused with the dynamic_empty toast and no
		// service start.
		click(post, R.id.tv_right);
		assertEquals(application().getString(R.string.dynamic_empty), toast());
		assertNull(shadowOf(application()).getNextStartedService());

		// p1 is the larger photo; the byte comparison further down relies on the uploaded copy of
		// it differing from this file.
		String p1 = photo("p1.jpg", 2000, 1500).getPath(), p2 = photo("p2.jpg", 800, 600).getPath();
		pick(post, p1);
		pick(post, p1, p2, "/3.jpg", "/4.jpg", "/5.jpg", "/6.jpg", "/7.jpg", "/8.jpg", "/9.jpg"); // picked again with more: all kept
		AdapterView<?> gv = (AdapterView<?>) post.findViewById(R.id.gv);
		gv.performItemClick(null, 8, 0); // nine photos leave no add cell: the 9th opens the preview
		ShadowActivity.IntentForResult preview = shadowOf(post).getNextStartedActivityForResult();
		assertEquals(MovementPhotoPreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
		// The preview returns only p1 and p2, so the post goes out with two photos, which the pics
		// size check below confirms.
		shadowOf(post).receiveResult(preview.intent, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra("EXTRA_PREVIEW_MOVEMENT_PHOTO_LIST", new ArrayList<>(Arrays.asList(p1, p2))));
		settle();
		type(post, R.id.et_text, "hello near");
		click(post, R.id.tv_right);
		// Replaying the recorded intent starts the send; the loop then waits up to 500 × 10 ms
		// while the main looper stays idle, that is until the service has posted work to the main
		// thread, so the token expiry lands mid-upload.
		startService(shadowOf(application()).getNextStartedService());
		for (int i = 0; i < 500 && shadowOf(android.os.Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		server.expireTokens(); // the first photo is up: the token goes stale before the second
		// After sending, the user lands on their own dynamics list; the test polls the server's
		// type 1 listing for the text, then waits for the local row's post status to drop to zero
		// or below.
		RecyclerView rv = list(next(MyDynamicListActivity.class));
		until(() -> posts(B, "type", "1").contains("hello near"));
		until(() -> ((DynamicDetail) row(rv, 0).findViewById(R.id.rl_msg_item).getTag()).getPostStatus() <= 0);
		assertEquals(1, ((com.pelnora.near.adapter.NearDynamicAdapter) rv.getAdapter()).getAdapterItemCount());
		ArrayList<String> pics = ((DynamicDetail) row(rv, 0).findViewById(R.id.rl_msg_item).getTag()).getPics();
		assertEquals(2, pics.size());
		try (InputStream in = new URL(pics.get(0)).openStream()) {
			assertFalse(Arrays.equals(Files.readAllBytes(Paths.get(p1)), readAll(in))); // the resized copy went up
		}
		pull(sub(main, SquareSubFragment.class));
		RecyclerView feed = list(sub(main, SquareSubFragment.class).getView());
		assertEquals("hello near", ((DynamicDetail) row(feed, 0).findViewById(R.id.rl_msg_item).getTag()).getContent());
		// Once the send completes the local copy is dropped: the manager no longer holds the row's
		// item id.
		assertNull(DynamicManager.getDynamic(null, ((DynamicDetail) row(rv, 0).findViewById(R.id.rl_msg_item).getTag()).getItemid()));
	}

	@Test
	public void failedPostIsShownFailedAndSentAgainFromItsDetail() throws Exception {
		JBXActivity main = login(B, "pw");
		// The account vanishes after login, so the send is refused and the local row shows
		// status_fail; user(B) then recreates the account so the resend from the detail succeeds.
		server.reset(); // the server has lost the account: the post is refused
		main.findViewById(R.id.bt_add).performClick();
		PostDynamicActivity post = next(PostDynamicActivity.class);
		type(post, R.id.et_text, "second try");
		click(post, R.id.tv_right);
		startService(shadowOf(application()).getNextStartedService());
		MyDynamicListActivity mine = next(MyDynamicListActivity.class);
		RecyclerView rv = list(mine);
		until(() -> application().getString(R.string.status_fail).equals(text(row(rv, 0), R.id.tv_activity_status)));

		user(B);
		click(row(rv, 0), R.id.rl_msg_item);
		DynamicDetailActivity detail = next(DynamicDetailActivity.class);
		// A failed dynamic's detail shows the resend bar and disables liking until the post exists
		// on the server.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_send_false_title).getVisibility());
		assertFalse(detail.findViewById(R.id.bt_laud).isEnabled());
		click(detail, R.id.tv_send_false_title);
		startService(shadowOf(application()).getNextStartedService());
		until(() -> detail.findViewById(R.id.tv_send_false_title).getVisibility() == View.GONE);
		assertTrue(posts(B, "type", "1").contains("second try"));
		assertTrue(detail.findViewById(R.id.bt_laud).isEnabled());
	}

	// ---- detail, likes, comments ----

	@Test
	public void detailShowsTextPhotosLikersAndComments() {
		user(A);
		user("13800000003");
		// Four remote pictures make the detail use its multi-photo grid; one vote and one comment
		// by the third account give the likers grid and the comment list one entry each.
		String id = post(A, "four photos", "http://127.0.0.1:18360/upload/1.jpg", "http://127.0.0.1:18360/upload/2.jpg",
				"http://127.0.0.1:18360/upload/3.jpg", "http://127.0.0.1:18360/upload/4.jpg");
		server.call("addpostvote.json", "username", "13800000003", "pid", id);
		server.call("addcomment.json", "username", "13800000003", "pid", id, "content", "nice");
		JBXActivity main = login(B, "pw");
		RecyclerView rv = list(sub(main, SquareSubFragment.class).getView());
		click(row(rv, 0), R.id.rl_msg_item);
		DynamicDetailActivity detail = next(DynamicDetailActivity.class);
		assertEquals("four photos", text(detail, R.id.tv_item_msg));
		assertEquals("name01", text(detail, R.id.tv_item_name));
		assertEquals("1", text(detail, R.id.icon_laud));
		assertEquals(1, ((AdapterView<?>) detail.findViewById(R.id.gv_item_laud_icon)).getAdapter().getCount());
		ListView comments = (ListView) detail.findViewById(R.id.lv_msg_comment_container);
		assertEquals(1, comments.getAdapter().getCount());
		assertEquals("nice", text(comments.getAdapter().getView(0, null, comments), R.id.tv_content));
		// the fourth photo (the grid leaves its third cell empty) opens full screen at index 3
		AdapterView<?> grid = (AdapterView<?>) detail.findViewById(R.id.gv_item_msg_imgs);
		// Cell layout traced: photos 1 and 2 in cells 0 and 1, cell 2 blank, photos 3 and 4 in
		// cells 3 and 4; so cell 4 maps to photo index 3, and the preview gets all four paths.
		grid.getAdapter().getView(4, null, grid).findViewById(R.id.iv_item_grid).performClick();
		Intent preview = shadowOf(application()).getNextStartedActivity();
		assertEquals(MovementPhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(3, preview.getIntExtra("EXTRA_INDEX", -1));
		assertEquals(4, preview.getStringArrayListExtra("EXTRA_PREVIEW_MPHOTO_LIST").size());
		// a cell reused for the empty third one shows and opens nothing
		View blank = grid.getAdapter().getView(2, grid.getAdapter().getView(0, null, grid), grid);
		// Passing position 0's view as convertView makes the adapter reuse a cell that held a
		// photo; the blank cell must clear both its drawable and its click, or a stale photo would
		// show and open.
		blank.findViewById(R.id.iv_item_grid).performClick();
		assertNull(shadowOf(application()).getNextStartedActivity());
		assertNull(((ImageView) blank.findViewById(R.id.iv_item_grid)).getDrawable());
	}

	@Test
	public void onePhotoInTheFeedIsScaledToElevenTwentiethsOfItsRow() throws Exception {
		user(A);
		// A local 800×600 photo is posted so the feed row shows it in the single-image view.
		post(A, "one photo", photo("one.jpg", 800, 600).getPath());
		JBXActivity main = login(B, "pw");
		RecyclerView rv = list(sub(main, SquareSubFragment.class).getView());
		row(rv, 0);
		pull(sub(main, SquareSubFragment.class)); // the row is laid out: its photo is scaled to it
		// until() retries because the scaled bitmap only appears once background work has run.
		until(() -> scaled(row(rv, 0).findViewById(R.id.iv_item_img_only)));
	}

	/** The picture's width is 11/20 of the width its row gives the photos. */
	private static boolean scaled(View image) {
		// Width check example: a parent 420 wide with 10 px padding on each side leaves 400, and
		// 400 × 11 / 20 = 220; integer division floors, so 401 also gives 220. A missing or
		// non-bitmap drawable counts as not scaled.
		View parent = (View) image.getParent();
		android.graphics.drawable.Drawable d = ((ImageView) image).getDrawable();
		return d instanceof android.graphics.drawable.BitmapDrawable && ((android.graphics.drawable.BitmapDrawable) d)
				.getBitmap().getWidth() == (parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight()) * 11 / 20;
	}

	@Test
	public void likeAndUnlikeInFeedAndDetailThenSeeWhoLiked() {
		user(A);
		String id = post(A, "like me");
		// Seven other accounts like first, so B's like makes 8 and B's unlike returns to 7; isvote
		// in B's server listing reflects only B's own vote.
		for (int i = 0; i < 7; i++) {
			user("1390000000" + i);
			server.call("addpostvote.json", "username", "1390000000" + i, "pid", id);
		}
		JBXActivity main = login(B, "pw");
		RecyclerView rv = list(sub(main, SquareSubFragment.class).getView());
		click(row(rv, 0), R.id.bt_laud);
		assertEquals("8", text(row(rv, 0), R.id.bt_laud));
		click(row(rv, 0), R.id.bt_laud);
		assertEquals("7", text(row(rv, 0), R.id.bt_laud));
		assertTrue(posts(B).contains("\"isvote\":0"));

		click(row(rv, 0), R.id.rl_msg_item);
		DynamicDetailActivity detail = next(DynamicDetailActivity.class);
		// With exactly seven likers the more button stays hidden; B's like in the detail makes
		// eight, after which it can be tapped.
		assertEquals(View.GONE, detail.findViewById(R.id.bt_more).getVisibility());
		click(detail, R.id.bt_laud);
		assertEquals("8", text(detail, R.id.icon_laud));
		assertTrue(posts(B).contains("\"isvote\":1"));
		click(detail, R.id.bt_more); // more than 7 likers: the full list
		LandListActivity likers = next(LandListActivity.class);
		assertEquals(8, ((com.pelnora.near.adapter.LandListAdapter) list(likers).getAdapter()).getAdapterItemCount());
		assertEquals(B, row(list(likers), 0).getTag()); // the newest liker first
	}

	@Test
	public void detailAndItsLikeFetchANewTokenWhenTheStoredOneGoesStale() {
		user(A);
		String id = post(A, "stale");
		JBXActivity main = login(B, "pw");
		RecyclerView rv = list(sub(main, SquareSubFragment.class).getView());
		// The vote is added after the feed was loaded and the tokens are expired, so the detail's
		// count of 1 shows it read the post again with a fresh token, and the like's 2 shows the
		// like request recovered the same way.
		server.call("addpostvote.json", "username", A, "pid", id); // after the feed was read
		server.expireTokens();
		click(row(rv, 0), R.id.rl_msg_item);
		DynamicDetailActivity detail = next(DynamicDetailActivity.class);
		assertEquals("1", text(detail, R.id.icon_laud)); // the detail was read again
		click(detail, R.id.bt_laud);
		assertEquals("2", text(detail, R.id.icon_laud));
		assertTrue(posts(B).contains("\"isvote\":1"));
	}

	@Test
	public void commentReplyAndDeleteOwnComment() {
		user(A);
		user(B);
		String id = post(A, "talk to me");
		JBXActivity main = login(B, "pw");
		click(row(list(sub(main, SquareSubFragment.class).getView()), 0), R.id.rl_msg_item);
		DynamicDetailActivity detail = next(DynamicDetailActivity.class);
		// B comments; the send must reach the server and add one row to the detail's comment list.
		click(detail, R.id.bt_msg_comment);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.v_bottom).getVisibility());
		type(detail, R.id.et_comment, "first!");
		click(detail, R.id.bt_send);
		assertTrue(server.call("getcomment.json", "pid", id).contains("first!"));
		ListView comments = (ListView) detail.findViewById(R.id.lv_msg_comment_container);
		assertEquals(1, comments.getAdapter().getCount());

		// the author replies to it
		main = login(A, "pw");
		// Logging in as A opens a new main screen, so the list, detail and comment list are looked
		// up again.
		click(row(list(sub(main, SquareSubFragment.class).getView()), 0), R.id.rl_msg_item);
		detail = next(DynamicDetailActivity.class);
		comments = (ListView) detail.findViewById(R.id.lv_msg_comment_container);
		// Tapping a comment's replay_ly starts a reply to its author; the server records B as
		// replyusername, and the new row shows B's name02 as the one replied to.
		comments.getAdapter().getView(0, null, comments).findViewById(R.id.replay_ly).performClick();
		type(detail, R.id.et_comment, "thanks");
		click(detail, R.id.bt_send);
		assertTrue(server.call("getcomment.json", "pid", id).contains("\"replyusername\":\"" + B + "\""));
		View reply = comments.getAdapter().getView(1, null, comments);
		assertEquals(View.VISIBLE, reply.findViewById(R.id.reply_temp).getVisibility());
		assertEquals("name02", text(reply, R.id.reply_name));
		assertEquals("thanks", text(reply, R.id.tv_content));

		// and deletes two own replies, the second before the first is answered
		comments.getAdapter().getView(0, null, comments).findViewById(R.id.replay_ly).performClick();
		type(detail, R.id.et_comment, "bye");
		click(detail, R.id.bt_send);
		// The bye row is taken before any deletion, so the second delete still targets it after
		// the thanks row is gone; tapping one's own comment opens an alert whose first item
		// deletes it.
		View bye = comments.getAdapter().getView(2, null, comments);
		reply.findViewById(R.id.replay_ly).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		bye.findViewById(R.id.replay_ly).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		settle();
		assertFalse(server.call("getcomment.json", "pid", id).contains("thanks"));
		assertFalse(server.call("getcomment.json", "pid", id).contains("bye"));
		// Only B's original comment is left.
		assertEquals(1, comments.getAdapter().getCount());

		// a reply to a post deleted meanwhile fails, and fails again when sent again: it shows once
		server.call("delepost.json", "username", A, "itemid", id);
		// With the post gone from the server the reply fails; tapping the failed row sends it
		// again, and the second failure must update that same row, keeping the count at 2: the
		// original comment plus the failed reply.
		comments.getAdapter().getView(0, null, comments).findViewById(R.id.replay_ly).performClick();
		type(detail, R.id.et_comment, "late");
		click(detail, R.id.bt_send);
		comments.getAdapter().getView(1, null, comments).findViewById(R.id.replay_ly).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 重新发送
		settle();
		assertEquals(2, comments.getAdapter().getCount());

		// the commenter's name opens the commenter's profile
		comments.getAdapter().getView(0, null, comments).findViewById(R.id.send_name).performClick();
		// A does not follow B, so the commenter's profile offers bt_add_follow.
		OtherPersonalInfoActivity commenter = next(OtherPersonalInfoActivity.class);
		assertEquals(application().getString(R.string.bt_add_follow), text(commenter, R.id.bt_follow));
	}

	@Test
	public void favouriteAndUnfavouriteFromFeedAndDetail() {
		user(A);
		// Type 3 on the server lists the user's favourites; the feed row's more button and the
		// detail's right button both open a popup whose first button toggles the favourite, its
		// label reading bt_un_collection while favourited.
		post(A, "keep me");
		JBXActivity main = login(B, "pw");
		RecyclerView rv = list(sub(main, SquareSubFragment.class).getView());
		click(row(rv, 0), R.id.bt_more);
		popupFirst();
		assertTrue(posts(B, "type", "3").contains("keep me"));
		click(row(rv, 0), R.id.bt_more);
		assertEquals(application().getString(R.string.bt_un_collection),
				text(shadowOf(application()).getLatestPopupWindow().getContentView(), R.id.tv_one));
		popupFirst();
		assertFalse(posts(B, "type", "3").contains("keep me"));

		click(row(rv, 0), R.id.rl_msg_item);
		DynamicDetailActivity detail = next(DynamicDetailActivity.class);
		click(detail, R.id.bt_right);
		popupFirst();
		assertTrue(posts(B, "type", "3").contains("keep me"));
		click(detail, R.id.bt_right);
		popupFirst();
		assertFalse(posts(B, "type", "3").contains("keep me"));
	}

	@Test
	public void deleteOwnDynamicFromFeedAndDetail() {
		user(A);
		// Newest first, the rows read three, two, one; deleting row 0 twice removes three and then
		// two, leaving one row, and deleting from the detail also closes the detail.
		post(A, "one");
		post(A, "two");
		post(A, "three");
		JBXActivity main = login(A, "pw");
		RecyclerView rv = list(sub(main, SquareSubFragment.class).getView());
		click(row(rv, 0), R.id.bt_delete);
		confirm();
		click(row(rv, 0), R.id.bt_delete); // the row that moved up deletes its own post
		confirm();
		assertFalse(posts(A).contains("three"));
		assertFalse(posts(A).contains("two"));
		assertEquals(1, ((com.pelnora.near.adapter.NearDynamicAdapter) rv.getAdapter()).getAdapterItemCount());
		click(row(rv, 0), R.id.rl_msg_item);
		DynamicDetailActivity detail = next(DynamicDetailActivity.class);
		click(detail, R.id.bt_delete);
		confirm();
		assertTrue(detail.isFinishing());
		assertFalse(posts(A).contains("one"));
	}

	// ---- other users, follows ----

	@Test
	public void otherProfileFollowDynamicsListsAndFriendship() throws Exception {
		// user() returns each account's userid: aId is later expected as the chat target, and bId
		// is the contact A accepts.
		String aId = user(A);
		post(A, "by A");
		String bId = user(B);
		JBXActivity main = login(B, "pw");
		click(row(list(sub(main, SquareSubFragment.class).getView()), 0), R.id.tv_name);
		OtherPersonalInfoActivity other = next(OtherPersonalInfoActivity.class);
		assertEquals("1", text(other, R.id.tv_dynamic_count));
		click(other, R.id.bt_follow);
		// The test treats an isfollow code of "0" as following; the button label flips between add
		// and delete follow with each tap.
		assertTrue(server.call("isfollow.json", "username", B, "to", A).contains("\"code\":\"0\""));
		assertEquals(application().getString(R.string.bt_del_follow), text(other, R.id.bt_follow));
		click(other, R.id.bt_follow);
		assertFalse(server.call("isfollow.json", "username", B, "to", A).contains("\"code\":\"0\""));
		// A now follows B, so B is the account linked to A when A's lists are opened below.
		server.call("addfollow.json", "username", A, "to", B);

		click(other, R.id.ll_dynamic);
		MyDynamicListActivity his = next(MyDynamicListActivity.class);
		assertEquals("by A", ((DynamicDetail) row(list(his), 0).findViewById(R.id.rl_msg_item).getTag()).getContent());
		click(other, R.id.ll_his_follower);
		FollowerListActivity follows = next(FollowerListActivity.class);
		assertEquals("name02", text(row(list(follows), 0), R.id.tv_name));

		assertEquals(application().getString(R.string.bt_add_friend), text(other, R.id.bt_action));
		click(other, R.id.bt_action);
		// The friend request is sent in the background, so the toast is polled for.
		until(() -> application().getString(R.string.send_successful).equals(toast()));
		login(A, "pw");
		EMContactManager.getInstance().acceptInvitation(bId); // A agrees on the chat screens
		main = login(B, "pw");
		// Once A has accepted, B's new login sees the friendship, and the profile's action becomes
		// send message, opening a chat addressed to A's userid.
		settle();
		click(row(list(sub(main, SquareSubFragment.class).getView()), 0), R.id.iv_icon);
		other = next(OtherPersonalInfoActivity.class);
		assertEquals(application().getString(R.string.bt_send_mes), text(other, R.id.bt_action));
		click(other, R.id.bt_action);
		Intent chat = shadowOf(application()).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(aId, chat.getStringExtra("userId"));
	}

	@Test
	public void followBackAndUnfollowFromTheFollowLists() {
		user(A);
		user(B);
		// A follows B, so B's follower list holds A; tv_action there follows back after confirming
		// and then turns disabled, while the following list's bt_action unfollows and shows
		// tv_action again.
		server.call("addfollow.json", "username", A, "to", B);
		JBXActivity main = login(B, "pw");
		main.findViewById(R.id.tv_tab_profile).performClick();
		settle();
		click(main, R.id.ll_follower_mine);
		FollowerListActivity followers = next(FollowerListActivity.class);
		click(row(list(followers), 0), R.id.tv_action);
		confirm();
		assertTrue(server.call("isfollow.json", "username", B, "to", A).contains("\"code\":\"0\""));
		assertFalse(row(list(followers), 0).findViewById(R.id.tv_action).isEnabled());

		click(main, R.id.ll_mine_follower);
		FollowerListActivity following = next(FollowerListActivity.class);
		click(row(list(following), 0), R.id.bt_action);
		confirm();
		assertFalse(server.call("isfollow.json", "username", B, "to", A).contains("\"code\":\"0\""));
		assertEquals(View.VISIBLE, row(list(following), 0).findViewById(R.id.tv_action).getVisibility());
	}

	// ---- rules ----

	@Test
	public void localPostsShowSendingOrFailedAndKeepTheirTime() throws Exception {
		JBXActivity main = login(B, "pw");
		// One server post plus two local dynamics, ids 2 and 1, each with status 16 and a time
		// given in seconds; DynamicManager keeps the local ones on the device.
		post(B, "sent");
		for (String id : new String[]{"2", "1"}) { // two posts kept on the device, as the post screen keeps them
			DynamicDetail d = new DynamicDetail();
			d.setItemid(id);
			d.setUsername(B);
			d.setAddtime(1500000000L);
			d.setPostStatus(16);
			DynamicManager.addDynamic(d);
		}
		com.pelnora.context.Configuration.setPostingDynamicId(application(), "1"); // the service is sending "1"
		main.findViewById(R.id.tv_tab_profile).performClick();
		settle();
		click(main, R.id.ll_dynamic);
		RecyclerView rv = list(next(MyDynamicListActivity.class));
		// Rows read local 1 (being sent), local 2, then sent; the list fills asynchronously, so it
		// is polled until all three are in.
		until(() -> ((com.pelnora.near.adapter.NearDynamicAdapter) rv.getAdapter()).getAdapterItemCount() >= 3);
		assertEquals(application().getString(R.string.status_is_posting), text(row(rv, 0), R.id.tv_activity_status));
		// the other one was cut off: it shows failed
		assertEquals(application().getString(R.string.status_fail), text(row(rv, 1), R.id.tv_activity_status));
		assertTrue(DynamicManager.isPostFailStatus(DynamicManager.getDynamic(null, "2").getPostStatus()));
		// The stored time was turned from seconds into milliseconds: 1500000000 × 1000 =
		// 1500000000000.
		assertEquals(1500000000000L, DynamicManager.getDynamic(null, "2").getAddtime());

		// a like and a favourite still in flight when the failed one above is deleted land on their post
		View sent = row(rv, 2), failed = row(rv, 1);
		// The row views are captured before the delete shifts positions; the like and favourite
		// start on sent, the failed row is deleted before they finish, and both must still reach
		// sent on the server.
		sent.findViewById(R.id.bt_laud).performClick();
		sent.findViewById(R.id.bt_more).performClick();
		shadowOf(application()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_one).performClick();
		failed.findViewById(R.id.bt_delete).performClick();
		confirm();
		// After the delete two rows remain, and sent, now at row 1, shows its single like.
		assertEquals(2, ((com.pelnora.near.adapter.NearDynamicAdapter) rv.getAdapter()).getAdapterItemCount());
		assertTrue(posts(B).contains("\"isvote\":1"));
		assertTrue(posts(B, "type", "3").contains("sent"));
		assertEquals("1", text(row(rv, 1), R.id.bt_laud));
	}
}
