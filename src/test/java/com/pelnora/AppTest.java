package com.pelnora;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMStore;
import com.pelnora.android.R;
import com.pelnora.context.JBXActivity;
import com.pelnora.context.JBXDatabase;
import com.pelnora.server.BackendServer;
import com.pelnora.user.LoginActivity;
import com.pelnora.user.data.UserCache;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend stand-in runs on the app's host (AppTestRunner starts it)
 * and is cleared before each test, as is the chat
 * replacement. Activities are started and followed the way Android starts them.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

	/**
	 * Static, so every test in the JVM works against the server on BackendServer.PORT.
	 */
	protected static BackendServer server;

	@Before
	public void clearStores() throws Exception {
		// Gets the server that AppTestRunner started on this port, then empties it so tests do not
		// see each other's data.
		server = BackendServer.start(BackendServer.PORT);
		server.reset();
		EMStore.reset();
		// a test is a new process: nobody is held as logged in, and the database is this app's
		UserCache.clearUesrCache();
		// JBXDatabase keeps a static instance. Clearing its private field and calling initInstance
		// again binds it to this test's Application, not an earlier one.
		Field database = JBXDatabase.class.getDeclaredField("database");
		database.setAccessible(true);
		database.set(null, null);
		Method init = JBXDatabase.class.getDeclaredMethod("initInstance", Context.class);
		init.setAccessible(true);
		init.invoke(null, application());
		settle();
	}

	protected static android.app.Application application() {
		return RuntimeEnvironment.getApplication();
	}

	protected <T extends Activity> T start(Class<T> c) {
		return start(c, new Intent(application(), c));
	}

	protected <T extends Activity> T start(Class<T> c, Intent intent) {
		// setup() runs create, start and resume; settle then lets the requests those fire finish.
		T activity = Robolectric.buildActivity(c, intent).setup().get();
		settle();
		return activity;
	}

	/** Starts the activity that the app started last, or fails if none was started. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Class<T> expected) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// A null intent or a different class fails the test here instead of starting the wrong
		// screen.
		if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("expected " + expected.getName() + " to start, got " + intent);
		}
		return start(expected, intent);
	}

	/**
	 * Makes the account on the server if it is new, then logs in through the log-in screen as a
	 * user does (which also logs in to chat); returns the main screen that opens.
	 */
	protected JBXActivity login(String phone, String password) {
		server.call("createuser.json", "username", phone, "password", password);
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_user_password_code, password);
		click(login, R.id.bt_login);
		// the chat log-in runs on the screen's own thread
		for (int i = 0; i < 100 && !EMChat.getInstance().isLoggedIn(); i++) {
			settle();
		}
		return next(JBXActivity.class);
	}

	/** Runs the main looper and waits for the requests in flight, until both are quiet. */
	protected static void settle() {
		int quiet = 0;
		// Needs five rounds in a row with no OkHttp call running; any busy round resets the count.
		// The 400-round cap bounds the wait at about 400 × 20 ms = 8 s.
		for (int round = 0; round < 400 && quiet < 5; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0;
			quiet = busy ? 0 : quiet + 1;
			try {
				Thread.sleep(busy ? 20 : 10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		// Runs callbacks posted by the last call to finish.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the clock run, as the app's countdowns and delays need. */
	protected static void wait(int millis) {
		// Advances the paused looper's clock and runs what falls due, then waits for any requests
		// that started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		settle();
	}

	protected static void click(Activity activity, int id) {
		// performClick runs the listener right away; settle lets the requests it started finish.
		activity.findViewById(id).performClick();
		settle();
	}

	/**
	 * Typing does not settle; the next click does.
	 */
	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		// The latest toast of the whole test, which may come from an earlier step.
		return ShadowToast.getTextOfLatestToast();
	}
}
