/*
 * Shows two swipeable pages, private messages at position 0 and notifications at position 1,
 * inside a fragment hosted by HomeActivity. Pages come from a MessageFragmentAdapter attached to
 * the host's support FragmentManager. Tapping a tab label or its underline moves the ViewPager,
 * and the page-change listener restyles both tabs so that the selected one has white text and a
 * thicker coloured underline. The back area toggles the host's sliding menu instead of finishing
 * anything.
 */
package com.android.mainbo.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.mainbo.adapter.MessageFragmentAdapter;
import com.android.mainbo.fragment.BaseFragment;
import com.android.mainbo.utils.DisplayUtil;
import com.android.mainbo.utils.SystemParamsUtil;
import com.android.mainbo.ziyue.R;

/*
 *  私信和通知列表界面
 * */
public class MessageActivity extends BaseFragment implements View.OnClickListener{
	private LinearLayout left_back_lay;
	private MessageFragmentAdapter fragmentAdapter;

	private ViewPager viewPager;
	private TextView tv_private_msg;
	private TextView tv_line_private_msg;

	private TextView tv_notify;
	private TextView tv_line_notify;

	/**
	 * Set in initView from the host activity, so it is null until onCreateView has run.
	 */
	public FragmentManager fgm;
	
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
 
	  
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent; the returned view is attached to the container by the
		// fragment system.
		View view = inflater.inflate(R.layout.activity_message, null);
		initView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private void initView(View view) {
		
		viewPager = (ViewPager) view.findViewById(R.id.vPager);
		tv_private_msg = (TextView) view.findViewById(R.id.tv_private_msg);
		tv_line_private_msg = (TextView) view
				.findViewById(R.id.tv_line_private_msg);

		tv_notify = (TextView) view.findViewById(R.id.tv_notify);
		tv_line_notify = (TextView) view.findViewById(R.id.tv_line_notify);
		
		left_back_lay =(LinearLayout) view.findViewById(R.id.left_back_lay);
		
		tv_private_msg.setOnClickListener(this);
		tv_line_private_msg.setOnClickListener(this);
		tv_notify.setOnClickListener(this);
		tv_line_notify.setOnClickListener(this);
		left_back_lay.setOnClickListener(this);
		// The adapter gets the activity's fragment manager rather than this fragment's child
		// manager.
		fgm = getActivity().getSupportFragmentManager();
		fragmentAdapter = new MessageFragmentAdapter(fgm);
		viewPager.setAdapter(fragmentAdapter);
		// This listener is the only code that restyles the tabs; it does not fire for the first
		// page shown, so the initial styling comes from the layout.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override	
			public void onPageSelected(int position) {
				// Position 0 highlights private messages; any other position highlights
				// notifications.
				if (position == 0) {
					setPrivateMsgBtnState(true);
					setNotifyBtnState(false);
				} else {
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
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_private_msg:
		case R.id.tv_line_private_msg:
			viewPager.setCurrentItem(0);
			break;

		case R.id.tv_notify:
		case R.id.tv_line_notify:
			viewPager.setCurrentItem(1);
			break;
			
		// Assumes the host activity is a HomeActivity; any other host makes this cast throw
		// ClassCastException.
		case R.id.left_back_lay:
			((HomeActivity)getActivity()).getSlidingMenu().toggle();
			break;

		default:
			break;
		}
	}
	private void setPrivateMsgBtnState(boolean checked) {

		Resources res = getResources();
		// The cast requires the underline's parent to be a LinearLayout.
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) tv_line_private_msg
				.getLayoutParams();
		if (checked) {
			tv_private_msg.setTextColor(res.getColor(R.color.white));
			tv_line_private_msg.setBackgroundColor(res
					.getColor(R.color.bg_message_line));

			// The selected underline is 3 dp tall and the unselected one 1 dp, converted with
			// SystemParamsUtil.scale; setLayoutParams is what makes the new height take effect.
			p.height = DisplayUtil.dip2px(3, SystemParamsUtil.scale);
			tv_line_private_msg.setLayoutParams(p);
		} else {
			tv_private_msg.setTextColor(res.getColor(R.color.text_gray_message));
			tv_line_private_msg.setBackgroundColor(res
					.getColor(R.color.bg_topbar));

			p.height = DisplayUtil.dip2px(1, SystemParamsUtil.scale);
			tv_line_private_msg.setLayoutParams(p);
		}
	}

	/**
	 * Mirrors setPrivateMsgBtnState for the notification tab; only the height is touched here, so
	 * the generic ViewGroup.LayoutParams is enough.
	 */
	private void setNotifyBtnState(boolean checked) {
		Resources res = getResources();
		ViewGroup.LayoutParams p = tv_line_notify
				.getLayoutParams();

		if (checked) {
			tv_notify.setTextColor(res.getColor(R.color.white));
			tv_line_notify.setBackgroundColor(res
					.getColor(R.color.bg_message_line));

			p.height = DisplayUtil.dip2px(3, SystemParamsUtil.scale);
			tv_line_notify.setLayoutParams(p);
		} else {
			tv_notify.setTextColor(res.getColor(R.color.text_gray_message));
			tv_line_notify
					.setBackgroundColor(res.getColor(R.color.bg_topbar));

			p.height = DisplayUtil.dip2px(1, SystemParamsUtil.scale);
			tv_line_notify.setLayoutParams(p);
		}

	}
}
