package com.android.mainbo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.android.mainbo.JobTest;
import com.android.mainbo.activity.HomeActivity;
import com.android.mainbo.activity.TopicDetailActivity;
import com.android.mainbo.activity.TouchGalleryActivity;
import com.android.mainbo.activity.UserInfoMenuActivity;
import com.android.mainbo.bean.list;
import com.android.mainbo.constants.Constants;
import com.android.mainbo.utils.SharedPreferencesUtils;
import com.android.mainbo.ziyue.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The home topic list, from the welcome screen of a logged-in user. */
public class HomeTopicListTest extends JobTest {

	private static void layout() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static String title(View row) {
		return text(row, R.id.tv_tittle);
	}

	private static int pictures(View row) {
		int n = 0;
		for (int id : new int[] { R.id.iv_topic_pic1, R.id.iv_topic_pic2, R.id.iv_topic_pic3 }) {
			View v = row.findViewById(id);
			n += v != null && v.getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return n;
	}

	@Test
	public void homeTopicList() throws Exception {
		int me = register(), other = register();
		for (int i = 1; i <= 20; i++) {
			String imgs = i == 18 ? "a.png|b.png|c.png" : i == 19 ? "a.png" : "";
			call("topic_publish", "uid", me, "title", "T" + i, "content", "c", "tag", "x", "imgs", imgs);
		}
		call("topic_publish", "uid", other, "title", "T21", "content", "c", "tag", "x", "imgs", "a.png|b.png");
		loggedInAs(me);
		HomeActivity home = home();
		final ListView lv = list(home, R.id.homepage_listview);
		layout();
		// page 1: the 20 newest (the list adds a header and a footer), in the four row layouts;
		// pictures show while the browse setting is unset ("big pictures")
		assertEquals(22, lv.getCount());
		String[] titles = { "T21", "T20", "T19", "T18" };
		int[] pictures = { 2, 0, 1, 3 };
		for (int i = 0; i < 4; i++) {
			View row = lv.getAdapter().getView(i + 1, null, lv);
			assertEquals(titles[i], title(row));
			assertEquals(pictures[i], pictures(row));
		}
		View row = lv.getChildAt(1);
		// my own avatar does nothing, another's opens that user's hub, a picture the gallery
		lv.getChildAt(2).findViewById(R.id.user_head).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		row.findViewById(R.id.user_head).performClick();
		Intent hub = shadowOf(home).getNextStartedActivity();
		assertEquals(UserInfoMenuActivity.class.getName(), hub.getComponent().getClassName());
		assertEquals(other, hub.getIntExtra("uid", -1));
		row.findViewById(R.id.iv_topic_pic2).performClick();
		TouchGalleryActivity shown = next(home, TouchGalleryActivity.class);
		assertEquals(1, ((ViewPager) shown.findViewById(R.id.vp_gallery)).getCurrentItem());
		// a row opens the topic
		lv.performItemClick(row, 1, 1);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("T21", ((list) detail.getSerializableExtra(Constants.TOPIC_DETAIL_BEAN)).getTopic().getTitle());

		// the end of the list brings the next pages, until all are there
		while (scrollToEnd(home, R.id.homepage_listview) > 0) {
		}
		assertEquals("已加载全部", ShadowToast.getTextOfLatestToast());
		assertEquals("T1", ((list) lv.getAdapter().getItem(21)).getTopic().getTitle());

		// pull to refresh: page 1 again, with the topic published meanwhile on top; "save traffic"
		// hides the pictures
		call("topic_publish", "uid", me, "title", "NEW", "content", "c", "tag", "x");
		SharedPreferencesUtils.getInstance().putInt("netSize", 2);
		assertTrue(pullDown(home, R.id.homepage_listview) > 0);
		assertEquals(22, lv.getCount());
		assertEquals("NEW", title(lv.getAdapter().getView(1, null, lv)));
		assertEquals(0, pictures(lv.getAdapter().getView(2, null, lv)));
		// a refresh that gets no answer (offline) ends the pull indicator, so a later pull works
		offline(() -> assertTrue(pullDown(home, R.id.homepage_listview) > 0));
		assertFalse(((PullToRefreshListView) home.findViewById(R.id.homepage_listview)).isRefreshing());
	}
}
