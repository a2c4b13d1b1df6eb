/*
 * Left side menu of the home page. After the activity is created it binds the header image, the
 * settings area and six menu rows, and sends every click through one onClick switch. Each go
 * helper asks the shared FragmentControlCenter for a FragmentModel and hands it to
 * DemoHomeActivtiy.switchContent. mControlCenter is fetched in onCreate, so it is set before any
 * click can arrive. Navigation happens only while the fragment is attached and its host is a
 * DemoHomeActivtiy; otherwise a click does nothing.
 */
package com.android.mainbo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.android.mainbo.activity.DemoHomeActivtiy;
import com.android.mainbo.bean.FragmentModel;
import com.android.mainbo.ui.slidingmenu.lib.FragmentControlCenter;
import com.android.mainbo.ziyue.R;

/**
 * 主页左侧边栏
 */
public class NavigationFragment extends Fragment implements View.OnClickListener {

	private View mView;
	private RelativeLayout mytopic_rv;
	private RelativeLayout privatemsg_rv;
	private RelativeLayout attention_rl;
	private RelativeLayout fans_rl;
	private RelativeLayout invite_me_to_answer_rv;
	private RelativeLayout i_invited_the_answer_rv;
	private RadioGroup m_radioGroup;
	private ImageButton m_SetImgBtn;
	private LinearLayout mSet_layout;
	private ImageView headImage;

	/**
	 * Obtained through FragmentControlCenter.getInstance with the host activity; it supplies the
	 * FragmentModel for each destination.
	 */
	private FragmentControlCenter mControlCenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mControlCenter = FragmentControlCenter.getInstance(getActivity());
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in mView because setupViews finds every row through it after onCreateView returns.
		mView = inflater.inflate(R.layout.homepage_channel_layout, null);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here, once the host activity exists, rather than in onCreateView.
		setupViews();
	}

	private void setupViews() {
		mSet_layout = (LinearLayout) mView.findViewById(R.id.set_layout);
		headImage = (ImageView) mView.findViewById(R.id.home_head_image);
		mytopic_rv = (RelativeLayout) mView.findViewById(R.id.mytopic_rv);
		privatemsg_rv = (RelativeLayout) mView.findViewById(R.id.privatemsg_rv);
		attention_rl = (RelativeLayout) mView.findViewById(R.id.attention_rl);
		fans_rl = (RelativeLayout) mView.findViewById(R.id.fans_rl);
		invite_me_to_answer_rv = (RelativeLayout) mView
				.findViewById(R.id.invite_me_to_answer_rv);
		i_invited_the_answer_rv = (RelativeLayout) mView
				.findViewById(R.id.i_invited_the_answer_rv);
		// Listeners are attached only after every field is assigned, since setOnListener
		// dereferences each one.
		setOnListener();
	}

	private void setOnListener() {
		mSet_layout.setOnClickListener(this);
		headImage.setOnClickListener(this);
		mytopic_rv.setOnClickListener(this);
		privatemsg_rv.setOnClickListener(this);
		attention_rl.setOnClickListener(this);
		fans_rl.setOnClickListener(this);
		invite_me_to_answer_rv.setOnClickListener(this);
		i_invited_the_answer_rv.setOnClickListener(this);

	}

	// 进入我的话题
	private void goMyTopicFragment() {
		// Skips navigation while the fragment is detached; the same guard followed by the
		// instanceof check repeats in every go helper below.
		if (getActivity() != null) {
			FragmentModel fragmentModel = mControlCenter
					.getMyTopicFragmentModel();
			// Only a DemoHomeActivtiy can switch content; under any other host the model is
			// fetched but not used.
			if (getActivity() instanceof DemoHomeActivtiy) {
				DemoHomeActivtiy ra = ((DemoHomeActivtiy) getActivity());
				ra.switchContent(fragmentModel);
			}
		}
	}

	// 进入私信
	private void goPrivateMesFragment() {
		if (getActivity() != null) {
			FragmentModel fragmentModel = mControlCenter
					.getPrivateMesFragmentModel();
			if (getActivity() instanceof DemoHomeActivtiy) {
				DemoHomeActivtiy ra = ((DemoHomeActivtiy) getActivity());
				ra.switchContent(fragmentModel);
			}
		}
	}

	// 进入他人关注
	private void goAttentionFansFragment() {
		if (getActivity() != null) {
			FragmentModel fragmentModel = mControlCenter
					.getAttentionFansFragmentModel();
			if (getActivity() instanceof DemoHomeActivtiy) {
				DemoHomeActivtiy ra = ((DemoHomeActivtiy) getActivity());
				ra.switchContent(fragmentModel);
			}
		}
	}

	// 进入关注他人
	private void goMyAttentionFragment() {
		if (getActivity() != null) {
			FragmentModel fragmentModel = mControlCenter
					.getMyAttentionFragmentModel();
			if (getActivity() instanceof DemoHomeActivtiy) {
				DemoHomeActivtiy ra = ((DemoHomeActivtiy) getActivity());
				ra.switchContent(fragmentModel);
			}
		}
	}

	// 进入博客
	private void goBlogFragment() {
		if (getActivity() != null) {
			FragmentModel fragmentModel = mControlCenter
					.getBlogFragmentModel();
			if (getActivity() instanceof DemoHomeActivtiy) {
				DemoHomeActivtiy ra = ((DemoHomeActivtiy) getActivity());
				ra.switchContent(fragmentModel);
			}
		}
	}

	// 进入设置
	private void goSetupFragment() {
		if (getActivity() != null) {
			FragmentModel fragmentModel = mControlCenter
					.getSetupFragmentModel();
			if (getActivity() instanceof DemoHomeActivtiy) {
				DemoHomeActivtiy ra = ((DemoHomeActivtiy) getActivity());
				ra.switchContent(fragmentModel);
			}
		}
	}

	// 邀请我回答
	private void goInvitingMeToAnswerFragment() {
		if (getActivity() != null) {
			FragmentModel fragmentModel = mControlCenter
					.getInvitingMeToAnswerFragmentModel();
			if (getActivity() instanceof DemoHomeActivtiy) {
				DemoHomeActivtiy ra = ((DemoHomeActivtiy) getActivity());
				ra.switchContent(fragmentModel);
			}
		}
	}

	// 我回答的
	private void goMyAnswerFragment() {
		if (getActivity() != null) {
			FragmentModel fragmentModel = mControlCenter
					.getMyAnswerFragmentModel();
			if (getActivity() instanceof DemoHomeActivtiy) {
				DemoHomeActivtiy ra = ((DemoHomeActivtiy) getActivity());
				ra.switchContent(fragmentModel);
			}
		}
	}

	// 我邀请的话题
	private void goMyInviteTopicFragment() {
		if (getActivity() != null) {
			FragmentModel fragmentModel = mControlCenter
					.getMyInviteTopicFragmentModel();
			if (getActivity() instanceof DemoHomeActivtiy) {
				DemoHomeActivtiy ra = ((DemoHomeActivtiy) getActivity());
				ra.switchContent(fragmentModel);
			}
		}
	}

	// 进入个人资料
	private void goUserInfoFragment() {
		if (getActivity() != null) {
			FragmentModel fragmentModel = mControlCenter
					.getUserInfoFragmentModel();
			if (getActivity() instanceof DemoHomeActivtiy) {
				DemoHomeActivtiy ra = ((DemoHomeActivtiy) getActivity());
				ra.switchContent(fragmentModel);
			}
		}
	}

	/**
	 * Maps each clicked view id to one destination helper through the shared control center.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_head_image:
			goUserInfoFragment();
			break;
		case R.id.mytopic_rv:
			goMyTopicFragment();
			break;
		case R.id.privatemsg_rv:
			goPrivateMesFragment();
			break;
		// attention_rl leads to the model from getMyAttentionFragmentModel.
		case R.id.attention_rl:
			goMyAttentionFragment();
			break;
		// fans_rl leads to the model from getAttentionFansFragmentModel.
		case R.id.fans_rl:
			goAttentionFansFragment();
			break;
		case R.id.invite_me_to_answer_rv:
			goInvitingMeToAnswerFragment();
			break;
		// The row i_invited_the_answer_rv opens the page from getMyInviteTopicFragmentModel.
		case R.id.i_invited_the_answer_rv:
			goMyInviteTopicFragment();
			break;
		// The whole settings layout is the click target for setup.
		case R.id.set_layout:
			goSetupFragment();
			break;
		// Clicks on any id not listed above do nothing.
		default:
			break;
		}

	}
}
