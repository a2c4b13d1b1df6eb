/*
 * Supplies a two-page ViewPager with fixed fragments, private messages at index 0 and
 * notifications at index 1, both created once in the constructor.
 */
package com.android.mainbo.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.android.mainbo.fragment.NotifyFragment;
import com.android.mainbo.fragment.PrivateMessagFragment;

import java.util.ArrayList;
import java.util.List;

public class MessageFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> views = new ArrayList<Fragment>();
	private Context context;
	public MessageFragmentAdapter(FragmentManager fm) {
		super(fm);
		// The order of the add calls decides the page order, which any tab labels must follow.
		PrivateMessagFragment privateMsg=new PrivateMessagFragment();  // 私信
		NotifyFragment notify= new NotifyFragment();                   // 通知
		views.add(privateMsg);
		views.add(notify);
	}

	@Override
	public int getCount() {
		return views.size();
	}
	@Override
	public Fragment getItem(int position) {
		// position must be 0 or 1, since the list never changes size.
		return views.get(position);
	}
}
