package com.alvatix.bana;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvatix.bana.utils.MySharedPreference;
import com.alvatix.shopstub.ShopServer;

/**
 * Runs the app's screens in Robolectric against the shop server stand-in, which every test finds
 * reset to its seed. The seeded customer 1 (zhangsan, 13800000001, password abc12345, pay
 * password 123456) is the one tests log in as.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

	protected static ShopServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = ShopServer.start();
		}
		server.reset();
		AppConfig.LOGIN_URL = server.url();
	}

	@After
	public void settleAfter() {
		settle();
	}

	/** Stores the customer as logged in, as LoginActivity does. */
	protected void login(String userId) {
		MySharedPreference.save("userid", userId, RuntimeEnvironment.getApplication());
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, null);
	}

	/** Creates, starts and resumes the screen with these extras, then waits for its replies. */
	protected <T extends Activity> T start(Class<T> cls, Bundle extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		settle();
		return controller.get();
	}

	/**
	 * Runs the main looper until the stand-in has answered every request, the app's HTTP client
	 * is idle and no new request came for a while, so that the app's reply handlers have run.
	 */
	protected void settle() {
		int quiet = 0;
		int seen = server.requestCount();
		for (int i = 0; i < 400 && quiet < 8; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(25);
			int now = server.requestCount();
			if (now == seen && server.activeCount() == 0 && !clientBusy()) {
				quiet++;
			} else {
				quiet = 0;
				seen = now;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** True while a loopj request is being sent or its reply read. */
	private static boolean clientBusy() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith("com.loopj.android.http.AsyncHttpRequest")) {
					return true;
				}
			}
		}
		return false;
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	protected void settleUntil(BooleanSupplier condition) {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(25);
		}
		settle();
	}

	protected static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks the view and waits for the replies it asks for. */
	protected void click(View view) {
		view.performClick();
		settle();
	}

	protected void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	/** Clicks the first view under root whose text is exactly this one. */
	protected void clickText(View root, String text) {
		View view = findText(root, text);
		if (view == null) {
			throw new AssertionError("no view with text " + text);
		}
		click(view);
	}

	protected static View findText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The next activity the screen started, or null. */
	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
