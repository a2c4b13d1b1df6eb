/*
 * Opens the developer menu, taps each of its buttons in order and checks which activity each one
 * starts. Every started screen is then built from its intent, and the first two are polled until
 * their image and JSON response arrive. A second test checks the row count and first title of
 * PushHotTopicActivity's list.
 */
package com.android.mainbo.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.mainbo.JobTest;
import com.android.mainbo.activity.ChoosePersonActivity;
import com.android.mainbo.activity.ChooseTagActivity;
import com.android.mainbo.activity.ConcernedTopicActivity;
import com.android.mainbo.activity.DemoHomeActivtiy;
import com.android.mainbo.activity.FollowListActivity;
import com.android.mainbo.activity.HomeActivity;
import com.android.mainbo.activity.JSONObjectRequestActvity;
import com.android.mainbo.activity.LoginActivity;
import com.android.mainbo.activity.MainActivity;
import com.android.mainbo.activity.MyAnswerActivity;
import com.android.mainbo.activity.MyDataActivity;
import com.android.mainbo.activity.NetworkImageActivity;
import com.android.mainbo.activity.PushHotTopicActivity;
import com.android.mainbo.activity.SendTopicActivity;
import com.android.mainbo.ziyue.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The developer menu (MainActivity), and the hot-topic list that nothing there opens. */
public class MainMenuTest extends JobTest {

	@Test
	public void everyButtonOpensItsScreen() throws Exception {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The buttons sit two levels below the content root: content's first child holds a
		// container whose children are the buttons in screen order.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) m.findViewById(android.R.id.content)).getChildAt(0);
		buttons = (ViewGroup) buttons.getChildAt(0);
		// "用户详情" has no screen; "消息" (the last button) is the message jobs' test
		Class<?>[] screens = { NetworkImageActivity.class, JSONObjectRequestActvity.class, DemoHomeActivtiy.class,
				SendTopicActivity.class, LoginActivity.class, null, MyDataActivity.class, ConcernedTopicActivity.class,
				MyAnswerActivity.class, HomeActivity.class, FollowListActivity.class, ChoosePersonActivity.class,
				ChooseTagActivity.class };
		// Entry i of screens is the expected target of button i, and null means the button starts
		// nothing.
		Activity[] opened = new Activity[screens.length];
		for (int i = 0; i < screens.length; i++) {
			buttons.getChildAt(i).performClick();
			Intent next = shadowOf(m).getNextStartedActivity();
			// Class names are compared so that a mismatch reports both names; a null entry
			// requires that no intent was started.
			assertEquals(screens[i] == null ? null : screens[i].getName(),
					next == null ? null : next.getComponent().getClassName());
			if (next != null) {
				// Each started screen is set up from the intent its button sent; opened[0] and
				// opened[1] are watched below.
				opened[i] = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
			}
		}
		final ImageView image = (ImageView) opened[0].findViewById(R.id.niv_image);
		final TextView answer = (TextView) opened[1].findViewById(R.id.tv_response);
		// Polls, advancing the main looper by 100 ms per try, until the image view holds a bitmap
		// 96 pixels wide and the response text contains versionNumber 2.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return image.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 96
					&& answer.getText().toString().contains("\"versionNumber\":2");
		});
	}

	@Test
	public void hotTopicsList() throws Exception {
		PushHotTopicActivity p = Robolectric.buildActivity(PushHotTopicActivity.class).setup().get();
		ListView list = (ListView) p.findViewById(R.id.lv_hot_topic);
		// The adapter reports 19 rows as soon as the screen is set up; the first row's text1 is
		// read only after idling the looper lays the list out.
		assertEquals(19, list.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("中考北京0路段易赌", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText());
	}
}
