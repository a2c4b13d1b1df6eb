package com.android.mainbo.people;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.mainbo.JobTest;
import com.android.mainbo.MainApplication;
import com.android.mainbo.activity.HomeActivity;
import com.android.mainbo.activity.ShowUserDetailActivity;
import com.android.mainbo.activity.UserInfoMenuActivity;
import com.android.mainbo.ziyue.R;
import com.android.volley.RequestQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the people tests: own users by plain HTTP, screens the app opens, waiting for answers. */
abstract class PeopleTest extends JobTest {

	/** Requests answered (JobTest.awaitResponses misses those answered while setup() idles). */
	private int answered;

	@Before
	public void countAnswers() {
		MainApplication.getInstance().getRequestQueue()
				.addRequestFinishedListener((RequestQueue.RequestFinishedListener<Object>) r -> answered++);
	}

	/** Runs action, then the main looper until n more requests have been answered. */
	<T> T after(int n, Callable<T> action) throws Exception {
		int target = answered + n;
		T result = action.call();
		waitFor(() -> answered >= target);
		return result;
	}

	void click(int n, View v) throws Exception {
		after(n, v::performClick);
	}

	/** Calls the stand-in directly; args are name, value pairs. */
	static JSONObject call(String name, Object... args) throws Exception {
		StringBuilder q = new StringBuilder();
		for (int i = 0; i < args.length; i += 2)
			q.append(i == 0 ? "?" : "&").append(args[i]).append('=').append(URLEncoder.encode("" + args[i + 1], "UTF-8"));
		try (InputStream in = new URL(serverUrl() + "/android/" + name + ".do" + q).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/** Registers a user as the app does (code first), with the nickname given; answers the id. */
	static int register(String... nickName) throws Exception {
		String phone = "137" + (10000000 + new Random().nextInt(89999999));
		String code = call("user_sendPhoneCode", "phone", phone).getString("code");
		int uid = call("user_registerPhone", "phone", phone, "password", "123456", "code", code).getInt("userId");
		for (String name : nickName)
			call("user_updateInfo", "uid", uid, "nickName", name);
		return uid;
	}

	static JSONObject user(int uid) throws Exception {
		return call("user_getUserInfo", "uid", uid).getJSONObject("user");
	}

	/** Builds the screen the app has just started. */
	<T extends Activity> T next(Activity from, Class<T> cls, int n) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return open(cls, intent, n);
	}

	/** Starts the screen, waiting for its first n answers. */
	<T extends Activity> T open(Class<T> cls, Intent intent, int n) throws Exception {
		return after(n, () -> Robolectric.buildActivity(cls, intent).setup().get());
	}

	/** Another user's hub, as IntentUtils.gotoUserDetail opens it (an avatar tapped). */
	UserInfoMenuActivity hub(int uid) throws Exception {
		return open(UserInfoMenuActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserInfoMenuActivity.class)
				.putExtra("uid", (Integer) uid), 2);
	}

	/** The home, with its list and the menu's user info loaded. */
	HomeActivity home() throws Exception {
		return open(HomeActivity.class, new Intent(), 3);
	}

	/** My details, as the side menu's "个人中心" and its top row open them. */
	ShowUserDetailActivity myDetail() throws Exception {
		loggedInAs(register());
		HomeActivity home = home();
		click(1, view(home, R.id.personal_center_rv));
		view(home, R.id.user_detail).performClick();
		return next(home, ShowUserDetailActivity.class, 1);
	}

	/** Answers the gallery just opened with a new picture file. */
	static void picked(Activity a, String name) throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
	}

	/** Picks the item of the list dialog just shown. */
	static void pick(int item) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
	}

	/** All texts a view shows, each followed by '|'. */
	static String texts(View v) {
		String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/** The innermost view showing text. */
	static View withText(View v, String text) {
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (texts(((ViewGroup) v).getChildAt(i)).contains(text))
				return withText(((ViewGroup) v).getChildAt(i), text);
		return v;
	}

	static <T extends View> T view(Activity a, int id) {
		return a.findViewById(id);
	}
}
