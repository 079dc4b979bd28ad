package com.pelnora;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnora.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the backend stand-in, launches the manifest's LAUNCHER the way
 * Android does, lets the looper run (splash countdown, network answers), follows every activity that
 * is started (and each service) and reports the screen that is left: class, visible texts and a screenshot under target/.
 * -Dsteps="a,b=text,restart" then acts on the screen like a user: a view id name alone is clicked,
 * id=text types into that view, text:Label clicks the view showing that text (a dialog's button),
 * {sms:PHONE} stands for the code of the last SMS to that phone, "back" presses back, "restart" launches the app again.
 * Not part of the test run (surefire only picks *Test classes).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {

	private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
	private int mShots;
	private int mToasts;

	@Test
	public void start() throws Exception {
		launch();
		String steps = System.getProperty("steps", "");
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
			Activity top = top();
			System.out.println("step: " + step);
			if (step.equals("restart")) {
				launch();
				continue;
			} else if (step.equals("back")) {
				top.onBackPressed();
			} else if (step.startsWith("text:")) {
				find(root(top), step.substring(5)).performClick();
			} else if (step.contains("=")) {
				String[] kv = step.split("=", 2);
				((TextView) root(top).findViewById(id(kv[0]))).setText(kv[1]);
			} else {
				View v = root(top).findViewById(id(step));
				if (v == null) {
					System.out.println("no view " + step + " on this screen");
					break;
				}
				v.performClick();
			}
			settle();
			report();
		}
	}

	private void launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		String name = found.get(0).activityInfo.name;
		main.setClassName(RuntimeEnvironment.getApplication(), name);
		System.out.println("launch: " + name);
		start(main);
		settle();
		report();
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent) throws Exception {
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		mStack.add(Robolectric.buildActivity(c, intent).setup());
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) throws Exception {
		Class<? extends Service> c = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
		Robolectric.buildService(c, intent).create().startCommand(0, 1);
	}

	/** Runs the looper for a while and starts what was started, until nothing new comes. */
	private void settle() throws Exception {
		for (int round = 0; round < 20; round++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			Intent next;
			boolean started = false;
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (next.getComponent() == null) {
					System.out.println("started outside the app: " + next);
					continue;
				}
				System.out.println("-> " + next.getComponent().getClassName());
				start(next);
				started = true;
			}
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				System.out.println("service: " + next.getComponent().getClassName());
				startService(next);
				started = true;
			}
			if (!started && round >= 5) {
				break;
			}
		}
		List<ActivityController<? extends Activity>> gone = new ArrayList<>();
		for (ActivityController<? extends Activity> c : mStack) {
			if (c.get().isFinishing()) {
				gone.add(c);
			}
		}
		mStack.removeAll(gone);
	}

	private Activity top() {
		return mStack.get(mStack.size() - 1).get();
	}

	/** The showing dialog's window if there is one, else the activity's. */
	private static View root(Activity top) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private void report() throws Exception {
		Activity top = top();
		View root = root(top);
		List<String> texts = new ArrayList<>();
		collect(root, texts);
		System.out.println("screen: " + top.getClass().getName());
		System.out.println("texts: " + texts);
		if (ShadowToast.shownToastCount() > mToasts) {
			mToasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screen-" + (++mShots) + "-" + top.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	private static void collect(View v, List<String> texts) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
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

	private static int id(String name) {
		return RuntimeEnvironment.getApplication().getResources()
				.getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
	}
}
