/*
 * Shows the signed-in user's summary and activity counters as a menu page. Once the host activity
 * exists, it binds views from its own layout, puts a click listener on each row and posts a
 * user-info request. The reply fills the name, fight score, teaching summary and the topic,
 * answer, follow, fan and followed-topic counts. Each row opens a list screen through IntentUtils
 * for the uid read in initViews. onResume redraws the header background and avatar through
 * UIHelper.
 */
package com.android.mainbo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.mainbo.activity.BaseActivity;
import com.android.mainbo.activity.HomeActivity;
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

public class MyInfoMenuFragment extends BaseFragment implements
		View.OnClickListener{
	private View view;
	private Activity relativeActivity;
	private TextView tv_sendtopic_count,tv_answer_count,tv_attention_count,tv_follow_count,tv_fans_count,tv_username,tv_userteach_info,user_fight_tv;
	private RoundCornerImage mUserHead;
	private RelativeLayout headLayout;
	private HttpHelper http;
	private User userBean;
	/**
	 * Read once from "USERID" in initViews, with -1 when unset; every navigation in onClick passes
	 * this value.
	 */
	private int loginUid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_user_info, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast makes any host that is not a BaseActivity fail here; the value is reused as the
		// context for navigation and toasts.
		relativeActivity = (BaseActivity)getActivity();
		// initViews runs first because the reply callback and onClick use the fields it fills.
		initViews();
		initListener();	
		loadUserInfo();
	}
	
	private void initListener() {
		// All nine rows share this fragment as their listener, and onClick tells them apart by id.
		view.findViewById(R.id.left_back_lay).setOnClickListener(this);
		view.findViewById(R.id.rl_attention).setOnClickListener(this);
		view.findViewById(R.id.rl_fans).setOnClickListener(this);
		view.findViewById(R.id.user_detail).setOnClickListener(this);
		view.findViewById(R.id.rl_my_answer).setOnClickListener(this);
		view.findViewById(R.id.rl_concern_topic).setOnClickListener(this);
		view.findViewById(R.id.rl_invite_to_answer).setOnClickListener(this);
		view.findViewById(R.id.rl_invited_the_answer).setOnClickListener(this);
		view.findViewById(R.id.rl_sendtopic).setOnClickListener(this);
	}

	private void initViews() {
		TextView leftTitle = (TextView) view.findViewById(R.id.left_title_txt);
		leftTitle.setText(getResources().getString(R.string.my_info_menu));
		tv_username=(TextView)  view.findViewById(R.id.iv_userinfo_head);
		user_fight_tv=(TextView) view.findViewById(R.id.user_fight_tv);
		mUserHead=(RoundCornerImage) view.findViewById(R.id.user_head_img);
		tv_userteach_info=(TextView) view.findViewById(R.id.tv_userteach_info);
		headLayout = (RelativeLayout)  view.findViewById(R.id.user_head_img_bg);
	    loginUid = SharedPreferencesUtils.getInstance().getInt("USERID", -1);
	    tv_sendtopic_count=(TextView)  view.findViewById(R.id.tv_sendtopic_count);
	    tv_answer_count=(TextView)  view.findViewById(R.id.tv_answer_count);
	    tv_attention_count=(TextView) view.findViewById(R.id.tv_attention_count);
	    tv_follow_count=(TextView) view.findViewById(R.id.tv_follow_count);
	    tv_fans_count=(TextView) view.findViewById(R.id.tv_fans_count);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 点击用户信息修改页面
		case R.id.user_detail:
			// The empty string is passed as the last argument to gotoUserDetailInfo.
			IntentUtils.gotoUserDetailInfo(relativeActivity, loginUid, "");
			break;
			// 点击我的话题列表
		case R.id.rl_sendtopic:
			IntentUtils.gotoTopicList(relativeActivity, loginUid);
			break;
		// 点击我的回答列表
		case R.id.rl_my_answer:
			IntentUtils.gotoAnswerList(relativeActivity, loginUid);
			break;
		//我邀请别人回答的话题列表
		case R.id.rl_invited_the_answer:
			IntentUtils.gotoMyInviteTopic(relativeActivity, loginUid);
			break;
		//邀请我回答的话题列表
		case R.id.rl_invite_to_answer:
			IntentUtils.gotoInviteMeToAnswer(relativeActivity, loginUid);
			break;
		//关注的话题列表
		case R.id.rl_concern_topic:
			IntentUtils.gotoConcernTopic(relativeActivity, loginUid);
			break;
		// 关注列表
		case R.id.rl_attention:
			IntentUtils.gotoFollowList(relativeActivity, loginUid);
			break;
		// 粉丝列表
		case R.id.rl_fans:
			IntentUtils.gotoFansList(relativeActivity, loginUid);
			break;
		// The back area toggles the home sliding menu; the host must be a HomeActivity for the
		// cast on the next line.
		case R.id.left_back_lay:
			((HomeActivity)getActivity()).getSlidingMenu().toggle();
			break;
		
		}

	}

	private void loadUserInfo() {
		http = new HttpHelper();
		Map<String, String> param = new HashMap<String,String>();
		// The id is sent as a string, and a missing id is sent as "-1".
		param.put("uid", SharedPreferencesUtils.getInstance().getInt(
				"USERID", -1)
				+ "");
		// The reply arrives later through the callback and is handled by myParseResponse.
		http.httpPostRequest((BaseActivity)relativeActivity, "http://203.0.113.10/android/user_getUserInfo.do?",
				"userinfo" ,param,
				new ParseResonseCallBack() {
					public void parseResponse(JSONObject response) throws JSONException {
						myParseResponse(response);
					}
				});
	}
	
	private void myParseResponse(JSONObject response) throws JSONException {
		// A reply without "status" is dropped with no message.
		if (response.has("status")) {
			try {

				int status = response.optInt("status");
				String message = response.optString("info");

				// Status 200 fills the views; any other status shows the "info" text as a toast.
				if (status== 200) {
					JSONObject expandJson = Utils.getJSObjectFromJson(response,"expand");
					JSONObject userJson = Utils.getJSObjectFromJson(response, "user");
					JSONObject teachJson = Utils.getJSObjectFromJson(response,"teaching");
					// The User is built from the "user", "expand" and "teaching" sub-objects of
					// the reply.
					userBean = User.parseJson(userJson, expandJson,teachJson);
					updateUI(userBean);
				} else {
					ToastUtil.ShowNormalToast(relativeActivity, message);
				}

			} catch (Exception e) {
				// Parsing or view errors are only printed, so the views keep their previous
				// values.
				e.printStackTrace();
			}
		}

	}

	private void updateUI(User user) {
		// A null user leaves every view unchanged.
		if(user !=null) {
			// The avatar is requested only for a non-empty URL, so an empty one keeps whatever
			// mUserHead already shows.
			if(!StringUtils.isEmpty(user.getFaceMiddle())) {
				ImageLoader.getInstance().displayImage(user.getFaceMiddle(),mUserHead);
			}
			tv_username.setText(user.getNickName());
			user_fight_tv.setText(user.getFight()+"");
			// Summary line, e.g. subject "Math", seniority 5 and version "V2" give
			// "Math教师,教龄5年,V2".
			tv_userteach_info.setText(user.getSubjectName()+"教师,教龄"+user.getSeniority()+"年,"+user.getVersionName());
			// Each counter is shown as its decimal text through string concatenation.
			tv_sendtopic_count.setText(user.getTopics()+"");
			tv_answer_count.setText(user.getReplys()+"");
			tv_follow_count.setText(user.getFollows()+"");
			tv_fans_count.setText(user.getFans()+"");
			tv_attention_count.setText(user.getFollowTopic()+"");
			
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, after onActivityCreated has set headLayout and mUserHead, so
		// the header is redrawn each time the page returns to the foreground.
		UIHelper.initHeadBg(getActivity(), headLayout);
		UIHelper.loadHeadImg(mUserHead);
	}
}
