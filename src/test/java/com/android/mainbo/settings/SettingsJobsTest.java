/*
 * Walks the settings screens as a user reaches them from HomeActivity's side menu, and the same
 * items in the SettingAppFragment of the demo home. sent picks out the request to a named endpoint
 * among those in flight and decodes its form body before letting it finish, so feedback is checked
 * by what the app actually posts. The tests cover browse preferences carried into the home list
 * and topic text, and the push checkbox. They also cover the version check with its download and
 * install, the four feedback kinds, the location popup and logout.
 */
package com.android.mainbo.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.mainbo.JobTest;
import com.android.mainbo.activity.DemoHomeActivtiy;
import com.android.mainbo.activity.FeedBackActivity;
import com.android.mainbo.activity.HomeActivity;
import com.android.mainbo.activity.LoginActivity;
import com.android.mainbo.activity.SettingActivity;
import com.android.mainbo.activity.SettingBrowseActivity;
import com.android.mainbo.activity.SettingFeedbackActivity;
import com.android.mainbo.activity.SetupPushMsgActivity;
import com.android.mainbo.activity.TopicDetailActivity;
import com.android.mainbo.fragment.SettingAppFragment;
import com.android.mainbo.utils.IntentUtils;
import com.android.mainbo.ziyue.R;
import com.android.volley.Request;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings jobs: from the welcome screen through the side menu's "设置". */
public class SettingsJobsTest extends JobTest {

	/** The body of the request to the named endpoint now in flight, decoded; then settles. */
	private static String sent(String name) throws Exception {
		// The first in-flight request whose URL contains /name.do is taken, and its body is read
		// before settle while the request is still at hand.
		for (Request<?> r : inFlight()) {
			if (r.getUrl().contains("/" + name + ".do")) {
				// The body is form data, so it is URL-decoded to match plain text such as
				// content=意见1.
				String body = URLDecoder.decode(new String(r.getBody(), "UTF-8"), "UTF-8");
				settle();
				return body;
			}
		}
		// Fails the test when no request to that endpoint is in flight.
		throw new AssertionError("no request to " + name);
	}

	/** Home → side menu "设置", its version request answered. */
	private SettingActivity settings() throws Exception {
		// Settings is reached through the side menu's set_layout, and next returns the screen that
		// tap opened.
		HomeActivity h = home();
		h.findViewById(R.id.set_layout).performClick();
		return next(h, SettingActivity.class);
	}

	/** The first home row with pictures. */
	private View rowWithPictures(HomeActivity h) {
		ListView list = list(h, R.id.homepage_listview);
		// The looper is idled first so the list has laid out its rows; only visible children are
		// searched, and a row counts if it has an iv_topic_pic1 view.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(R.id.iv_topic_pic1) != null) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row with pictures");
	}

	@Test
	public void browseSettingsChangeHomeListAndTopicScreen() throws Exception {
		SettingActivity s = settings();
		s.findViewById(R.id.tv_browse).performClick();
		SettingBrowseActivity b = next(s, SettingBrowseActivity.class);
		// nothing stored: big pictures and the middle font are checked, and home shows pictures
		assertTrue(((RadioButton) b.findViewById(R.id.rb_pic_big)).isChecked());
		assertTrue(((RadioButton) b.findViewById(R.id.rb_font_mid)).isChecked());
		// A fresh HomeActivity is built here, so it reads the settings as they are now.
		assertEquals(View.VISIBLE, rowWithPictures(home()).findViewById(R.id.iv_topic_pic1).getVisibility());

		// Small pictures are chosen by tapping their row and the super-big font by its radio
		// button; reopening the screen shows that both were stored.
		b.findViewById(R.id.ll_pic_small).performClick();
		b.findViewById(R.id.rb_font_big_super).performClick();
		s.findViewById(R.id.tv_browse).performClick();
		b = next(s, SettingBrowseActivity.class);
		assertTrue(((RadioButton) b.findViewById(R.id.rb_pic_small)).isChecked());
		assertFalse(((RadioButton) b.findViewById(R.id.rb_pic_big)).isChecked());
		assertTrue(((RadioButton) b.findViewById(R.id.rb_font_big_super)).isChecked());

		// A new home now hides the picture in that same kind of row.
		HomeActivity h = home();
		View row = rowWithPictures(h);
		assertEquals(View.GONE, row.findViewById(R.id.iv_topic_pic1).getVisibility());
		ListView list = list(h, R.id.homepage_listview);
		// The adapter position is the child index plus the first visible position, because the
		// children cover only the visible rows.
		int pos = list.indexOfChild(row) + list.getFirstVisiblePosition();
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		TopicDetailActivity t = next(h, TopicDetailActivity.class);
		// The super-big font must give the topic body a text size of 26 pixels.
		assertEquals(26f, ((TextView) t.findViewById(R.id.tv_content)).getTextSize(), 0.01f);
	}

	@Test
	public void pushSettingIsStored() throws Exception {
		SettingActivity s = settings();
		s.findViewById(R.id.tv_push).performClick();
		SetupPushMsgActivity p = next(s, SetupPushMsgActivity.class);
		CheckBox cb = (CheckBox) p.findViewById(R.id.cb_push_msg);
		assertTrue(cb.isChecked());
		cb.performClick();
		// The unchecked state is stored at once: the reopened screen starts unchecked.
		s.findViewById(R.id.tv_push).performClick();
		assertFalse(((CheckBox) next(s, SetupPushMsgActivity.class).findViewById(R.id.cb_push_msg)).isChecked());
	}

	@Test
	public void versionCheckDownloadsNewerAndSaysSameIsCurrent() throws Exception {
		final SettingActivity s = settings();
		s.findViewById(R.id.tv_version).performClick();
		// The server reports a newer version, so the prompt says 有新版本, and confirming it starts a
		// download shown in a ProgressDialog.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有新版本", shadowOf(d).getMessage());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Waits until the install intent has been started, after which the progress must read 100.
		waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
		assertEquals(100, progress.getProgress());
		Intent install = shadowOf(s).getNextStartedActivity();
		// The install intent carries the Android package MIME type and points to the downloaded
		// file, whose text is compared in full.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("stand-in update package, version 2\n",
				new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));

		// the installed version equal to the server's
		shadowOf(s.getPackageManager()).getInternalMutablePackageInfo(s.getPackageName()).versionCode = 2;
		// With the installed versionCode set to 2 just above, the same check ends in a toast
		// instead of a dialog.
		s.findViewById(R.id.tv_version).performClick();
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackOfEachKindIsSavedAndEmptyContentRefused() throws Exception {
		SettingActivity s = settings();
		s.findViewById(R.id.tv_suggestion).performClick();
		// Without a login, the feedback item opens LoginActivity instead.
		assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		loggedInAs(1);
		s.findViewById(R.id.tv_suggestion).performClick();
		SettingFeedbackActivity f = next(s, SettingFeedbackActivity.class);
		int[] kinds = { R.id.ll_question, R.id.ll_ui, R.id.ll_suggest, R.id.ll_inform };
		// k runs from 1 to 4, follows the order of the kinds rows, and is posted as ctype.
		for (int k = 1; k <= 4; k++) {
			f.findViewById(kinds[k - 1]).performClick();
			FeedBackActivity fb = next(f, FeedBackActivity.class);
			EditText content = (EditText) fb.findViewById(R.id.et_suggestion);
			((EditText) fb.findViewById(R.id.et_contect)).setText("13800000001");
			// Only the first kind tries an empty submit, which must be refused with a toast before
			// any content is typed.
			if (k == 1) {
				fb.findViewById(R.id.submit).performClick();
				assertEquals("意见信息不能为空", ShadowToast.getTextOfLatestToast());
			}
			content.setText("意见" + k);
			fb.findViewById(R.id.submit).performClick();
			// The posted form must carry the kind, the content and uid 1 from the login; then the
			// thank-you toast shows and the content field is cleared.
			String sent = sent("user_complaints");
			assertTrue(sent, sent.contains("ctype=" + k) && sent.contains("content=意见" + k) && sent.contains("uid=1"));
			assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
			assertEquals("", content.getText().toString());
		}
	}

	/** The location popup opens on tv_loc and its buttons close it, restoring the screen. */
	private void locationPopup(Activity a, View item, int button) {
		item.performClick();
		PopupWindow pop = shadowOf(a.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		// Showing the popup dims the window to alpha 0.6, and either button must restore it to 1.
		assertEquals(0.6f, a.getWindow().getAttributes().alpha, 0.001f);
		pop.getContentView().findViewById(button).performClick();
		assertFalse(pop.isShowing());
		assertEquals(1f, a.getWindow().getAttributes().alpha, 0.001f);
	}

	@Test
	public void locationPopupAndSettingAppFragmentInDemoHome() throws Exception {
		SettingActivity s = settings();
		// Cancel and submit must close the popup and restore the window the same way.
		locationPopup(s, s.findViewById(R.id.tv_loc), R.id.tv_cancel);
		locationPopup(s, s.findViewById(R.id.tv_loc), R.id.tv_submit);

		loggedInAs(1);
		DemoHomeActivtiy d = fromMainMenu("侧滑菜单", DemoHomeActivtiy.class);
		d.findViewById(R.id.set_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After set_layout and an idle, the fragment in R.id.content must be a SettingAppFragment.
		Fragment f = d.getSupportFragmentManager().findFragmentById(R.id.content);
		assertTrue(f instanceof SettingAppFragment);
		View v = f.getView();
		locationPopup(d, v.findViewById(R.id.tv_loc), R.id.tv_submit);
		v.findViewById(R.id.tv_browse).performClick();
		next(d, SettingBrowseActivity.class);
		v.findViewById(R.id.tv_push).performClick();
		next(d, SetupPushMsgActivity.class);
		v.findViewById(R.id.tv_suggestion).performClick();
		next(d, SettingFeedbackActivity.class);
		// its version item offers the fixed prompt, whose address (no http) fails to download
		v.findViewById(R.id.tv_version).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有新版本", shadowOf(dialog).getMessage());
		// Confirming starts the download, and the test waits until the 下载失败 toast appears.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		v.findViewById(R.id.tv_logout).performClick();
		// The logout dialog confirms on its negative button; afterwards isLogin is false and
		// HomeActivity is opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(IntentUtils.isLogin());
		next(d, HomeActivity.class);
	}
}
