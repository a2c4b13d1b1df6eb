package com.android.mainbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.mainbo.activity.HomeActivity;
import com.android.mainbo.activity.MainActivity;
import com.android.mainbo.activity.WelcomeActivity;
import com.android.mainbo.utils.IntentUtils;
import com.android.mainbo.utils.SharedPreferencesUtils;
import com.android.mainbo.ziyue.R;
import com.android.volley.Request;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/**
 * Base of the job tests: a fresh backend stand-in for each test, with the server setting pointing
 * at it; waiting for Volley's answers, which arrive on the main looper; calls to the stand-in as
 * another client makes them; the screens the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

	private static StandInServer server;
	private static int phones, answered;

	@Before
	public void pointAtStandIn() throws Exception {
		server = StandInServer.start(0);
		System.setProperty(MainApplication.SERVER_PROPERTY, "http://127.0.0.1:" + server.port());
		MainApplication.getInstance().getRequestQueue().addRequestFinishedListener(r -> answered++);
	}

	@After
	public void stopStandIn() {
		server.stop();
	}

	/** Stores a login for user uid as LoginActivity does. */
	protected static void loggedInAs(int uid) {
		SharedPreferencesUtils.getInstance().putInt("USERID", uid);
	}

	/** The Volley requests sent and not yet answered. */
	protected static List<Request<?>> inFlight() {
		final List<Request<?>> sent = new ArrayList<Request<?>>();
		MainApplication.getInstance().getRequestQueue().cancelAll(r -> !sent.add(r)); // lists, cancels none
		return sent;
	}

	/** Runs the main looper until no Volley request is in flight (10 s at most); how many were answered meanwhile. */
	protected static int settle() throws Exception {
		int before = answered;
		waitFor(() -> inFlight().isEmpty());
		return answered - before;
	}

	/** Runs the main looper until cond holds (10 s at most). */
	protected static void waitFor(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!cond.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Calls the stand-in's endpoint name as another client would; args are name, value pairs. */
	protected static JSONObject call(String name, Object... args) throws Exception {
		StringBuilder q = new StringBuilder();
		for (int i = 0; i < args.length; i += 2) {
			q.append(i == 0 ? "?" : "&").append(args[i]).append('=').append(URLEncoder.encode("" + args[i + 1], "UTF-8"));
		}
		try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/android/" + name + ".do" + q).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Registers a new user as the app does (code, then phone and password 123456), with the nickname given; its id. */
	protected static int register(String... nickName) throws Exception {
		String phone = String.format("137%08d", ++phones);
		String code = call("user_sendPhoneCode", "phone", phone).getString("code");
		int uid = call("user_registerPhone", "phone", phone, "password", "123456", "code", code).getInt("userId");
		for (String name : nickName) {
			call("user_updateInfo", "uid", uid, "nickName", name);
		}
		return uid;
	}

	/** A step of a test, which may throw. */
	protected interface Step {
		void run() throws Exception;
	}

	/** Runs act with the network down (nothing listens where the server setting points) until its requests have failed. */
	protected static void offline(Step act) throws Exception {
		System.setProperty(MainApplication.SERVER_PROPERTY, "http://127.0.0.1:1");
		act.run();
		settle();
		System.setProperty(MainApplication.SERVER_PROPERTY, "http://127.0.0.1:" + server.port());
	}

	/** From the developer menu (MainActivity): taps button, and builds the activity it starts. */
	protected static <T extends Activity> T fromMainMenu(String button, Class<T> cls) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		withText(main.getWindow().getDecorView(), button).performClick();
		return next(main, cls);
	}

	/** Settles, then builds the activity that from started last, and settles. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		settle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return open(cls, intent);
	}

	/** Builds the activity for intent, and settles. */
	protected static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	/** The text that view id under parent shows. */
	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The view under root that shows text, or null. */
	protected static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** From the start: WelcomeActivity forwards a stored login, a guest taps 随便看看; the home it opens. */
	protected static HomeActivity home() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		if (!IntentUtils.isLogin()) {
			welcome.findViewById(R.id.welcome_look_tv).performClick();
		}
		return next(welcome, HomeActivity.class);
	}

	/** The list view id of a (a pull-to-refresh list's own list). */
	protected static ListView list(Activity a, int id) {
		View v = a.findViewById(id);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** The latest toast's text, also for ToastView's own layout. */
	protected static String toast() {
		View v = ShadowToast.getLatestToast().getView();
		TextView own = v == null ? null : (TextView) v.findViewById(R.id.toast_tv);
		return own != null ? own.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** Lets list id come to rest at its end, as after a fling; how many requests were answered. */
	protected static int scrollToEnd(Activity a, int id) throws Exception {
		PullToRefreshListView ptr = a.findViewById(id);
		ListView lv = ptr.getRefreshableView();
		ptr.onScroll(lv, 0, lv.getCount(), lv.getCount());
		ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		return settle();
	}

	/** Pulls list id down and lets go, as a finger does; how many requests were answered. */
	protected static int pullDown(Activity a, int id) throws Exception {
		return pull(a, id, 0, 30, 60, 999, 999);
	}

	/** Pulls list id up at its end and lets go, as a finger does; how many requests were answered. */
	protected static int pullUp(Activity a, int id) throws Exception {
		return pull(a, id, 400, 370, 340, -599, -599);
	}

	/** A finger down at the first of y, moved through the next and up at the last; how many requests were answered. */
	private static int pull(Activity a, int id, int... y) throws Exception {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 5; i++)
			a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN
					: i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 10, 10 + y[i], 0));
		return settle();
	}
}
