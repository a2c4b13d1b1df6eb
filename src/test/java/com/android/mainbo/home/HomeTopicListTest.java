package com.android.mainbo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.mainbo.JobTest;
import com.android.mainbo.activity.HomeActivity;
import com.android.mainbo.activity.TopicDetailActivity;
import com.android.mainbo.activity.TouchGalleryActivity;
import com.android.mainbo.activity.UserInfoMenuActivity;
import com.android.mainbo.activity.WelcomeActivity;
import com.android.mainbo.bean.list;
import com.android.mainbo.constants.Constants;
import com.android.mainbo.utils.SharedPreferencesUtils;
import com.android.mainbo.ziyue.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job: the home topic list, from the welcome screen of a logged-in user. */
public class HomeTopicListTest extends JobTest {

	private static void layout() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Scrolls to the last topic and lets the scroll come to rest, as a fling would. */
	private void scrollToEnd(PullToRefreshListView ptr) {
		ListView lv = ptr.getRefreshableView();
		lv.setSelection(lv.getCount() - 2);
		layout();
		ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Scrolls to the top and drags the list down and lets go. */
	private void pullDown(PullToRefreshListView ptr) {
		ptr.getRefreshableView().setSelection(0);
		layout();
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		float[] ys = { 50, 80, 90, 600, 600 };
		for (int i = 0; i < ys.length; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
		}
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
		HomeActivity home = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), HomeActivity.class);
		PullToRefreshListView ptr = (PullToRefreshListView) home.findViewById(R.id.homepage_listview);
		final ListView lv = ptr.getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getCount() > 2;
			}
		});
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
		while (ShadowToast.getTextOfLatestToast() == null) {
			final int before = lv.getCount();
			scrollToEnd(ptr);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return lv.getCount() > before || ShadowToast.getTextOfLatestToast() != null;
				}
			});
		}
		assertEquals("已加载全部", ShadowToast.getTextOfLatestToast());
		assertEquals("T1", ((list) lv.getAdapter().getItem(21)).getTopic().getTitle());

		// pull to refresh: page 1 again, with the topic published meanwhile on top; "save traffic"
		// hides the pictures
		call("topic_publish", "uid", me, "title", "NEW", "content", "c", "tag", "x");
		SharedPreferencesUtils.getInstance().putInt("netSize", 2);
		pullDown(ptr);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getCount() == 22;
			}
		});
		assertEquals("NEW", title(lv.getAdapter().getView(1, null, lv)));
		assertEquals(0, pictures(lv.getAdapter().getView(2, null, lv)));
	}
}
