package com.pelnora;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Service;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.base.ui.widget.wheel.WheelView;
import com.pelnora.photo.PhotoTest;
import com.pelnora.server.BackendServer;
import com.uilib.srain.cube.views.ptr.PtrFrameLayout;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the backend stand-in, launches the manifest's LAUNCHER the way
 * Android does, lets the looper run (splash countdown, network answers), follows every activity that
 * is started (and each service) on a back stack with its lifecycle and results, and reports the screen that is left:
 * class, visible texts, the pop-up or dialog over it, and a screenshot under target/.
 * -Dsteps="a,b=text,restart" then acts on the top-most window like a user: a view id name alone is clicked,
 * id=text types into that view, text:Label clicks the view showing that text (a dialog's button),
 * {sms:PHONE} stands for the code of the last SMS to that phone, "back" presses back, "restart" launches the app again;
 * row:[LIST:]N[:ID], pull, wheel:ID:N, date:YYYY-MM-DD|+DAYS, time:HH:MM, open:CLASS, admin:PHONE:LEVEL:CITY and
 * oauth:PLATFORM:key=value;... as the README says. -Dalbum=N fills the phone's album, -DshareApps=true installs share apps.
 * Not part of the test run (surefire only picks *Test classes).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {

	/** A screen on the back stack: the screen that started it, for which request, and whether it is stopped. */
	private static class Screen {
		/**
		 * caller is null for a launched screen. request is -1 when no result is wanted. stopped
		 * records whether stop() has run, so pause and stop are never repeated.
		 */
		ActivityController<? extends Activity> c;
		Screen caller;
		Intent intent;
		int request;
		boolean stopped;
	}

	/**
	 * The last element is the top screen; index 0 is the bottom one.
	 */
	private final List<Screen> mStack = new ArrayList<>();
	private int mShots;
	/**
	 * Toasts already printed, so each toast is reported once.
	 */
	private int mToasts;

	@Test
	public void start() throws Exception {
		// the phone's album is the photo test's MediaStore, which registers each image made for the run
		PhotoTest.Album album = Robolectric.setupContentProvider(PhotoTest.Album.class, MediaStore.AUTHORITY);
		for (int i = 0; i < Integer.getInteger("album", 0); i++) {
			Bitmap b = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
			// Hues step by 47 degrees, wrapping at 360: 0, 47, 94, … and i = 8 gives 16, so
			// neighbouring images differ in colour.
			b.eraseColor(Color.HSVToColor(new float[]{i * 47 % 360, 0.6f, 0.9f}));
			File f = new File(app().getFilesDir(), "IMG_" + i + ".jpg");
			try (FileOutputStream out = new FileOutputStream(f)) {
				b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			// Registers the file with the album provider so it appears in the phone's album.
			album.call("scan", f.getPath(), null);
		}
		if (Boolean.getBoolean("shareApps")) {
			// the apps the share sheet looks for; each one's answer stays the stand-in's
			shareApp("com.tencent.mobileqq", "com.tencent.mobileqq.JumpActivity", "发送给好友");
			shareApp("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", "发送给朋友");
			shareApp("com.sina.weibo", "com.sina.weibo.ComposerActivity", "微博");
			shareApp("com.example.mail", "com.example.mail.Compose", "Mail");
			shadowOf(app().getPackageManager()).getInternalMutablePackageInfo("com.tencent.mm").versionCode = 0x21020001;
		}
		launch();
		String steps = System.getProperty("steps", "");
		// Steps are separated by commas, so typed text cannot contain one. An empty property gives
		// a single empty step, which is skipped.
		for (String step : steps.split(",")) {
			step = step.trim();
			// {sms:PHONE} is the code the server's SMS to that phone carried, as the user reads it
			java.util.regex.Matcher sms = java.util.regex.Pattern.compile("\\{sms:(\\d+)\\}").matcher(step);
			if (sms.find()) {
				step = sms.replaceAll(String.valueOf(BackendServer.start(BackendServer.PORT).lastSmsCode(sms.group(1))));
			}
			if (step.isEmpty()) {
				continue;
			}
			System.out.println("step: " + step);
			// No results are delivered on restart. Screens still running are paused and stopped,
			// then every screen is destroyed.
			if (step.equals("restart")) {
				// the app was left and is started again: its open screens are gone
				for (Screen s : mStack) {
					if (!s.stopped) {
						s.c.pause().stop();
					}
					s.c.destroy();
				}
				mStack.clear();
				launch();
				continue;
			}
			// The first failing step ends the run. settle and report run only after a step
			// succeeds.
			try {
				act(step);
			} catch (RuntimeException e) {
				System.out.println("step failed: " + e);
				break;
			}
			settle();
			report();
		}
	}

	/** One step on the top-most window; throws if what it acts on is not there. */
	private void act(String step) throws Exception {
		Activity top = top().c.get();
		View w = window();
		String[] p = step.split(":");
		if (step.equals("back")) {
			// On the screen's own window, back goes to the activity. On a dialog or pop-up, a key
			// down and up go to that window so it handles back itself.
			if (w == top.getWindow().getDecorView()) {
				top.onBackPressed();
			} else {
				w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			}
		} else if (step.startsWith("text:")) {
			// Needs an exact match of the whole text and takes the first shown match, depth first.
			// If nothing matches, tap gets null and throws.
			tap(first(w, v -> v instanceof TextView && step.substring(5).equals(((TextView) v).getText().toString())));
		} else if (step.startsWith("row:")) {
			row(w, p);
		} else if (step.equals("pull")) {
			// pulls the list down, as a user does to refresh it
			View ptr = first(w, v -> v instanceof PtrFrameLayout);
			long t = SystemClock.uptimeMillis();
			// A 400 px drag from y = 100 to 500 at x = 100: down, two moves, then up, all stamped
			// with the same time.
			int[] ys = {100, 200, 500, 500};
			for (int i = 0; i < ys.length; i++) {
				int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
				ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, ys[i], 0));
			}
		} else if (step.startsWith("wheel:")) {
			((WheelView) w.findViewById(id(p[1]))).setCurrentItem(Integer.parseInt(p[2]));
		} else if (step.startsWith("date:")) {
			Calendar day = Calendar.getInstance();
			// "+3" means three days from today. Otherwise the month is lowered by one because
			// Calendar months start at 0, so MM 03 becomes month 2.
			if (p[1].startsWith("+")) {
				day.add(Calendar.DAY_OF_MONTH, Integer.parseInt(p[1].substring(1)));
			} else {
				String[] ymd = p[1].split("-");
				day.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
			}
			// If the top window is not a date picker, this throws and the run stops.
			DatePickerDialog d = (DatePickerDialog) dialog(w);
			d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		} else if (step.startsWith("time:")) {
			TimePickerDialog d = (TimePickerDialog) dialog(w);
			// HH is on a 24-hour clock.
			d.updateTime(Integer.parseInt(p[1]), Integer.parseInt(p[2]));
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		} else if (step.startsWith("open:")) {
			// a screen started by its intent, a short name is looked up in the manifest
			String name = p[1];
			// A short name matches the manifest activity ending in "." plus that name, and the
			// last match wins. With no match, the name is used as a full class name.
			for (ActivityInfo a : app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
				name = a.name.endsWith("." + p[1]) ? a.name : name;
			}
			top.startActivity(new Intent().setClassName(top, name));
		} else if (step.startsWith("admin:")) {
			// the backend's operator sets the flag; the app reads it at the next log-in
			BackendServer.start(BackendServer.PORT).setAdmin(p[1], Integer.parseInt(p[2]), p.length > 3 ? p[3] : "");
		} else if (step.startsWith("oauth:")) {
			// what the QQ or WeChat sign-in stand-in answers next
			Map<String, String> data = new HashMap<>();
			// Splitting with limit 3 keeps any ':' inside the values. Each entry splits at its
			// first '='. An entry without '=' throws. PLATFORM must be a SHARE_MEDIA constant name
			// such as QQ.
			for (String kv : step.split(":", 3)[2].split(";")) {
				data.put(kv.split("=", 2)[0], kv.split("=", 2)[1]);
			}
			// Sets the answer for the next sign-in only; nothing is clicked here.
			UMShareAPI.scriptAuthResult(SHARE_MEDIA.valueOf(p[1]), data);
		} else if (step.contains("=")) {
			// Checked after every prefixed form, so "oauth:QQ:a=b" is never taken as typing. Text
			// may contain '='. An unknown id finds no view and throws, ending the run.
			String[] kv = step.split("=", 2);
			((TextView) w.findViewById(id(kv[0]))).setText(kv[1]);
		} else {
			// A bare id is clicked directly, with no search for a clickable ancestor.
			View v = w.findViewById(id(step));
			if (v == null) {
				throw new IllegalStateException("no view " + step + " on this window");
			}
			v.performClick();
		}
	}

	/** row:[LIST:]N[:ID] taps row N (0 first) of a list or grid, or the view ID inside that row. */
	private void row(View w, String[] p) {
		// If p[1] is all digits, it is the row and the first list in the window is used; otherwise
		// p[1] names the list and p[2] is the row. Example: row:3, or row:rv_hobby:3:iv_icon.
		int at = p[1].matches("\\d+") ? 1 : 2;
		View list = first(at == 1 ? w : w.findViewById(id(p[1])), v -> v instanceof RecyclerView || v instanceof AbsListView);
		int n = Integer.parseInt(p[at]);
		View row;
		if (list instanceof RecyclerView) {
			((RecyclerView) list).scrollToPosition(n);
			// Lets the scroll lay out the row. A row that is still not bound gives a null holder
			// and throws.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			row = ((RecyclerView) list).findViewHolderForAdapterPosition(n).itemView;
		} else {
			AdapterView<?> a = (AdapterView<?>) list;
			a.setSelection(n);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Child indexes count from the first visible row, not from the adapter start.
			row = a.getChildAt(n - a.getFirstVisiblePosition());
			// With no inner id and no click listener on the row, this clicks the list item, as a
			// tap on the row does.
			if (p.length <= at + 1 && !row.hasOnClickListeners()) {
				a.performItemClick(row, n, a.getItemIdAtPosition(n));
				return;
			}
		}
		if (p.length > at + 1) {
			row.findViewById(id(p[at + 1])).performClick();
		} else {
			// The row itself if it takes clicks, otherwise the first shown view inside it that
			// does.
			first(row, View::hasOnClickListeners).performClick();
		}
	}

	/** The first shown view that matches, depth first. */
	private static View first(View v, Predicate<View> match) {
		// A hidden view is skipped together with all of its children.
		if (!v.isShown()) {
			return null;
		} else if (match.test(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = first(((ViewGroup) v).getChildAt(i), match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks as a finger on v does: the nearest view around it that takes clicks, or the list row it is in. */
	private static void tap(View v) {
		// child trails one step behind v, so when an AdapterView is reached, child is the row that
		// holds the tapped view.
		for (View child = v; v != null; child = v, v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.hasOnClickListeners()) {
				v.performClick();
				return;
			} else if (v instanceof AdapterView) {
				// Reached only when no view on the way up had a click listener.
				int n = ((AdapterView<?>) v).getPositionForView(child);
				((AdapterView<?>) v).performItemClick(child, n, ((AdapterView<?>) v).getItemIdAtPosition(n));
				return;
			}
		}
		throw new IllegalStateException("nothing to tap there");
	}

	/**
	 * Registers an activity that answers ACTION_SEND with text/plain under this label, so the
	 * share sheet's query finds it.
	 */
	private static void shareApp(String pkg, String cls, String label) throws Exception {
		ShadowPackageManager pm = shadowOf(app().getPackageManager());
		ComponentName c = new ComponentName(pkg, cls);
		pm.addActivityIfNotPresent(c).nonLocalizedLabel = label;
		IntentFilter f = new IntentFilter(Intent.ACTION_SEND);
		f.addCategory(Intent.CATEGORY_DEFAULT);
		f.addDataType("text/plain");
		pm.addIntentFilterForActivity(c, f);
	}

	private void launch() throws Exception {
		// Only this app's own LAUNCHER entries are looked up; the first match is used. The request
		// code is -1, so no result goes anywhere.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
		String name = found.get(0).activityInfo.name;
		main.setClassName(app(), name);
		System.out.println("launch: " + name);
		start(main, -1);
		settle();
		report();
	}

	/** Starts a screen over the top one, which is paused and then stopped, as Android does. */
	@SuppressWarnings("unchecked")
	private void start(Intent intent, int request) throws Exception {
		// Follows Android's order: the old top pauses, the new screen is created and resumed, then
		// the old one stops.
		Screen s = new Screen();
		s.caller = mStack.isEmpty() ? null : top();
		boolean under = s.caller != null && !s.caller.stopped;
		if (under) {
			s.caller.c.pause();
		}
		s.c = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		s.intent = intent;
		s.request = request;
		mStack.add(s);
		if (under) {
			s.caller.c.stop();
			s.caller.stopped = true;
		}
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) throws Exception {
		Class<? extends Service> c = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
		// Only create and onStartCommand run, with flags 0 and start id 1. The service is never
		// destroyed here.
		Robolectric.buildService(c, intent).create().startCommand(0, 1);
	}

	/**
	 * Another app's screen: the phone's crop app answers a crop with the picked image cut to the aspect
	 * and size asked, written where the output says (and as data if asked); anything else is only printed.
	 */
	private static void outside(Screen caller, Intent crop) throws Exception {
		System.out.println("started outside the app: " + crop);
		// Any other outside intent gets no result, so its caller never hears back.
		if (!"com.android.camera.action.CROP".equals(crop.getAction())) {
			return;
		}
		Bitmap src = BitmapFactory.decodeFile(crop.getData().getPath());
		int ax = crop.getIntExtra("aspectX", src.getWidth()), ay = crop.getIntExtra("aspectY", src.getHeight());
		// Takes the widest centred cut of the requested aspect. An 800×600 image with aspect 1:1
		// gives w = min(800, 600) = 600 and h = 600, cut from x = 100. Without aspect extras, w =
		// 800 and h = 600, which is the whole image. An aspectY of 0 divides by zero.
		int w = Math.min(src.getWidth(), src.getHeight() * ax / ay), h = w * ay / ax;
		// The cut is then scaled to outputX × outputY, or left at w × h when those are missing.
		Bitmap cut = Bitmap.createScaledBitmap(Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h),
				crop.getIntExtra("outputX", w), crop.getIntExtra("outputY", h), true);
		Intent data = new Intent();
		// The image is written only when an output Uri is given. That Uri becomes the result's
		// data.
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (out != null) {
			try (FileOutputStream o = new FileOutputStream(out.getPath())) {
				cut.compress(Bitmap.CompressFormat.JPEG, 90, o);
			}
			data.setData(out);
		}
		if (crop.getBooleanExtra("return-data", false)) {
			data.putExtra("data", cut);
		}
		// Delivered straight to the caller with RESULT_OK, without putting a screen on the stack.
		shadowOf(caller.c.get()).receiveResult(crop, Activity.RESULT_OK, data);
	}

	/** Runs the looper for a while, starts what was started and closes what finished, until nothing new comes. */
	private void settle() throws Exception {
		for (int round = 0; round < 20; round++) {
			// Each round moves the clock 500 ms, so countdowns and delays fall due. The round then
			// sleeps 100 ms for background threads such as network calls, and runs what they
			// posted.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			// the started intents with their request codes, newest first
			List<ShadowActivity.IntentForResult> started = new ArrayList<>();
			// The loop pops both queues in step: the application's to tell whether an intent is
			// left, and the bottom screen's for the intent with its request code.
			while (!mStack.isEmpty() && shadowOf(app()).getNextStartedActivity() != null) {
				started.add(0, shadowOf(mStack.get(0).c.get()).getNextStartedActivityForResult());
			}
			for (ShadowActivity.IntentForResult next : started) {
				ComponentName c = next.intent.getComponent();
				// Intents with no component, or for another package, are treated as another app's
				// screens.
				if (c == null || !c.getPackageName().equals(app().getPackageName())) {
					outside(top(), next.intent);
				} else {
					System.out.println("-> " + c.getClassName());
					// A plain startActivity comes with request code -1, so finish() sends no
					// result for it.
					start(next.intent, next.requestCode);
				}
			}
			Intent next;
			boolean services = false;
			// Services started in this round are created and started once each.
			while ((next = shadowOf(app()).getNextStartedService()) != null) {
				System.out.println("service: " + next.getComponent().getClassName());
				startService(next);
				services = true;
			}
			// Runs at least six rounds (3 s of looper time) and at most 20 (10 s). It stops early
			// once a round starts and finishes nothing.
			if (!finish() && started.isEmpty() && !services && round >= 5) {
				break;
			}
		}
	}

	/**
	 * Closes the screens that finished, top first: each is paused (unless stopped), its result goes to the
	 * screen that started it, the screen left on top is restarted and resumed, then the finished ones stop
	 * and are destroyed. Returns whether any finished.
	 */
	private boolean finish() {
		List<Screen> gone = new ArrayList<>();
		// After each removal the scan starts again from the new top.
		for (int k = mStack.size() - 1; k >= 0; k--) {
			Screen s = mStack.get(k);
			if (!s.c.get().isFinishing()) {
				continue;
			}
			mStack.remove(k);
			gone.add(s);
			if (!s.stopped) {
				s.c.pause();
			}
			// A result is sent only if a request code was given and the caller is still on the
			// stack. A caller removed earlier in this pass gets nothing.
			if (s.request >= 0 && mStack.contains(s.caller)) {
				shadowOf(s.caller.c.get()).receiveResult(s.intent, shadowOf(s.c.get()).getResultCode(), shadowOf(s.c.get()).getResultIntent());
			}
			// the result may have finished another
			k = mStack.size();
		}
		// Only the screen left on top is restarted and resumed, and this happens before the
		// finished screens stop, as in Android.
		if (!mStack.isEmpty() && top().stopped) {
			top().c.restart().resume();
			top().stopped = false;
		}
		for (Screen s : gone) {
			if (!s.stopped) {
				s.c.stop();
			}
			s.c.destroy();
		}
		return !gone.isEmpty();
	}

	private Screen top() {
		return mStack.get(mStack.size() - 1);
	}

	/** The top-most window that shows: a pop-up or dialog of the top screen, else the screen's own. */
	private View window() {
		Activity top = top().c.get();
		// This is WindowManagerGlobal's private list of window roots, newest last. The walk goes
		// down from the newest root until it reaches the screen's own window.
		List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
		for (int i = views.size() - 1; i >= 0 && views.get(i) != top.getWindow().getDecorView(); i--) {
			Context c = views.get(i).getContext();
			// Dialog contexts are wrappers, so they are unwrapped to find the activity that owns
			// the window.
			while (c instanceof ContextWrapper && !(c instanceof Activity)) {
				c = ((ContextWrapper) c).getBaseContext();
			}
			// Windows of other screens and hidden windows are skipped.
			if (c == top && views.get(i).getVisibility() == View.VISIBLE) {
				return views.get(i);
			}
		}
		return top.getWindow().getDecorView();
	}

	/** The dialog whose window that is, or null (a pop-up). */
	private static Dialog dialog(View window) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.getWindow().getDecorView() == window) {
				return d;
			}
		}
		return null;
	}

	private void report() throws Exception {
		if (mStack.isEmpty()) {
			System.out.println("screen: none, the app has closed");
			return;
		}
		Activity top = top().c.get();
		View root = top.getWindow().getDecorView(), w = window();
		System.out.println("screen: " + top.getClass().getName());
		System.out.println("texts: " + texts(root));
		Dialog d = dialog(w);
		if (w != root) {
			System.out.println("window: " + (d == null ? "PopupWindow" : d.getClass().getName()) + " " + texts(w));
		}
		if (ShadowToast.shownToastCount() > mToasts) {
			mToasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		// createBitmap rejects a width or height of 0, so a view that has not been laid out still
		// gets a 1×1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		if (w != root) {
			// the window over the screen, placed by its gravity and offset
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
			Rect at = new Rect();
			// Places the window inside the screenshot by its gravity, offset by lp.x and lp.y.
			Gravity.apply(lp.gravity, w.getWidth(), w.getHeight(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), lp.x, lp.y, at);
			// A dialog dims the screen with black at alpha 0x66, about 40%. For a pop-up, colour 0
			// draws nothing.
			canvas.drawColor(d != null ? 0x66000000 : 0);
			canvas.translate(at.left, at.top);
			w.draw(canvas);
		}
		// Numbered so each report keeps its own file. The path is relative to the working
		// directory.
		File file = new File("target/screen-" + (++mShots) + "-" + top.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	private static List<String> texts(View root) {
		List<String> texts = new ArrayList<>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			// An empty EditText reports its hint in place of its text.
			CharSequence t = v instanceof EditText && ((EditText) v).getText().length() == 0
					? ((EditText) v).getHint() : ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				texts.add(t.toString());
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	private static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static int id(String name) {
		// An unknown name gives 0, which finds no view.
		return app().getResources().getIdentifier(name, "id", app().getPackageName());
	}
}
