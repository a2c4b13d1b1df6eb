/*
 * Tag picking step shown after login. It shows the stored account name and the recommended tags
 * from resources in a ChooseTagLayout. The layout's listener keeps the latest selection string in
 * mContent. Submit sends that string with the current user id, and on success opens the user
 * detail screen.
 */
package com.android.mainbo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.mainbo.utils.DisplayUtil;
import com.android.mainbo.utils.HttpHelper;
import com.android.mainbo.utils.IntentUtils;
import com.android.mainbo.utils.ParseResonseCallBack;
import com.android.mainbo.utils.SharedPreferencesUtils;
import com.android.mainbo.utils.SystemParamsUtil;
import com.android.mainbo.utils.ToastUtil;
import com.android.mainbo.view.ChooseTagLayout;
import com.android.mainbo.ziyue.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseTagByLoginActivity extends BaseActivity implements View.OnClickListener{
	
	private String[] mArrayTags;
	private ChooseTagLayout mTagLayout;
	private String mContent;
	private TextView mTitle,mAccount,mWelcome;
	private Button mSubmit;
	private LinearLayout left_back_lay;
	private HttpHelper http;
    private ChooseTagLayout.IOnChooseTagListener chooseTagListener;
	private int mUserId,mTopicId = -1;
	private String TAG = ChooseTagByLoginActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_tag_by_login);
		initView();
		initData();
	}
	
	private void initView() {
		mTagLayout = (ChooseTagLayout) findView(R.id.fl_tags);
		mSubmit = (Button) findView(R.id.btn_submit);
		mAccount = (TextView) findView(R.id.tv_title);
		mWelcome = (TextView) findView(R.id.tv_welcome);
		
		// The account line shows the stored "USERNAME" preference, or an empty name if it isn't
		// set.
		String showNickName = SharedPreferencesUtils.getInstance().getString("USERNAME", "");
		mAccount.setText("您的账号为: " + showNickName);
		mTitle = (TextView) findView(R.id.left_title_txt);
		mTitle.setText("登录");
		mTitle.setVisibility(View.VISIBLE);
		findViewById(R.id.left_back_lay).setOnClickListener(this);
		
		mSubmit.setOnClickListener(this);
	}
	
	private void initData() {
		mArrayTags = getResources().getStringArray(R.array.tags);
		chooseTagListener = new ChooseTagLayout.IOnChooseTagListener(){
			@Override
			public void setData(String str) {
				mContent = str;
			}
		};
		
		mUserId = IntentUtils.getUserId();
		
		mTagLayout.setData(mArrayTags);
		mTagLayout.setOnChooseTagListener(chooseTagListener);
		mTagLayout.setTextViewGrayBG();
		mTagLayout.setTextViewPadding(10, SystemParamsUtil.scale);
		mTagLayout.setTextViewMargin(0, 0, 10, 10, SystemParamsUtil.scale);
		float welcomeTextSize = mWelcome.getTextSize();
		// The tag text size is the welcome text size minus 2 px, turned into sp with the system
		// font scale.
		mTagLayout.setTextSize(DisplayUtil.px2sp(welcomeTextSize - 2,SystemParamsUtil.fontScale));
		mTagLayout.addAllTextView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			Log.v(TAG, "已选择的标签是: " + mContent);
			submit();
			break;
		case R.id.left_back_lay:
			finish();
			break;
		}
	}
	
	private void submit(){
		//request
		if(http == null){
			http = new HttpHelper();
		}
		Map<String,String> param = new HashMap<String,String>();
		
		// The user id is read again at tap time, so the login state at submit counts, not the one
		// when the screen opened.
		mUserId = IntentUtils.getUserId();
		if(mUserId == -1){
			IntentUtils.showLoginDialog(ChooseTagByLoginActivity.this);
		}else{
			// An empty selection (null or "") only shows a toast and sends nothing.
			if(TextUtils.isEmpty(mContent)){
				ToastUtil.showToast(ChooseTagByLoginActivity.this, "您选择的标签为空，请重新选择");
			}else{
				param.put("uid", mUserId+"");
				param.put("tag", mContent);
				Log.v(TAG, "请求参数: " + param.toString());
				http.httpPostRequest(ChooseTagByLoginActivity.this, "http://203.0.113.1/android/user_saveTags.do", "save_tags_by_login", param, new ParseResonseCallBack() {
					@Override
					public void parseResponse(JSONObject response) throws JSONException {
						int status = response.optInt("status");
						String message = response.optString("info");
						Log.v(TAG, "status: " + status + "     message" + message);
						if(status == 200){
							// On success this goes on to the user detail screen with the
							// "registFinshPage" marker; this screen is not finished here.
							IntentUtils.gotoUserDetailInfo(ChooseTagByLoginActivity.this,mUserId,"registFinshPage");
						}else{
							ToastUtil.showToast(ChooseTagByLoginActivity.this, message);
						}
					}
				});
			}
		}

	}

}
