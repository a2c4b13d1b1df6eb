/*
 * A single shared instance answers each side-menu item. Every getter goes through model(), so the
 * fragment and its tag are always paired in one place. The tag comes from the fragment's class.
 * The topic and blog entries both create HomePageFragment, so both get the same tag and anything
 * keyed by that tag cannot tell them apart.
 */
package com.android.mainbo.ui.slidingmenu.lib;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.android.mainbo.bean.FragmentModel;
import com.android.mainbo.fragment.AttentionFansFragment;
import com.android.mainbo.fragment.HomePageFragment;
import com.android.mainbo.fragment.InvitingMeToAnswerFragment;
import com.android.mainbo.fragment.MessageFragment;
import com.android.mainbo.fragment.MyAnswerFragment;
import com.android.mainbo.fragment.MyAttentionFragment;
import com.android.mainbo.fragment.MyInviteTopicFragment;
import com.android.mainbo.fragment.SettingAppFragment;
import com.android.mainbo.fragment.UserInfoFragment;

/**
 * 侧边栏各项对应的内容页面。每次给出新的 Fragment（同 MenuFragment 的切换），标签为页面类名。
 */
public class FragmentControlCenter {

	private static FragmentControlCenter instance;

	/**
	 * Creates the shared instance on first call. It is synchronized so that concurrent first calls
	 * build only one.
	 */
	public static synchronized FragmentControlCenter getInstance(Context context) {
		if (instance == null) {
			instance = new FragmentControlCenter();
		}
		return instance;
	}

	/**
	 * getSimpleName drops the package, so a MessageFragment gives the tag "MessageFragment".
	 */
	private FragmentModel model(Fragment fragment) {
		return new FragmentModel(fragment, fragment.getClass().getSimpleName());
	}

	// 我的话题
	public FragmentModel getMyTopicFragmentModel() {
		return model(new HomePageFragment());
	}

	// 私信
	public FragmentModel getPrivateMesFragmentModel() {
		return model(new MessageFragment());
	}

	// 关注我的
	public FragmentModel getAttentionFansFragmentModel() {
		return model(new AttentionFansFragment());
	}

	// 我关注的
	public FragmentModel getMyAttentionFragmentModel() {
		return model(new MyAttentionFragment());
	}

	// 博客：没有单独的博客页，用话题列表
	public FragmentModel getBlogFragmentModel() {
		return model(new HomePageFragment());
	}

	// 设置
	public FragmentModel getSetupFragmentModel() {
		return model(new SettingAppFragment());
	}

	// 邀请我回答
	public FragmentModel getInvitingMeToAnswerFragmentModel() {
		return model(new InvitingMeToAnswerFragment());
	}

	// 我回答的
	public FragmentModel getMyAnswerFragmentModel() {
		return model(new MyAnswerFragment());
	}

	// 我邀请的话题
	public FragmentModel getMyInviteTopicFragmentModel() {
		return model(new MyInviteTopicFragment());
	}

	// 个人资料
	public FragmentModel getUserInfoFragmentModel() {
		return model(new UserInfoFragment());
	}
}
