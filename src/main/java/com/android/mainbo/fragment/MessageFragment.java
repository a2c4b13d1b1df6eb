/*
 * Hosts a two-page ViewPager whose pages come from MessageFragmentAdapter, under a header of two
 * tabs: page 0 is private messages and page 1 is notifications. Tapping a tab label or its
 * underline moves the pager. Each page change, by tap or swipe, runs onPageSelected, which
 * restyles both tabs so one looks selected and the other does not. The view is inflated in
 * onCreateView and wired in onActivityCreated, so initView relies on mView already being set. The
 * back area toggles the host HomeActivity's sliding menu.
 */
package com.android.mainbo.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.mainbo.activity.HomeActivity;
import com.android.mainbo.adapter.MessageFragmentAdapter;
import com.android.mainbo.utils.DisplayUtil;
import com.android.mainbo.utils.SystemParamsUtil;
import com.android.mainbo.ziyue.R;

public class MessageFragment extends BaseFragment implements View.OnClickListener {
	private LinearLayout left_back_lay;
	private ViewPager viewPager;// 页卡内容
	private TextView tv_private_msg,tv_notify;
	private TextView tv_line_private_msg,tv_line_notify;
	private MessageFragmentAdapter fragmentAdapter;

	public FragmentManager fgm;

	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_message, null);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView(mView);
	}

	private void initView(View view) {
		viewPager = (ViewPager) view.findViewById(R.id.vPager);
		tv_private_msg = (TextView) view.findViewById(R.id.tv_private_msg);
		tv_line_private_msg = (TextView) view.findViewById(R.id.tv_line_private_msg);
		tv_notify = (TextView) view.findViewById(R.id.tv_notify);
		tv_line_notify = (TextView) view.findViewById(R.id.tv_line_notify);
		left_back_lay = (LinearLayout) view.findViewById(R.id.left_back_lay);
		tv_private_msg.setOnClickListener(this);
		tv_line_private_msg.setOnClickListener(this);
		tv_notify.setOnClickListener(this);
		tv_line_notify.setOnClickListener(this);
		left_back_lay.setOnClickListener(this);

		// 添加页卡视图的集合
		fgm = getChildFragmentManager();
		fragmentAdapter = new MessageFragmentAdapter(fgm);
		viewPager.setAdapter(fragmentAdapter);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Any position other than 0 is styled as the notification tab.
				if (position==0) {
					setPrivateMsgBtnState(true);
					setNotifyBtnState(false);
				}else{
					setPrivateMsgBtnState(false);
					setNotifyBtnState(true);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
		
		// The pager starts on page 0, so the tabs are styled to match it before any page change
		// fires the listener.
		setPrivateMsgBtnState(true);
		setNotifyBtnState(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_private_msg:
		case R.id.tv_line_private_msg:
			// 滑动到私信页卡
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_notify:
		case R.id.tv_line_notify:
			// 滑动到通知页卡
			viewPager.setCurrentItem(1);
			break;

		case R.id.left_back_lay:
			// activity跟着slidingMenu移动
			((HomeActivity) getActivity()).getSlidingMenu().toggle();
			break;

		default:
			break;
		}
	}

	/**
	 * When selected, the private-message tab gets the selected text and line colours and an
	 * underline height of dip2px(3, scale); otherwise it gets the other colours and dip2px(1,
	 * scale). The height is changed on the existing layout params, and setLayoutParams is called
	 * again so that the view is laid out with the new value.
	 */
	private void setPrivateMsgBtnState(boolean press) {
		Resources res = getResources();
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) tv_line_private_msg.getLayoutParams();
		if (press) {
			tv_private_msg.setTextColor(res.getColor(R.color.text_chooced));
			tv_line_private_msg.setBackgroundColor(res.getColor(R.color.line_chooced));
			p.height = DisplayUtil.dip2px(3, SystemParamsUtil.scale);
			tv_line_private_msg.setLayoutParams(p);
		} else {
			tv_private_msg.setTextColor(res.getColor(R.color.text_not_chooced));
			tv_line_private_msg.setBackgroundColor(res.getColor(R.color.line_not_chooced));
			p.height = DisplayUtil.dip2px(1, SystemParamsUtil.scale);
			tv_line_private_msg.setLayoutParams(p);
		}
	}
	
	/**
	 * Applies the same styling to the notification label and underline; every caller passes this
	 * method the opposite flag from setPrivateMsgBtnState.
	 */
	private void setNotifyBtnState(boolean press) {
		Resources res = getResources();
		// Only height is changed, so the base ViewGroup.LayoutParams type is enough here, with no
		// LinearLayout cast.
		ViewGroup.LayoutParams p = tv_line_notify.getLayoutParams();
		if (press) {
			tv_notify.setTextColor(res.getColor(R.color.text_chooced));
			tv_line_notify.setBackgroundColor(res.getColor(R.color.line_chooced));
			p.height = DisplayUtil.dip2px(3, SystemParamsUtil.scale);
			tv_line_notify.setLayoutParams(p);
		} else {
			tv_notify.setTextColor(res.getColor(R.color.text_not_chooced));
			tv_line_notify.setBackgroundColor(res.getColor(R.color.line_not_chooced));
			p.height = DisplayUtil.dip2px(1, SystemParamsUtil.scale);
			tv_line_notify.setLayoutParams(p);
		}
	}
}
