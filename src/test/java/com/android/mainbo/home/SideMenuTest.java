/*
 * Logs in a user who has one topic and one unread letter, opens the home screen and checks the
 * side menu. It covers the server's header values, the title-bar toggle, each item replacing the
 * content fragment and closing the menu, and settings starting SettingActivity. Then, as a guest
 * entering through the welcome screen's "随便看看" with USERID removed, it checks that the login
 * prompt and a members-only item start LoginActivity.
 */
package com.android.mainbo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.android.mainbo.JobTest;
import com.android.mainbo.activity.HomeActivity;
import com.android.mainbo.activity.LoginActivity;
import com.android.mainbo.activity.SettingActivity;
import com.android.mainbo.activity.WelcomeActivity;
import com.android.mainbo.fragment.AttentionFansFragment;
import com.android.mainbo.fragment.HomePageFragment;
import com.android.mainbo.fragment.InvitingMeToAnswerFragment;
import com.android.mainbo.fragment.MessageFragment;
import com.android.mainbo.fragment.MyAttentionFragment;
import com.android.mainbo.fragment.MyInfoMenuFragment;
import com.android.mainbo.fragment.MyInviteTopicFragment;
import com.android.mainbo.utils.SharedPreferencesUtils;
import com.android.mainbo.ziyue.R;


import org.junit.Test;
import org.robolectric.Robolectric;

/** The side menu behind the home screen. */
public class SideMenuTest extends JobTest {

	@Test
	public void sideMenu() throws Exception {
		int me = register("菜单老师"), other = register();
		// One topic gives the "2" points awaited below, and the letter from other produces the
		// unread mark.
		call("topic_publish", "uid", me, "title", "M", "content", "c", "tag", "x");
		call("letter_send", "creatorId", other, "receiverId", me, "content", "hi");
		loggedInAs(me);
		HomeActivity home = home();
		final View menu = home.findViewById(R.id.menu_frame);
		// the header: nickname, points (2 a topic) and the unread mark, from the server
		waitFor(() -> text(menu, R.id.fight_count_tv).equals("2"));
		assertEquals("菜单老师", text(menu, R.id.tv_username));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.unread_tv).getVisibility());
		// The login prompt stays hidden for a logged-in user.
		assertEquals(View.GONE, menu.findViewById(R.id.tv_toLogin).getVisibility());
		// the title-bar button opens and closes the menu
		home.findViewById(R.id.left_back_lay).performClick();
		assertTrue(home.findViewById(R.id.menu_frame).isShown());
		home.findViewById(R.id.left_back_lay).performClick();
		assertFalse(home.findViewById(R.id.menu_frame).isShown());
		// each item puts its page in place of the content and closes the menu
		int[] items = { R.id.privatemsg_rv, R.id.attention_rl, R.id.fans_rl, R.id.invite_me_to_answer_rv,
				R.id.i_invited_the_answer_rv, R.id.personal_center_rv, R.id.mytopic_rv };
		// items and pages are parallel: clicking items[i] must leave pages[i] in R.id.content.
		Class<?>[] pages = { MessageFragment.class, MyAttentionFragment.class, AttentionFansFragment.class,
				InvitingMeToAnswerFragment.class, MyInviteTopicFragment.class, MyInfoMenuFragment.class, HomePageFragment.class };
		for (int i = 0; i < items.length; i++) {
			// The previous click closed the menu, so it is reopened before each item.
			home.findViewById(R.id.left_back_lay).performClick();
			menu.findViewById(items[i]).performClick();
			settle();
			assertEquals(pages[i], home.getSupportFragmentManager().findFragmentById(R.id.content).getClass());
			assertFalse(home.findViewById(R.id.menu_frame).isShown());
		}
		// Settings starts an activity instead of swapping the content.
		menu.findViewById(R.id.set_layout).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// a guest ("随便看看") is asked to log in, by the header and by the items for members
		SharedPreferencesUtils.getInstance().remove("USERID");
		// setup runs the activity through create, start and resume so its views can be clicked.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.welcome_look_tv).performClick();
		home = next(welcome, HomeActivity.class);
		View guestMenu = home.findViewById(R.id.menu_frame);
		assertEquals(View.VISIBLE, guestMenu.findViewById(R.id.tv_toLogin).getVisibility());
		// Both the header prompt and the private-letters item must send a guest to login.
		for (int id : new int[] { R.id.tv_toLogin, R.id.privatemsg_rv }) {
			guestMenu.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
