/*
 * Profile screen for the user whose id arrives in the "uid" extra. That id is compared with the
 * logged-in USERID to decide between one's own profile and someone else's. onCreate must run
 * receiveData before initViews and initListener, because both branch on isMyInfo and the
 * follow-related views are looked up only for another user. loadUserInfo then fetches the profile,
 * turns it into a User and fills the name, teaching line and counters. For another user, every
 * onResume asks the server whether the viewer follows them and shows either the follow button or
 * the cancel-follow layout. handlerFollow and the static addFollow switch that same pair of views
 * after a follow action.
 */
package com.android.mainbo.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.mainbo.bean.User;
import com.android.mainbo.ui.roundImg.RoundCornerImage;
import com.android.mainbo.utils.HttpHelper;
import com.android.mainbo.utils.IntentUtils;
import com.android.mainbo.utils.ParseResonseCallBack;
import com.android.mainbo.utils.SharedPreferencesUtils;
import com.android.mainbo.utils.StringUtils;
import com.android.mainbo.utils.ToastUtil;
import com.android.mainbo.utils.UIHelper;
import com.android.mainbo.utils.Utils;
import com.android.mainbo.ziyue.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoMenuActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private LinearLayout right_topbar_layout;
	private TextView right_topbar_tv;
	private ImageView message_img;

	// top info
	private RoundCornerImage mUserHead;
	private TextView tv_username;
	private TextView user_fight_tv;
	private TextView tv_userteach_info;

	// middle info
	private TextView tv_sendtopic, tv_sendtopic_count, tv_answer_count,
			tv_attention_count, tv_follow_count, tv_fans_count;

	private HttpHelper http;
	/**
	 * True when the shown uid equals the login uid. In that case right_topbar_layout, message_img,
	 * right_topbar_tv and ll_cancel_follow stay null, which is why code touching them checks
	 * !isMyInfo first.
	 */
	private boolean isMyInfo;
	private int receiveUid;
	private int loginUid;
	private User userBean;

	private LinearLayout ll_cancel_follow;
	private TextView cancel_follow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		// Must come first: initViews and initListener both read isMyInfo, which is only set here.
		receiveData();
		initViews();
		initListener();
		loadUserInfo();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate as well as on every return to this screen, so the follow state is
		// re-read each time the screen comes back.
		loadFollowInfo();
	}

	private void initListener() {
		findViewById(R.id.left_back_lay).setOnClickListener(this);
		findViewById(R.id.rl_attention).setOnClickListener(this);
		findViewById(R.id.rl_fans).setOnClickListener(this);
		findViewById(R.id.rl_concern_topic).setOnClickListener(this);
		findViewById(R.id.user_detail).setOnClickListener(this);
		findViewById(R.id.rl_sendtopic).setOnClickListener(this);
		findViewById(R.id.rl_my_answer).setOnClickListener(this);
		findViewById(R.id.rl_invite_to_answer).setOnClickListener(this);
		findViewById(R.id.rl_invited_the_answer).setOnClickListener(this);
		// These three views are only found in initViews when viewing another user; registering
		// them for one's own profile would hit null fields.
		if (!isMyInfo) {
			right_topbar_layout.setOnClickListener(this);
			message_img.setOnClickListener(this);
			ll_cancel_follow.setOnClickListener(this);
		}

	}

	private void initViews() {
		TextView leftTitle = (TextView) findViewById(R.id.left_title_txt);
		leftTitle.setText(getResources().getString(R.string.other_people_info));

		// The name text view sits under the id iv_userinfo_head in this layout.
		tv_username = (TextView) findViewById(R.id.iv_userinfo_head);
		user_fight_tv = (TextView) findViewById(R.id.user_fight_tv);

		// get View form layout
		mUserHead = (RoundCornerImage) findViewById(R.id.user_head_img);

		tv_userteach_info = (TextView) findViewById(R.id.tv_userteach_info);

		((TextView) findView(R.id.tv_sendtopic)).setText(getResources()
				.getString(R.string.other_send_topic));

		((TextView) findView(R.id.tv_answer)).setText(getResources()
				.getString(R.string.other_answer));

		((TextView) findView(R.id.invited_the_answer)).setText(getResources()
				.getString(R.string.other_invited_the_answer));

		((TextView) findView(R.id.invite_to_answer)).setText(getResources()
				.getString(R.string.invite_other_to_answer));

		((TextView) findView(R.id.attention)).setText(getResources().getString(
				R.string.other_attention_title));

		tv_sendtopic_count = (TextView) findViewById(R.id.tv_sendtopic_count);
		tv_answer_count = (TextView) findViewById(R.id.tv_answer_count);

		tv_attention_count = (TextView) findViewById(R.id.tv_attention_count);
		tv_follow_count = (TextView) findViewById(R.id.tv_follow_count);
		tv_fans_count = (TextView) findViewById(R.id.tv_fans_count);

		// The message and follow controls are only shown and wired for another user's profile.
		if (!isMyInfo) {
			message_img = (ImageView) findViewById(R.id.message_img);

			right_topbar_tv = (TextView) findViewById(R.id.right_topbar_tv);
			right_topbar_tv.setText("关注");
			right_topbar_layout = (LinearLayout) findViewById(R.id.right_topbar_layout);
			right_topbar_layout.setVisibility(View.VISIBLE);
			message_img.setVisibility(View.VISIBLE);
			ll_cancel_follow = (LinearLayout) findViewById(R.id.ll_cancel_follow);

		}
	}

	private void receiveData() {
		// Both ids default to -1, so with no uid extra and no stored USERID they compare equal and
		// the screen treats itself as one's own profile.
		receiveUid = getIntent().getIntExtra("uid", -1);
		loginUid = SharedPreferencesUtils.getInstance().getInt("USERID", -1);
		if (loginUid == receiveUid) {
			isMyInfo = true;
		} else {
			isMyInfo = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_detail:
			IntentUtils.gotoUserDetailInfo(this, receiveUid, "");
			break;
		case R.id.rl_sendtopic:// 话题列表
			IntentUtils.gotoTopicList(this, receiveUid);
			break;
		case R.id.rl_my_answer:// 回答列表
			IntentUtils.gotoAnswerList(this, receiveUid);
			break;
		case R.id.rl_invited_the_answer:// 被邀请回答列表
			IntentUtils.gotoMyInviteTopic(this, receiveUid);
			break;
		case R.id.rl_invite_to_answer:// 邀请回答列表
			IntentUtils.gotoInviteMeToAnswer(this, receiveUid);
			break;
		case R.id.rl_concern_topic:// 关注话题列表
			IntentUtils.gotoConcernTopic(this, receiveUid);
			break;
		case R.id.rl_attention:// 关注
			IntentUtils.gotoFollowList(this, receiveUid);
			break;
		case R.id.rl_fans:// 粉丝
			IntentUtils.gotoFansList(this, receiveUid);
			break;
		case R.id.left_back_lay:// left back btn
			finish();
			break;
		case R.id.message_img:// 发消息
			IntentUtils.gotoChat(this, receiveUid,-1);
			break;
		case R.id.right_topbar_layout:// 添加关注
			// handlerFollow is passed along; its handleMessage switches between the follow button
			// and the cancel-follow layout by msg.what.
			if (!isMyInfo) {
				UIHelper.addFollow(this, receiveUid, handlerFollow);
			}
			break;
		case R.id.ll_cancel_follow:// 取消关注
			if (!isMyInfo) {
				UIHelper.cancelFollow(this, loginUid, receiveUid, handlerFollow);
			}
			break;
		default:
			break;
		}
	}

	private void loadUserInfo() {
		// A missing uid only shows the data-exception toast; nothing is requested and the views
		// keep their layout values.
		if (receiveUid == -1) {
			ToastUtil.ShowNormalLongToast(this, R.string.data_exception);
		} else {
			// A fresh HttpHelper is made per request; loadFollowInfo reassigns the same field.
			http = new HttpHelper();
			Map<String, String> mPostParams = new HashMap<String, String>();
			mPostParams.put("uid", receiveUid + "");
			http.httpPostRequest(this, "http://203.0.113.10/android/user_getUserInfo.do?", "userinfo",
					mPostParams, new ParseResonseCallBack() {

						@Override
						public void parseResponse(JSONObject response)
								throws JSONException {
							myParseResponse(response);
						}
					});
		}

	}

	/**
	 * Acts only when status is present. On 200 it builds the User from the "user", "expand" and
	 * "teaching" objects; otherwise it toasts info. Exceptions are printed and the views stay as
	 * they were.
	 */
	private void myParseResponse(JSONObject response) throws JSONException {
		if (response.has("status")) {
			int status;
			JSONObject userJson, expandJson, teachJson;
			try {
				status = response.optInt("status");
				String info = response.optString("info");
				if (status == 200) {
					expandJson = Utils.getJSObjectFromJson(response, "expand");
					userJson = Utils.getJSObjectFromJson(response, "user");
					teachJson = Utils.getJSObjectFromJson(response, "teaching");
					userBean = User.parseJson(userJson, expandJson, teachJson);
					updateUI(userBean);
				} else {
					ToastUtil.ShowNormalToast(getApplicationContext(), info);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void loadFollowInfo() {
		if (!isMyInfo) {
			http = new HttpHelper();
			Map<String, String> mPostParams = new HashMap<String, String>();
			// uid is the viewer and id is the profile owner, so the server reports whether the
			// viewer follows the owner.
			mPostParams.put("uid", loginUid + "");
			mPostParams.put("id", receiveUid + "");
			http.httpPostRequest(this,
					"http://203.0.113.10/android/user_isFollowUser.do", "is_follow_user",
					mPostParams, new ParseResonseCallBack() {
						@Override
						public void parseResponse(JSONObject response)
								throws JSONException {
							parseResponseFollow(response);
						}
					});
		}

	}

	private void parseResponseFollow(JSONObject response) throws JSONException {
		if (response.has("status")) {
			int status;
			boolean isFollow;
			try {
				status = response.optInt("status");
				String info = response.optString("info");
				if (status == 200) {
					// getBoolean throws if isFollow is missing or not a boolean; the catch below
					// then leaves both views as they were.
					isFollow = response.getBoolean("isFollow");
					// Following: hide the follow button and show cancel-follow; not following: the
					// reverse.
					if (isFollow) {
						right_topbar_layout.setVisibility(View.GONE);
						ll_cancel_follow.setVisibility(View.VISIBLE);
					} else {
						right_topbar_layout.setVisibility(View.VISIBLE);
						ll_cancel_follow.setVisibility(View.GONE);
					}
				} else {
					ToastUtil.ShowNormalToast(getApplicationContext(), info);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void updateUI(User user) {
		if (user != null) {
			if (!StringUtils.isEmpty(user.getFaceMiddle())) {
				ImageLoader.getInstance().displayImage(user.getFaceMiddle(),
						mUserHead);// 加载图片
			}
			tv_username.setText(user.getNickName());
			// Concatenating with "" hands the value to setText as text.
			user_fight_tv.setText(""+user.getFight());
			// With subject X, seniority 5 and version V this shows "X教师,教龄5年,V".
			tv_userteach_info.setText(user.getSubjectName()
					+ "教师,教龄" + user.getSeniority() + "年,"
					+ user.getVersionName());

			tv_sendtopic_count.setText("" + user.getTopics());
			tv_answer_count.setText("" + user.getReplys());
			tv_follow_count.setText("" + user.getFollows());
			tv_fans_count.setText("" + user.getFans());
			tv_attention_count.setText("" + user.getFollowTopic());
		}
	}

	/**
	 * Static follow request usable from other screens. The context is cast to BaseActivity, so it
	 * must be one. It posts the current user as uid and the other user as id. On status 200 it
	 * hides the follow button and shows cancel-follow, and it toasts the server's info in every
	 * case.
	 */
	public static void addFollow(final Context context,
			Integer otherUserId, final LinearLayout right_topbar_layout,
			final LinearLayout ll_cancel_follow) {
		HttpHelper http = new HttpHelper();
		Map<String, String> mPostParams = new HashMap<String, String>();
		// -1 is sent as uid when no user is logged in.
		int curUserId = SharedPreferencesUtils.getInstance().getInt("USERID", -1);
		mPostParams.put("uid", curUserId + "");
		mPostParams.put("id", otherUserId + "");
		http.httpPostRequest((BaseActivity) context,
				"http://203.0.113.10/android/user_addFollow.do", "add_follow_sign",
				mPostParams, new ParseResonseCallBack() {
					@Override
					public void parseResponse(JSONObject response)
							throws JSONException {
						String info = response.optString("info");
						if (response.optInt("status") == 200) {
							right_topbar_layout.setVisibility(View.GONE);
							ll_cancel_follow.setVisibility(View.VISIBLE);
						}
						ToastUtil.ShowNormalToast(context, info);

					}
				});
	}

	/**
	 * Built during field initialisation on the main thread, so its messages run there. what == 1
	 * shows the follow button and hides cancel-follow, and any other value does the reverse.
	 */
	private Handler handlerFollow = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				right_topbar_layout.setVisibility(View.VISIBLE);
				ll_cancel_follow.setVisibility(View.GONE);
			} else {
				right_topbar_layout.setVisibility(View.GONE);
				ll_cancel_follow.setVisibility(View.VISIBLE);
			}

		}
	};
}
