/*
 * Drives the avatar and header-background pickers on the user detail screen and on MyDataActivity,
 * and checks where each picture ends up. The album helper taps a view, picks the first dialog item
 * and answers the gallery with a picture file; for the avatar only, it also answers the crop with
 * a fixed bitmap. The avatar must then appear both in the server's user info and in the locally
 * stored USER_HEAD_IMG. The background is only a file name in BG_IMAGE, which a reopened screen
 * reads back.
 */
package com.android.mainbo.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.android.mainbo.activity.MyDataActivity;
import com.android.mainbo.activity.ShowUserDetailActivity;
import com.android.mainbo.utils.SharedPreferencesUtils;
import com.android.mainbo.ziyue.R;

import java.io.File;
import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The avatar (cropped, uploaded, saved in the user's info) and the header background (kept locally). */
public class AvatarTest extends PeopleTest {

	/**
	 * One 300 by 300 bitmap handed back by every crop answer, so the avatar shown afterwards can
	 * be compared against it.
	 */
	private final Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);

	/** Picks a picture from the album for the tapped view; answers the crop when there is one. */
	private void album(Activity a, View tapped, boolean crop) throws Exception {
		tapped.performClick();
		// Item 0 of the list dialog that the tap opened; picked then answers the gallery screen
		// this choice started.
		pick(0);
		picked(a, "photo.png");
		if (crop) {
			// Only the avatar path is expected to start a crop after the gallery answer, and it
			// must use the standard camera crop action.
			Intent cropping = shadowOf(a).getNextStartedActivity();
			assertEquals("com.android.camera.action.CROP", cropping.getAction());
			// The cropped bitmap goes back under the data extra of the result intent.
			shadowOf(a).receiveResult(cropping, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
			settle();
		}
	}

	@Test
	public void avatarUploadedBackgroundKept() throws Exception {
		ShowUserDetailActivity detail = myDetail();
		album(detail, view(detail, R.id.my_head), true);
		assertEquals("头像更新成功", ShadowToast.getTextOfLatestToast());
		// The faceBig address in the server's user info must equal the stored USER_HEAD_IMG, and
		// its first byte must be 0xff, the JPEG start marker.
		String face = user(detail.getIntent().getIntExtra("uid", -1)).getString("faceBig");
		assertEquals(face, SharedPreferencesUtils.getInstance().getString("USER_HEAD_IMG", null));
		assertEquals(0xff, new URL(face).openStream().read()); // a JPEG

		// The header background takes no crop: BG_IMAGE names a file under the app's files
		// directory, and a freshly opened detail screen draws it as a bitmap background.
		album(detail, view(detail, R.id.ll_iv_head), false);
		String bg = SharedPreferencesUtils.getInstance().getString("BG_IMAGE", null);
		assertTrue(new File(detail.getFilesDir(), bg).exists());
		ShowUserDetailActivity again = open(ShowUserDetailActivity.class, detail.getIntent());
		assertTrue(view(again, R.id.user_head_img).getBackground() instanceof BitmapDrawable);
	}

	/** MyDataActivity (developer menu). */
	@Test
	public void myDataPage() throws Exception {
		MyDataActivity page = fromMainMenu("我的资料", MyDataActivity.class);
		loggedInAs(register());
		// Cleared so the background checks below start with nothing stored.
		SharedPreferencesUtils.getInstance().remove("BG_IMAGE");
		album(page, view(page, R.id.my_head), true);
		assertEquals(cropped, ((BitmapDrawable) ((ImageView) view(page, R.id.my_head)).getDrawable()).getBitmap());
		album(page, view(page, R.id.iv_head), false);
		// On this page BG_IMAGE keeps the picked file's name exactly as it was passed to picked.
		assertEquals("photo.png", SharedPreferencesUtils.getInstance().getString("BG_IMAGE", null));
		assertTrue(view(page, R.id.user_head_img).getBackground() instanceof BitmapDrawable);
		// the third item: the default background again
		view(page, R.id.iv_head).performClick();
		// Item 2 removes BG_IMAGE; comparing constant states checks that the background comes from
		// the user_detail_top drawable rather than being the same instance.
		pick(2);
		assertNull(SharedPreferencesUtils.getInstance().getString("BG_IMAGE", null));
		assertEquals(page.getDrawable(R.drawable.user_detail_top).getConstantState(),
				view(page, R.id.user_head_img).getBackground().getConstantState());
	}
}
