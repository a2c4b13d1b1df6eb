/*
 * Hosts a SlidingMenu. onCreate attaches it and gives it the menu frame layout. In one transaction
 * it then puts createMenuFragment's fragment in the menu frame, and puts either a MessageActivity
 * page or a HomePageFragment in the content area, chosen by the boolean extra "MessageActivity".
 * The SlidingActivityBase methods all forward to the menu.
 */
package com.android.mainbo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.android.mainbo.fragment.HomePageFragment;
import com.android.mainbo.fragment.MenuFragment;
import com.android.mainbo.ui.slidingmenu.lib.SlidingMenu;
import com.android.mainbo.ui.slidingmenu.lib.app.SlidingActivityBase;
import com.android.mainbo.ziyue.R;

/**
 * 主页：内容区 R.id.content 先放首页(HomePageFragment)，MainActivity 的"消息"按钮进来时放 MessageActivity；侧边栏是 MenuFragment
 */
public class HomeActivity extends BaseActivity implements SlidingActivityBase {

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// The menu must be attached and given its layout before the transaction, because
		// R.id.menu_frame exists only after setBehindContentView has inflated that layout.
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.attachToActivity(this);
		setBehindContentView(R.layout.menu_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, createMenuFragment())
				.replace(R.id.content, getIntent().getBooleanExtra("MessageActivity", false)
						? new MessageActivity() : new HomePageFragment()).commit();
	}

	/** 侧边栏 */
	protected Fragment createMenuFragment() {
		// Called once from onCreate; subclasses such as DemoHomeActivtiy override it to put a
		// different fragment in the menu.
		return new MenuFragment();
	}

	@Override
	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(layoutResID);
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		view.setLayoutParams(layoutParams);
		mSlidingMenu.setMenu(view);
	}

	@Override
	public void setBehindContentView(View view) {
		mSlidingMenu.setMenu(view);
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	// 只有一个侧边栏
	@Override
	public void showSecondaryMenu() {
		mSlidingMenu.showMenu();
	}

	// 没有 ActionBar
	@Override
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
	}
}
