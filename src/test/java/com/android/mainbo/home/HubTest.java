/*
 * Seeds server data for one user and checks that user's hub in both places it appears. The first
 * is MyInfoMenuFragment in the home content, reached through the side menu. The second is
 * UserInfoMenuActivity, which another user opens by tapping the avatar in the home list. checkHub
 * reads the counters shown, then clicks each link, expects the started intent to name the matching
 * screen with the hub owner's uid, and opens that screen with it.
 */
package com.android.mainbo.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.android.mainbo.JobTest;
import com.android.mainbo.activity.ConcernedTopicActivity;
import com.android.mainbo.activity.FansListActivity;
import com.android.mainbo.activity.FollowListActivity;
import com.android.mainbo.activity.HomeActivity;
import com.android.mainbo.activity.InvitingMeToAnswerActivity;
import com.android.mainbo.activity.MyAnswerActivity;
import com.android.mainbo.activity.MyInviteTopicActivity;
import com.android.mainbo.activity.SendTopicListActivity;
import com.android.mainbo.activity.ShowUserDetailActivity;
import com.android.mainbo.activity.UserInfoMenuActivity;
import com.android.mainbo.fragment.MyInfoMenuFragment;
import com.android.mainbo.ziyue.R;


import org.junit.Test;

/** My hub (from the side menu) and another user's hub (from an avatar in the home list). */
public class HubTest extends JobTest {

	/**
	 * LINKS and SCREENS are parallel: clicking LINKS[i] must start SCREENS[i], so a new link needs
	 * its screen at the same index.
	 */
	private static final int[] LINKS = { R.id.user_detail, R.id.rl_sendtopic, R.id.rl_my_answer, R.id.rl_concern_topic,
			R.id.rl_attention, R.id.rl_fans, R.id.rl_invite_to_answer, R.id.rl_invited_the_answer };
	private static final Class<?>[] SCREENS = { ShowUserDetailActivity.class, SendTopicListActivity.class,
			MyAnswerActivity.class, ConcernedTopicActivity.class, FollowListActivity.class, FansListActivity.class,
			InvitingMeToAnswerActivity.class, MyInviteTopicActivity.class };

	/** The counters from the server, then each link opens its screen for uid. */
	private static void checkHub(Activity host, View hub, int uid) throws Exception {
		// Lets the server answers arrive before the counters are read.
		settle();
		assertEquals("主页老师", text(hub, R.id.iv_userinfo_head));
		assertEquals("11", text(hub, R.id.user_fight_tv));
		int[] counts = { R.id.tv_sendtopic_count, R.id.tv_answer_count, R.id.tv_follow_count, R.id.tv_fans_count,
				R.id.tv_attention_count };
		// Same order as counts: 5 topics, 1 answer, following 2, 3 fans, 4 followed topics, as
		// seeded in hubs.
		String[] shown = { "5", "1", "2", "3", "4" };
		for (int i = 0; i < counts.length; i++) {
			assertEquals(shown[i], text(hub, counts[i]));
		}
		for (int i = 0; i < LINKS.length; i++) {
			hub.findViewById(LINKS[i]).performClick();
			// getNextStartedActivity consumes the intent, so each click is checked against its own
			// start.
			Intent intent = shadowOf(host).getNextStartedActivity();
			assertEquals(SCREENS[i].getName(), intent.getComponent().getClassName());
			assertEquals(uid, intent.getIntExtra("uid", -1));
			// Opening the screen with the captured intent checks that it can start from what the
			// hub passed.
			open(SCREENS[i].asSubclass(Activity.class), intent);
		}
	}

	@Test
	public void hubs() throws Exception {
		// The nickname is the one checkHub expects in the hub header.
		int me = register("主页老师"), u1 = register(), u2 = register(), u3 = register();
		// 5 topics, 1 reply (11 points), following 2 users, 3 fans, 4 followed topics
		int t = 0;
		for (int i = 1; i <= 5; i++) {
			// Keeps the last topic id; the reply and the topic follows below use it and the ids
			// just before it.
			t = call("topic_publish", "uid", me, "title", "H" + i, "content", "c", "tag", "x").getInt("topicId");
		}
		call("topic_reply", "uid", me, "id", t, "content", "r");
		for (int u : new int[] { u1, u2 }) {
			call("user_addFollow", "uid", me, "id", u);
		}
		for (int u : new int[] { u1, u2, u3 }) {
			call("user_addFollow", "uid", u, "id", me);
		}
		for (int i = 0; i < 4; i++) {
			// t - i assumes consecutive topic ids, so this follows the four newest of my five
			// topics.
			call("topic_addFollow", "uid", me, "id", t - i);
		}
		loggedInAs(me);
		HomeActivity home = home();
		// The personal-centre item puts my hub in the content area.
		home.findViewById(R.id.menu_frame).findViewById(R.id.personal_center_rv).performClick();
		settle();
		Fragment hub = home.getSupportFragmentManager().findFragmentById(R.id.content);
		assertEquals(MyInfoMenuFragment.class, hub.getClass());
		checkHub(home, hub.getView(), me);

		// another user taps my avatar in the home list
		loggedInAs(u3);
		home = home();
		ListView lv = list(home, R.id.homepage_listview);
		// Child 1 is the first row after the list header; only my topics exist, so its avatar is
		// mine.
		lv.getChildAt(1).findViewById(R.id.user_head).performClick();
		UserInfoMenuActivity other = next(home, UserInfoMenuActivity.class);
		// The hub activity's whole window is checked, with the same owner uid me.
		checkHub(other, other.getWindow().getDecorView(), me);
	}
}
