/*
 * Checks the lists reachable from another user's hub, each an activity opened from a hub row, and
 * the same lists as side-menu pages of HomeActivity, against data set up through register and
 * call. Rows are found by the text they show: row flattens a row view's texts, position scans for
 * the first match, and tap clicks that position and returns the intent it started. tapTopic builds
 * on tap to check that TopicDetailActivity opens on the right topic. Some steps shrink the static
 * Constants.pageSize to 1 so that a short list spans several pages, and the @After hook puts it
 * back to 20.
 */
package com.android.mainbo.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.mainbo.activity.ConcernedTopicActivity;
import com.android.mainbo.activity.FansListActivity;
import com.android.mainbo.activity.FollowListActivity;
import com.android.mainbo.activity.HomeActivity;
import com.android.mainbo.activity.InvitingMeToAnswerActivity;
import com.android.mainbo.activity.MyAnswerActivity;
import com.android.mainbo.activity.MyInviteTopicActivity;
import com.android.mainbo.activity.SendTopicListActivity;
import com.android.mainbo.activity.TopicDetailActivity;
import com.android.mainbo.activity.UserInfoMenuActivity;
import com.android.mainbo.bean.list;
import com.android.mainbo.constants.Constants;
import com.android.mainbo.ziyue.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A user's lists from the hub (activities) or the side menu (fragments); paging, refresh, row taps. */
public class ListsTest extends PeopleTest {

	/**
	 * Builds the row through the adapter with no convertView, so rows outside the visible area can
	 * be read as well.
	 */
	static String row(Activity a, int id, int p) {
		return texts(list(a, id).getAdapter().getView(p, null, list(a, id)));
	}

	/** The position of the first row showing text. */
	static int position(Activity a, int id, String text) {
		// When no row matches, the result equals getCount(), one past the last row; invitations
		// tells a match apart by asserting the position is below the count.
		int p = 0;
		while (p < list(a, id).getCount() && !row(a, id, p).contains(text))
			p++;
		return p;
	}

	static String row(Activity a, int id, String text) {
		return row(a, id, position(a, id, text));
	}

	/** Taps the row showing text; answers the screen it starts. */
	static Intent tap(Activity a, int id, String text) {
		// performItemClick gets no view and uses the position as the id.
		int p = position(a, id, text);
		list(a, id).performItemClick(null, p, p);
		// Null when the tap started nothing.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Taps the row showing title: the topic's detail opens on it. */
	static void tapTopic(Activity a, int id, String title) {
		Intent detail = tap(a, id, title);
		// The topic must arrive as the serialized list bean under TOPIC_DETAIL_BEAN, and its title
		// ties the opened detail to the tapped row.
		assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(title, ((list) detail.getSerializableExtra(Constants.TOPIC_DETAIL_BEAN)).getTopic().getTitle());
	}

	@After
	public void pagesOfTwenty() { // some steps page by one
		// Because pageSize is static, a test that set it to 1 would otherwise leave later tests
		// paging by one.
		Constants.pageSize = 20;
	}

	@Test
	public void followsAndFans() throws Exception {
		// b follows c, while c and d follow b, so b's follow list holds c and b's fans are c and
		// d.
		int b = register(), c = register("粉丝丙"), d = register("粉丝丁");
		call("user_addFollow", "uid", b, "id", c);
		call("user_addFollow", "uid", c, "id", b);
		call("user_addFollow", "uid", d, "id", b);
		// Logged in as c, the hub of b shows b's lists rather than the viewer's.
		loggedInAs(c);
		UserInfoMenuActivity hub = hub(b);
		view(hub, R.id.rl_attention).performClick();
		FollowListActivity follows = next(hub, FollowListActivity.class);
		Intent user = tap(follows, R.id.myFollowListV, "粉丝丙");
		assertEquals(UserInfoMenuActivity.class.getName(), user.getComponent().getClassName());
		assertEquals(c, user.getIntExtra("uid", -1));
		// With one row per page, the fans list grows only as it is scrolled; after the scroll, c
		// is expected at position 2.
		Constants.pageSize = 1; // the next page goes below the first
		view(hub, R.id.rl_fans).performClick();
		FansListActivity fans = next(hub, FansListActivity.class);
		assertTrue("nothing loaded", scrollToEnd(fans, R.id.myfans_listview) > 0);
		assertEquals(2, position(fans, R.id.myfans_listview, "粉丝丙"));
		assertEquals(d, tap(fans, R.id.myfans_listview, "粉丝丁").getIntExtra("uid", -1));

		// The same two lists as side-menu pages of the home screen, now seen by b himself.
		loggedInAs(b);
		HomeActivity home = home();
		click(view(home, R.id.attention_rl));
		assertEquals(c, tap(home, R.id.myFollowListV, "粉丝丙").getIntExtra("uid", -1));
		click(view(home, R.id.fans_rl));
		assertEquals(c, tap(home, R.id.myfans_listview, "粉丝丙").getIntExtra("uid", -1));
	}

	@Test
	public void topicsPostedAnsweredFollowed() throws Exception {
		int b = register();
		// b follows topic 2, so b's followed-topics list contains it; the follow is cancelled
		// again once the list has been checked.
		call("topic_addFollow", "uid", b, "id", 2);
		loggedInAs(register());
		// The hub of user 1, whose posted topic and answer rows are asserted below.
		UserInfoMenuActivity hub = hub(1);
		view(hub, R.id.rl_sendtopic).performClick();
		tapTopic(next(hub, SendTopicListActivity.class), R.id.lv_concerned_topic, "低年级朗读怎么教？");
		view(hub, R.id.rl_my_answer).performClick();
		MyAnswerActivity answers = next(hub, MyAnswerActivity.class);
		assertTrue(row(answers, R.id.myAnswerListV, "《秋天》").contains("很实用，谢谢分享！"));
		tapTopic(answers, R.id.myAnswerListV, "《秋天》教学设计分享");
		UserInfoMenuActivity hubB = hub(b);
		view(hubB, R.id.rl_concern_topic).performClick();
		tapTopic(next(hubB, ConcernedTopicActivity.class), R.id.lv_concerned_topic, "七年级有理数复习课的设计");
		call("topic_cancelFollow", "uid", b, "id", 2);

		// With one row per page, the first row is read, the end is scrolled to load another page,
		// and after a pull-down refresh position 1 must show that same row again.
		Constants.pageSize = 1; // a refresh after the next page shows the first page again
		view(hub, R.id.rl_sendtopic).performClick();
		SendTopicListActivity sent = next(hub, SendTopicListActivity.class);
		String first = row(sent, R.id.lv_concerned_topic, 1);
		assertTrue("nothing loaded", scrollToEnd(sent, R.id.lv_concerned_topic) > 0);
		assertTrue("nothing loaded", pullDown(sent, R.id.lv_concerned_topic) > 0);
		assertEquals(first, row(sent, R.id.lv_concerned_topic, 1));
	}

	@Test
	public void sideMenuListLeftBeforeItsRefusal() throws Exception {
		loggedInAs(99); // a login the server no longer knows
		HomeActivity home = home();
		// Each side-menu list page is opened and immediately replaced by mytopic_rv before its
		// request is answered; the refusal toast is still expected once settle delivers the late
		// answer.
		for (int id : new int[] { R.id.attention_rl, R.id.fans_rl, R.id.invite_me_to_answer_rv, R.id.i_invited_the_answer_rv }) {
			view(home, id).performClick();
			home.getSupportFragmentManager().executePendingTransactions(); // the page asks for its list
			view(home, R.id.mytopic_rv).performClick(); // and is left before the answer
			home.getSupportFragmentManager().executePendingTransactions();
			settle();
			assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void invitations() throws Exception {
		int b = register(), c = register("受邀人丙");
		// b invites c to answer topic 1, so that topic shows among the invitations c received and
		// among those b sent.
		call("topic_sendInviteAnswer", "uid", b, "id", 1, "uids", c);
		String title = "低年级朗读怎么教？";
		loggedInAs(b); // another user's: the invitations he got, those he sent
		UserInfoMenuActivity hub = hub(c);
		view(hub, R.id.rl_invite_to_answer).performClick();
		tapTopic(next(hub, InvitingMeToAnswerActivity.class), R.id.lv_answers_for_invitingme, title);
		// Roles are swapped: c views b's hub to see the invitations b sent.
		loggedInAs(c);
		hub = hub(b);
		view(hub, R.id.rl_invited_the_answer).performClick();
		tapTopic(next(hub, MyInviteTopicActivity.class), R.id.lv_my_inviting_question, title);

		// mine, from the side menu; after a refresh the next pages come again
		call("topic_sendInviteAnswer", "uid", b, "id", 2, "uids", c);
		HomeActivity home = home();
		// A second invitation from b to c now exists (topics 1 and 2), so with one row per page
		// each of these lists needs a second page.
		Constants.pageSize = 1;
		view(hub, R.id.rl_invited_the_answer).performClick(); // a pull up at the end brings the next page
		MyInviteTopicActivity sent = next(hub, MyInviteTopicActivity.class);
		// The title must turn up somewhere in the list once the pull up has loaded more rows.
		assertTrue("nothing loaded", pullUp(sent, R.id.lv_my_inviting_question) > 0);
		assertTrue(position(sent, R.id.lv_my_inviting_question, title) < list(sent, R.id.lv_my_inviting_question).getCount());
		click(view(home, R.id.invite_me_to_answer_rv));
		// Every step here must report loaded rows, including the scroll that follows the pullDown
		// refresh.
		assertTrue("nothing loaded", scrollToEnd(home, R.id.lv_answers_for_invitingme) > 0);
		assertTrue("nothing loaded", scrollToEnd(home, R.id.lv_answers_for_invitingme) > 0);
		assertTrue("nothing loaded", pullDown(home, R.id.lv_answers_for_invitingme) > 0);
		assertTrue("nothing loaded", scrollToEnd(home, R.id.lv_answers_for_invitingme) > 0);
		tapTopic(home, R.id.lv_answers_for_invitingme, title);
		loggedInAs(b);
		HomeActivity mine = home();
		click(view(mine, R.id.i_invited_the_answer_rv));
		// From b's own side menu, the sent-invitation row also names the invitee.
		assertTrue(row(mine, R.id.lv_my_inviting_question, title).contains("受邀人丙"));
	}
}
