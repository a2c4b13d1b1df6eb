/*
 * Second step of phone sign-up. It takes the phone number and verification code from the launching
 * intent, then lets the user type the code and a password and registers the account. On start, the
 * resend button is disabled and a 60-second TimeCount runs; when it finishes, the button is
 * enabled again. Each resend posts a new code request and replaces the held code. Submit validates
 * the fields against the held code and posts phone and password. On success it stores the user id,
 * fetches the profile through Volley, saves it to preferences and the user database, and opens the
 * success screen.
 */
package com.android.mainbo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.mainbo.MainApplication;
import com.android.mainbo.bean.User;
import com.android.mainbo.bean.UserExpand;
import com.android.mainbo.db.utils.DbUtils;
import com.android.mainbo.utils.HttpHelper;
import com.android.mainbo.utils.IntentUtils;
import com.android.mainbo.utils.ParseResonseCallBack;
import com.android.mainbo.utils.SharedPreferencesUtils;
import com.android.mainbo.utils.ToastUtil;
import com.android.mainbo.utils.Utils;
import com.android.mainbo.ziyue.R;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Register2Activity extends BaseActivity implements View.OnClickListener {

	private TextView title_txt;
	/**
	 * Phone number from the intent; shown in the tip text and sent with both the register and
	 * resend requests.
	 */
	private String phone;
	private ToggleButton login_forget_togglebtn;
	private EditText et_pwd;
	/**
	 * One timer for the whole activity; each disableYZMBtn call starts it again and onDestroy
	 * cancels it.
	 */
	private TimeCount timeCount;
	private TextView tv_phone_tip;
	private Button btn_send_yzm;
	private EditText et_yzm;
	private Button btn_submit;
	/**
	 * Expected verification code; it starts as the intent extra and is replaced after each resend
	 * that returns status 200.
	 */
	private String code;
	private SharedPreferencesUtils mSharedPreferencesUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_register2);  
		// Extras must be read before initView, because the tip text is built from phone.
		recevieData();
		initView();
		setClickListener();
		// 60000 ms in total with a tick every 1000 ms, so the button counts down about one minute.
		// The timer is built here, before disableYZMBtn calls start on it.
		timeCount = new TimeCount(60000, 1000);
		
		mSharedPreferencesUtils = SharedPreferencesUtils.getInstance();
		disableYZMBtn();
	}

	/**
	 * Either extra is null if the launcher did not set it; gotoRegister then stops at the
	 * empty-phone check, or no typed code can equal a null code.
	 */
	private void recevieData() {
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		code = intent.getStringExtra("code");
	}

	private void initView() {
		title_txt = (TextView) findViewById(R.id.title_txt); 
		title_txt.setText(getResources().getText(R.string.register));
		title_txt.setVisibility(View.VISIBLE);
		login_forget_togglebtn = (ToggleButton) findViewById(R.id.login_forget_togglebtn);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		tv_phone_tip = (TextView) findViewById(R.id.tv_phone_tip);
		tv_phone_tip.setText("已发送验证码到手机：" + phone);
		btn_send_yzm = (Button) findViewById(R.id.btn_send_yzm);
		et_yzm = (EditText) findViewById(R.id.et_yzm);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	private void setClickListener() {
		findViewById(R.id.return_btn).setOnClickListener(this);
		btn_send_yzm.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		// Checked shows the password as plain text; unchecked masks it again.
		login_forget_togglebtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							et_pwd.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
						} else {
							et_pwd.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
						}
					}
				});
	}
	
	/**
	 * Locks the resend button with the pressed background until TimeCount.onFinish restores its
	 * clickability and normal background.
	 */
	private void disableYZMBtn() {
		btn_send_yzm.setClickable(false);
		btn_send_yzm.setBackgroundResource(R.drawable.btn_send_press);
		timeCount.start(); // 开始计时
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from touching the button after the activity is
		// gone.
		timeCount.cancel();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			gotoRegister();
			break;
		case R.id.btn_send_yzm:
			sendPhoneCode();
			// Runs even when sendPhoneCode returned early for an empty phone, so the countdown
			// restarts either way.
			disableYZMBtn();
			break;
		case R.id.return_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order: phone, code field, password, then code match. The first failure shows a
	 * toast and stops. For example, typing " 1234 " trims to "1234" and passes against a held code
	 * of "1234".
	 */
	private void gotoRegister() {
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.ShowNormalToast(this, "电话号码为空，请返回重新填写");
			return;
		}
		if (TextUtils.isEmpty(et_yzm.getText())) {
			ToastUtil.ShowNormalToast(this, "验证码不能为空");
			return;
		}
		if (TextUtils.isEmpty(et_pwd.getText())) {
			ToastUtil.ShowNormalToast(this, "密码不能为空");
			return;
		}
		if (!et_yzm.getText().toString().trim().equals(code)) {
			ToastUtil.ShowNormalToast(this, "必须填写正确的验证码");
			return;
		}
		
		HttpHelper http = new HttpHelper();
		Map<String, String> param = new HashMap<String, String>();
		param.put("phone", phone);
		// The password is trimmed before sending, so leading and trailing spaces are not part of
		// it.
		param.put("password", et_pwd.getText().toString().trim());
		http.httpPostRequest(this, "http://203.0.113.10/android/user_registerPhone.do", "register", param, new ParseResonseCallBack() {
			@Override
			public void parseResponse(JSONObject jsonObject)
					throws JSONException {
				// The server reply is handled in parseRegisterResponse, which chains into the
				// profile fetch on success.
				parseRegisterResponse(jsonObject);
			}
		});
	}
	
	/**
	 * A reply without "status" is ignored. On 200, userId is stored under USERID, with optInt
	 * giving 0 if it is absent, and the profile is fetched with that id. Any other status shows
	 * the server's info text. Exceptions are printed, not rethrown.
	 */
	private void parseRegisterResponse(JSONObject jb) throws JSONException {
		if (jb.has("status")) {
			try {
				int status = jb.optInt("status");
				String message = jb.optString("info");
				if (status == 200) {
					ToastUtil.ShowNormalToast(this, message);
					
					int userid = jb.optInt("userId");
					mSharedPreferencesUtils.putInt("USERID", userid);
					
					getUserInfoHttp(userid);

				} else {
					ToastUtil.ShowNormalToast(this, message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
	}
	
	private void sendPhoneCode() {
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.ShowNormalToast(this, "电话号码为空，请返回重新填写");
			return;
		}
		HttpHelper http = new HttpHelper();
		Map<String, String> param = new HashMap<String, String>();
		param.put("phone", phone);
		http.httpPostRequest(this, "http://203.0.113.10/android/user_sendPhoneCode.do", "send_phone_code", param, new ParseResonseCallBack() {
			@Override
			public void parseResponse(JSONObject jsonObject)
					throws JSONException {
				parseCodeResponse(jsonObject);
			}
		});
	}
	
	private void parseCodeResponse(JSONObject jb) throws JSONException {
		if (jb.has("status")) {
			try {
				int status = jb.optInt("status");
				String message = jb.optString("info");
				if (status == 200) {
					// getString throws when "code" is missing; the catch below then skips the
					// toast and the previous code stays in place.
					code = jb.getString("code");
				}
				ToastUtil.ShowNormalToast(this, message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
	}
	
	/**
	 * Sends uid, key and sign as query parameters on a POST with a null JSON body. The uid comes
	 * from the int, so 0 is sent as "0".
	 */
	private void getUserInfoHttp(int userid) {
		String urlString = "http://203.0.113.10/android/user_getUserInfo.do?";
		Uri baseUrl = Uri.parse(urlString);
		Uri.Builder builder = baseUrl.buildUpon();
		builder.appendQueryParameter("key",Utils.getMD5("userinfo"));
		builder.appendQueryParameter("sign", "userinfo");
		builder.appendQueryParameter("uid", userid+"");
		
		JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST,builder.toString(), (JSONObject) null,
			new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					if (response.has("status")) {
						try {
							int status = response.optInt("status");
							// On 200, the "user" and "expand" strings are parsed into beans with
							// Gson. Four fields go to preferences before the database insert and
							// the screen change.
							if (status == 200) {
								String user = response.optString("user");
								String userExpand = response.optString("expand");
								Gson gson = new Gson();
								User userBean = gson.fromJson(user, User.class);
								UserExpand userExpandBean = gson.fromJson(userExpand, UserExpand.class);
								mSharedPreferencesUtils.putString("USERNAME", userBean.getUsername());
								mSharedPreferencesUtils.putString("NICKNAME", userBean.getNickName());
								mSharedPreferencesUtils.putString("USER_HEAD_IMG", userBean.getFaceBig());
								mSharedPreferencesUtils.putInt("USER_FIGHT", userExpandBean.getFight());
								//开启用户数据库并插入数据
								DbUtils.insertToUserDb(getApplicationContext(), userBean, userExpandBean );
								dismissProgress();
								// 用户信息存好后再去选标签页，它显示账号
								IntentUtils.gotoRegistSucessActivity(Register2Activity.this);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Network or parse errors only close the progress indicator; no message is
					// shown.
					dismissProgress();
				}
			}
		);
		// Queued on the application's shared request queue.
		MainApplication.getInstance().addToRequestQueue(jsonObjRequest);
	}
	
	/**
	 * Inner, non-static class so its callbacks can reach btn_send_yzm directly.
	 */
	class TimeCount extends CountDownTimer {
		
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔

		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_send_yzm.setClickable(true);
			btn_send_yzm.setText("重新发送");
			btn_send_yzm.setBackgroundResource(R.drawable.btn_send);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division drops the fraction, so 59400 ms remaining shows as 59 seconds.
			btn_send_yzm.setText("重新发送" + millisUntilFinished / 1000 + "秒");
		}

	}
	
	
}
