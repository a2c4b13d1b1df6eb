/*
 * Builds the side-menu panel of HomeActivity: a header with avatar, nickname, fight count and
 * unread badge, plus menu entries. onActivityCreated sets up the image loader, binds the views and
 * requests the user's info, and onResume requests it again. The server reply fills the header
 * through updateUserData, while updateMenuTopData switches the header between its logged-in and
 * login-prompt states. Most entries check IntentUtils.isLogin and otherwise open the login dialog.
 * Each navigation helper closes the sliding menu and replaces the content container with a new
 * fragment, except settings, which opens an activity.
 */
package com.android.mainbo.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.mainbo.activity.BaseActivity;
import com.android.mainbo.activity.HomeActivity;
import com.android.mainbo.bean.User;
import com.android.mainbo.bean.UserExpand;
import com.android.mainbo.db.helper.UserDbHelper;
import com.android.mainbo.ui.roundImg.RoundCornerImage;
import com.android.mainbo.utils.HttpHelper;
import com.android.mainbo.utils.IntentUtils;
import com.android.mainbo.utils.ParseResonseCallBack;
import com.android.mainbo.utils.SharedPreferencesUtils;
import com.android.mainbo.utils.UIHelper;
import com.android.mainbo.utils.Utils;
import com.android.mainbo.ziyue.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	private RoundCornerImage mHead_image;
	private LinearLayout mSet_layout;
	private RelativeLayout mytopic_rv;
	private RelativeLayout privatemsg_rv;
	private RelativeLayout head_image_bg; //头像背景
	private RelativeLayout attention_rl;//关注
	private RelativeLayout fans_rl;//粉丝
	private RelativeLayout invite_me_to_answer_rv;//邀请我回答
	private RelativeLayout i_invited_the_answer_rv;//我邀请回答
	private RelativeLayout personal_center_rv;
	private TextView tv_username;
	private TextView tv_fighting;
	private TextView fight_count_tv;
	private TextView unread_tv;    //未读消息提示
	private TextView tv_toLogin;
	private DisplayImageOptions options;
	private SharedPreferencesUtils mSharedPreferencesUtils;
	private ImageLoader mImageLoader;
	/**
	 * These three fields feed updateMenuTopData. They keep their empty or zero defaults until
	 * MyTask fills them from preferences.
	 */
	private String nickname = "";
	private String user_head_imag = "";
	private int fight = 0;
	private UserDbHelper mUserDbHelper;
	/**
	 * Taken from the last user-info response and used by updateUserData to show or hide the unread
	 * badge.
	 */
	private boolean unread = false;
 	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.homepage_channel_layout, null);
	
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mUserDbHelper = UserDbHelper.getInstance(getActivity());
		mSharedPreferencesUtils = SharedPreferencesUtils.getInstance();
		mImageLoader = ImageLoader.getInstance();
		// The default head icon stands in while loading, for an empty URL and on failure. Images
		// are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_head_icon).
                showImageForEmptyUri(R.drawable.default_head_icon).
                showImageOnFail(R.drawable.default_head_icon).
                cacheInMemory(true).
                cacheOnDisc(true).build();
		// Views must be bound before the request, because its callback writes to them.
		initView(rootView);
		getUserInfoHttp();
	}
	private void initView(View rootView) {
		mHead_image = (RoundCornerImage) rootView.findViewById(R.id.home_head_image);
		mytopic_rv = (RelativeLayout)rootView.findViewById(R.id.mytopic_rv);
		head_image_bg = (RelativeLayout) rootView.findViewById(R.id.head_image_bg);
		privatemsg_rv = (RelativeLayout)rootView.findViewById(R.id.privatemsg_rv);
		attention_rl = (RelativeLayout) rootView.findViewById(R.id.attention_rl);
		fans_rl = (RelativeLayout) rootView.findViewById(R.id.fans_rl);
		invite_me_to_answer_rv = (RelativeLayout)rootView.findViewById(R.id.invite_me_to_answer_rv);
		i_invited_the_answer_rv = (RelativeLayout) rootView.findViewById(R.id.i_invited_the_answer_rv);
		personal_center_rv = (RelativeLayout)rootView.findViewById(R.id.personal_center_rv);
		mSet_layout = (LinearLayout)rootView.findViewById(R.id.set_layout);
		tv_username = (TextView) rootView.findViewById(R.id.tv_username);
		tv_toLogin = (TextView)rootView.findViewById(R.id.tv_toLogin);
		tv_fighting = (TextView)rootView.findViewById(R.id.tv_fighting);
		fight_count_tv = (TextView) rootView.findViewById(R.id.fight_count_tv);
		unread_tv = (TextView) rootView.findViewById(R.id.unread_tv);
		setOnListener();
	}
	private void setOnListener() {
		mHead_image.setOnClickListener(this);
		mytopic_rv.setOnClickListener(this);
		privatemsg_rv.setOnClickListener(this);
		attention_rl.setOnClickListener(this);
		fans_rl.setOnClickListener(this);
		invite_me_to_answer_rv.setOnClickListener(this);
		i_invited_the_answer_rv.setOnClickListener(this);
		mSet_layout.setOnClickListener(this);
		personal_center_rv.setOnClickListener(this);
		tv_toLogin.setOnClickListener(this);
	}

	
	private void updateMenuTopData() {
		// Logged in: hide the login prompt and show name, avatar and fight count from the fields.
		// Otherwise only the prompt is visible.
		if(IntentUtils.isLogin()) {  //已经登录
			tv_toLogin.setVisibility(View.GONE);
			tv_username.setVisibility(View.VISIBLE);
			fight_count_tv.setVisibility(View.VISIBLE);
			tv_fighting.setVisibility(View.VISIBLE);
			tv_username.setText(nickname);
			mImageLoader.displayImage(user_head_imag, mHead_image, options);
			fight_count_tv.setText(fight+"");
		} else {
			tv_toLogin.setVisibility(View.VISIBLE);
			tv_username.setVisibility(View.GONE);
			fight_count_tv.setVisibility(View.GONE);
			tv_fighting.setVisibility(View.GONE);
		}
	}
	/**
	 * 更新用户数据
	 */
	private void updateUserData(User userBean, UserExpand expandBean) {
		if(null != userBean) {
			// An empty nickname becomes a single space rather than leaving the old text in place.
			tv_username.setText(TextUtils.isEmpty(userBean.getNickName())?" ":userBean.getNickName());
			mImageLoader.displayImage(userBean.getFaceBig(), mHead_image, options);
		}
		if(null != expandBean) {
			fight_count_tv.setText(expandBean.getFight()+"");
		}
		// The badge follows the unread flag from the most recent response, and it is hidden when
		// the flag is false or absent.
		if(unread) {
			unread_tv.setVisibility(View.VISIBLE);
		} else {
			unread_tv.setVisibility(View.GONE);
		}
		 
	}
	 
	@Override
	public void onClick(View v) {
		// The head image falls through into the personal-center case, so both share the login
		// check. The "my questions" and settings entries open without checking login.
		switch (v.getId()) {
		case R.id.home_head_image:
		case R.id.personal_center_rv:  //个人中心
			if(IntentUtils.isLogin()) 
			goUserInfoFragment();
			else IntentUtils.showLoginDialog(getActivity());
			break;
		case R.id.tv_toLogin:
			IntentUtils.showLoginDialog(getActivity());
			break;
		case R.id.mytopic_rv: //我的提问
			goMyTopicFragment();
			break;
		case R.id.privatemsg_rv://私信
			if(IntentUtils.isLogin()) 
			goPrivateMesFragment();
			else IntentUtils.showLoginDialog(getActivity());
			break;
		case R.id.attention_rl:  //我关注的
			if(IntentUtils.isLogin()) 
			goMyAttentionFragment();
			else IntentUtils.showLoginDialog(getActivity());
			break;
		case R.id.fans_rl:  //关注我的
			if(IntentUtils.isLogin())
			goAttentionFansFragment();
			else IntentUtils.showLoginDialog(getActivity());
			break;
		case R.id.invite_me_to_answer_rv://邀请我回答
			if(IntentUtils.isLogin()) 
			goInvitingMeToAnswerFragment();
			else IntentUtils.showLoginDialog(getActivity());
			break;
		case R.id.i_invited_the_answer_rv: //我的邀请
			if(IntentUtils.isLogin()) 
			goMyInviteTopicFragment();
			else IntentUtils.showLoginDialog(getActivity());
			break;
		case R.id.set_layout://设置
			goSetupFragment();
		}
		
	}
	
	private void getUserInfoHttp() {
		Map<String, String> params = new HashMap<String, String>();
		// Uses uid 0 when no id is stored. The key is the MD5 of the sign string "userinfo".
		params.put("uid", String.valueOf(SharedPreferencesUtils.getInstance().getInt("USERID", 0)));
		params.put("key", Utils.getMD5("userinfo"));
		params.put("sign", "userinfo");
		HttpHelper http = new HttpHelper();
		http.httpPostRequest((BaseActivity)getActivity(),
				"http://203.0.113.10/android/user_getUserInfo.do?",
				"userinfo", params, new ParseResonseCallBack() {

					@Override
					public void parseResponse(JSONObject response)
							throws JSONException {
						// Replies without "status", or with a non-200 status, leave the header
						// unchanged. Parsing errors are printed and swallowed, so they never reach
						// the request helper.
						if (response.has("status")) {
							try {
								int status = response.optInt("status");
								if (status == 200) {
									//更新用户数据
									unread = response.optBoolean("unread");
									// optString gives "" for missing keys. updateUserData skips
									// whichever bean comes back null.
									String user = response.optString("user");
									String userExpand = response.optString("expand");
									Gson gson = new Gson();
									User userBean = gson.fromJson(user, User.class);
									UserExpand expandBean = gson.fromJson(userExpand, UserExpand.class);
									updateUserData(userBean, expandBean);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	
	private void goUserInfoFragment() {
		// Returns without doing anything once the fragment is detached, because every later step
		// needs the activity.
		if(getActivity() == null) {
			return;
		}
		((HomeActivity)getActivity()).getSlidingMenu().toggle();
		FragmentTransaction fragmentTransaction = ((HomeActivity)getActivity()).getSupportFragmentManager().beginTransaction();
		MyInfoMenuFragment  menuFragment = new MyInfoMenuFragment();
		fragmentTransaction.replace(R.id.content,menuFragment);
		fragmentTransaction.commit();
	}
	//我的资料
	private void goMyDataFragment() {
		if(getActivity() == null) {
			return;
		}
		((HomeActivity)getActivity()).getSlidingMenu().toggle();
		FragmentTransaction fragmentTransaction = ((HomeActivity)getActivity()).getSupportFragmentManager().beginTransaction();
		MyDataFragment  menuFragment = new MyDataFragment();
		fragmentTransaction.replace(R.id.content,menuFragment);
		fragmentTransaction.commit();
	}
	//我的提问
	private void goMyTopicFragment() {
		if(getActivity() == null) {
			return;
		}
		((HomeActivity)getActivity()).getSlidingMenu().toggle();
		FragmentTransaction fragmentTransaction = ((HomeActivity)getActivity()).getSupportFragmentManager().beginTransaction();
		HomePageFragment  menuFragment = new HomePageFragment();
		fragmentTransaction.replace(R.id.content,menuFragment);
		fragmentTransaction.commit();
	}
	//私聊
	private void goPrivateMesFragment() {
		if(getActivity() == null) {
			return;
		}
		((HomeActivity)getActivity()).getSlidingMenu().toggle();
		FragmentTransaction fragmentTransaction = ((HomeActivity)getActivity()).getSupportFragmentManager().beginTransaction();
		MessageFragment  menuFragment = new MessageFragment();
		fragmentTransaction.replace(R.id.content,menuFragment);
		fragmentTransaction.commit();
	}
	//关注我的
	private void goAttentionFansFragment() {
		if(getActivity() == null) {
			return;
		}
		((HomeActivity)getActivity()).getSlidingMenu().toggle();
		FragmentTransaction fragmentTransaction = ((HomeActivity)getActivity()).getSupportFragmentManager().beginTransaction();
		AttentionFansFragment  menuFragment = new AttentionFansFragment();
		fragmentTransaction.replace(R.id.content,menuFragment);
		fragmentTransaction.commit();
	}
	//我的关注
	private void goMyAttentionFragment() {
		if(getActivity() == null) {
			return;
		}
		((HomeActivity)getActivity()).getSlidingMenu().toggle();
		FragmentTransaction fragmentTransaction = ((HomeActivity)getActivity()).getSupportFragmentManager().beginTransaction();
		MyAttentionFragment  menuFragment = new MyAttentionFragment();
		fragmentTransaction.replace(R.id.content,menuFragment);
		fragmentTransaction.commit();
	}
	
	//跳转到设置页面
	private void goSetupFragment() {
		if(getActivity() == null) {
			return;
		}
		// Settings opens a separate activity and leaves the sliding menu as it is.
		IntentUtils.gotoSetActivity(getActivity());
	}
	//邀请我回答
	private void goInvitingMeToAnswerFragment() {
		if(getActivity() == null) {
			return;
		}
		((HomeActivity)getActivity()).getSlidingMenu().toggle();
		FragmentTransaction fragmentTransaction = ((HomeActivity)getActivity()).getSupportFragmentManager().beginTransaction();
		InvitingMeToAnswerFragment  menuFragment = new InvitingMeToAnswerFragment();
		fragmentTransaction.replace(R.id.content,menuFragment);
		fragmentTransaction.commit();
	}
	//我的回答
	private void goMyAnswerFragment() {
		if(getActivity() == null) {
			return;
		}
		((HomeActivity)getActivity()).getSlidingMenu().toggle();
		FragmentTransaction fragmentTransaction = ((HomeActivity)getActivity()).getSupportFragmentManager().beginTransaction();
		MyAnswerFragment  menuFragment = new MyAnswerFragment();
		fragmentTransaction.replace(R.id.content,menuFragment);
		fragmentTransaction.commit();
	}
	
	//我的邀请
	private void goMyInviteTopicFragment() {
		if(getActivity() == null) {
			return;
		}
		((HomeActivity)getActivity()).getSlidingMenu().toggle();
		FragmentTransaction fragmentTransaction = ((HomeActivity)getActivity()).getSupportFragmentManager().beginTransaction();
		MyInviteTopicFragment  menuFragment = new MyInviteTopicFragment();
		fragmentTransaction.replace(R.id.content,menuFragment);
		fragmentTransaction.commit();
	}

	/**
	 * Re-runs on every resume so the header reflects logins, logouts and profile edits made
	 * elsewhere.
	 */
	@Override
	public void onResume() {
		//初始化背景图
		UIHelper.initHeadBg(getActivity(), head_image_bg);
		// The request is asynchronous, so updateMenuTopData below first applies the stored fields.
		// The reply then overwrites name, avatar, fight count and badge.
		getUserInfoHttp();
		updateMenuTopData();
		super.onResume();
	}
	/**
	 * Reads nickname, avatar URL and fight count from preferences off the main thread.
	 * onPostExecute runs on the UI thread and only then refreshes the header.
	 */
	public class MyTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			nickname = mSharedPreferencesUtils.getString("NICKNAME", "");
			user_head_imag = mSharedPreferencesUtils.getString("USER_HEAD_IMG", "");
			fight = mSharedPreferencesUtils.getInt("USER_FIGHT", 0);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			updateMenuTopData();
		}
		
	}
	 
}
