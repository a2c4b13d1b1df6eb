/*
 * Lets a logged-in user send a suggestion plus a contact string, tagged with the feedback type
 * from the intent. The contact box is prefilled with the stored user name. On submit, both fields
 * must be non-empty, and the request also carries the stored user id and name. When the callback
 * runs, the server's info text is shown as a toast and the suggestion box is cleared.
 */
package com.android.mainbo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.mainbo.utils.HttpHelper;
import com.android.mainbo.utils.IntentUtils;
import com.android.mainbo.utils.ParseResonseCallBack;
import com.android.mainbo.utils.SharedPreferencesUtils;
import com.android.mainbo.utils.StringUtils;
import com.android.mainbo.utils.ToastUtil;
import com.android.mainbo.ziyue.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 * 
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	private SharedPreferencesUtils sharedPre;
	private EditText et_contect;
	private EditText et_suggestion;
	private Integer feedBackType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		receiveData();
		initView();
		initListener();
	}

	private void initListener() {
		findViewById(R.id.submit).setOnClickListener(this);
		findViewById(R.id.return_btn).setOnClickListener(this);
	}
	
	private void initView() {
		((TextView)findViewById(R.id.left_title_txt)).setText("意见反馈");
		et_suggestion = (EditText) findViewById(R.id.et_suggestion);
		((TextView) findViewById(R.id.tv_cpgg)).setText("@产品GG:");
		et_contect = (EditText) findViewById(R.id.et_contect);
		sharedPre = SharedPreferencesUtils.getInstance();
		// Prefills the contact field with the stored user name, or with an empty string if none is
		// stored.
		et_contect.setText(sharedPre.getString("USERNAME", "") + "");
	}

	private void receiveData() {
		// Sent as "ctype"; it defaults to 1 when the intent has no "feedBackType" extra.
		feedBackType = getIntent().getIntExtra("feedBackType", 1);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			submitFeedback();
			break;
		case R.id.return_btn:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 提交意见反馈
	 */
	private void submitFeedback() {
		// When not logged in, only the login dialog is shown and nothing is sent. The suggestion
		// is checked before the contact, so with both empty only the suggestion message appears.
		if(!IntentUtils.isLogin()){
			IntentUtils.showLoginDialog(this);
		}else{
			String suggestion = et_suggestion.getText().toString();
			String contact = et_contect.getText().toString();
			if (StringUtils.isEmpty(suggestion)) {
				ToastUtil.ShowNormalToast(this, "意见信息不能为空");
				return;
			}else if (StringUtils.isEmpty(contact)) {
				ToastUtil.ShowNormalToast(this, "联系方式不能为空");
				return;
			}
			HttpHelper http = new HttpHelper();
			String url = "http://203.0.113.10/android/user_complaints.do";
			String feedback_sign = "feedback";
			Map<String, String> param = new HashMap<String, String>();
			param.put("content", suggestion);
			// 已登录，附带用户id和用户名
			param.put("uid", sharedPre.getInt("USERID", -1) + "");
			// The stored id above falls back to -1, and the name here falls back to an empty
			// string when absent.
			param.put("uname", sharedPre.getString("USERNAME", "") + "");
			param.put("contact", contact);
			param.put("ctype", feedBackType + "");
			http.httpPostRequest(this, url, feedback_sign, param, new ParseResonseCallBack() {
				@Override
				public void parseResponse(JSONObject response) throws JSONException {
					myParseResponse(response);
					// Only the suggestion is cleared, whatever the status; the contact text is
					// kept for the next submission.
					et_suggestion.setText("");
				}
			});
		}
	}
	
	/**
	 * Toasts the server's info text for every response without reading the status.
	 */
	private void myParseResponse(JSONObject response) throws JSONException {
		String message = response.optString("info");
		ToastUtil.ShowNormalToast(this, message);
	}
}
