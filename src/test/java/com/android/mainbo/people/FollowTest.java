package com.android.mainbo.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.android.mainbo.activity.ShowUserDetailActivity;
import com.android.mainbo.activity.UserInfoMenuActivity;
import com.android.mainbo.utils.SharedPreferencesUtils;
import com.android.mainbo.ziyue.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Follow and unfollow a user from the hub and from the user detail. */
public class FollowTest extends PeopleTest {

	/** The button shown: "关注" or "取消关注"; and what the server holds. */
	private static String state(Activity a, int me, int other) throws Exception {
		return (view(a, R.id.right_topbar_layout).getVisibility() == View.VISIBLE ? "关注" : "")
				+ (view(a, R.id.ll_cancel_follow).getVisibility() == View.VISIBLE ? "取消关注" : "") + ","
				+ call("user_isFollowUser", "uid", me, "id", other).optBoolean("isFollow");
	}

	@Test
	public void followFromHubUnfollowFromDetail() throws Exception {
		int me = register(), other = register();
		loggedInAs(me);
		UserInfoMenuActivity hub = hub(other);
		assertEquals("关注,false", state(hub, me, other));
		click(view(hub, R.id.right_topbar_layout));
		assertEquals("取消关注,true", state(hub, me, other));

		view(hub, R.id.user_detail).performClick();
		ShowUserDetailActivity detail = next(hub, ShowUserDetailActivity.class);
		assertEquals("取消关注,true", state(detail, me, other));
		// another user's detail is read-only
		assertEquals(View.GONE, view(detail, R.id.ll_iv_head).getVisibility());
		view(detail, R.id.ll_nick_name).performClick();
		assertNull(shadowOf(detail).getNextStartedActivity());
		click(view(detail, R.id.ll_cancel_follow));
		assertEquals("关注,false", state(detail, me, other));
	}

	/** A follow the server refuses (a guest has no account) leaves the button as it was. */
	@Test
	public void refusedFollowKeepsFollowButton() throws Exception {
		int other = register();
		SharedPreferencesUtils.getInstance().remove("USERID");
		UserInfoMenuActivity hub = hub(other);
		click(view(hub, R.id.right_topbar_layout));
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		assertEquals("关注,false", state(hub, -1, other));
	}
}
