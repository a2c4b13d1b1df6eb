/*
 * Pairs a Fragment with the tag it is added under when DemoHomeActivtiy replaces the content area.
 */
package com.android.mainbo.bean;

import android.support.v4.app.Fragment;

/**
 * 主页内容区要换上的页面：Fragment 和它的标签。
 */
public class FragmentModel {
	private Fragment fragment;
	private String tag;

	public FragmentModel(Fragment fragment, String tag) {
		this.fragment = fragment;
		this.tag = tag;
	}

	public Fragment getFragment() {
		return fragment;
	}

	public String getTag() {
		return tag;
	}
}
