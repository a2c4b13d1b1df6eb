/*
 * Replaces HomeActivity's side menu with a NavigationFragment and lets a chosen FragmentModel take
 * over the content area.
 */
package com.android.mainbo.activity;

import android.support.v4.app.Fragment;

import com.android.mainbo.bean.FragmentModel;
import com.android.mainbo.fragment.NavigationFragment;
import com.android.mainbo.ziyue.R;

/**
 * 主页的另一种侧边栏：NavigationFragment 经 FragmentControlCenter 给出要换上的页面
 */
public class DemoHomeActivtiy extends HomeActivity {

	@Override
	protected Fragment createMenuFragment() {
		return new NavigationFragment();
	}

	/** 内容区换成 fragmentModel 的页面，收起侧边栏 */
	public void switchContent(FragmentModel fragmentModel) {
		// The model's tag lets the page be found again by tag, and showContent closes the side
		// menu.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, fragmentModel.getFragment(), fragmentModel.getTag())
				.commit();
		showContent();
	}
}
