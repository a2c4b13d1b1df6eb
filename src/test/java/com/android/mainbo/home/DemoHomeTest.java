package com.android.mainbo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.Fragment;
import android.view.View;

import com.android.mainbo.JobTest;
import com.android.mainbo.activity.DemoHomeActivtiy;
import com.android.mainbo.fragment.AttentionFansFragment;
import com.android.mainbo.fragment.HomePageFragment;
import com.android.mainbo.fragment.InvitingMeToAnswerFragment;
import com.android.mainbo.fragment.MessageFragment;
import com.android.mainbo.fragment.MyAttentionFragment;
import com.android.mainbo.fragment.MyInviteTopicFragment;
import com.android.mainbo.fragment.SettingAppFragment;
import com.android.mainbo.fragment.UserInfoFragment;
import com.android.mainbo.ziyue.R;

import org.junit.Test;

/** The demo home, opened from the developer menu, its navigation switching the content. */
public class DemoHomeTest extends JobTest {

	@Test
	public void demoHome() throws Exception {
		loggedInAs(1);
		DemoHomeActivtiy home = fromMainMenu("侧滑菜单", DemoHomeActivtiy.class);
		View menu = home.findViewById(R.id.menu_frame);
		int[] items = { R.id.privatemsg_rv, R.id.attention_rl, R.id.fans_rl, R.id.invite_me_to_answer_rv,
				R.id.i_invited_the_answer_rv, R.id.set_layout, R.id.mytopic_rv, R.id.home_head_image };
		Class<?>[] pages = { MessageFragment.class, MyAttentionFragment.class, AttentionFansFragment.class,
				InvitingMeToAnswerFragment.class, MyInviteTopicFragment.class, SettingAppFragment.class,
				HomePageFragment.class, UserInfoFragment.class };
		// each item, the menu open, puts its page in the content ("我的邀请": the topics I invited to)
		for (int i = 0; i < items.length; i++) {
			home.showMenu();
			menu.findViewById(items[i]).performClick();
			settle();
			Fragment content = home.getSupportFragmentManager().findFragmentById(R.id.content);
			assertEquals(pages[i], content.getClass());
			assertFalse(home.findViewById(R.id.menu_frame).isShown());
		}
		// the user info page (the header picture) shows the account from the server
		assertEquals("13800000001", text(home.getWindow().getDecorView(), R.id.iv_userinfo_head));
	}
}
