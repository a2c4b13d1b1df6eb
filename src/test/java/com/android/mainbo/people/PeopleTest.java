package com.android.mainbo.people;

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
import com.android.mainbo.activity.HomeActivity;
import com.android.mainbo.activity.ShowUserDetailActivity;
import com.android.mainbo.activity.UserInfoMenuActivity;
import com.android.mainbo.ziyue.R;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the people tests: screens the app opens, pictures picked, texts shown. */
abstract class PeopleTest extends JobTest {

	/** Taps v and settles. */
	static void click(View v) throws Exception {
		v.performClick();
		settle();
	}

	static JSONObject user(int uid) throws Exception {
		return call("user_getUserInfo", "uid", uid).getJSONObject("user");
	}

	/** Another user's hub, as IntentUtils.gotoUserDetail opens it (an avatar tapped). */
	static UserInfoMenuActivity hub(int uid) throws Exception {
		return open(UserInfoMenuActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserInfoMenuActivity.class)
				.putExtra("uid", (Integer) uid));
	}

	/** My details, as the side menu's "个人中心" and its top row open them. */
	static ShowUserDetailActivity myDetail() throws Exception {
		loggedInAs(register());
		HomeActivity home = home();
		click(view(home, R.id.personal_center_rv));
		view(home, R.id.user_detail).performClick();
		return next(home, ShowUserDetailActivity.class);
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

	static <T extends View> T view(Activity a, int id) {
		return a.findViewById(id);
	}
}
