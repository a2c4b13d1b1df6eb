/*
 * Signs a user in. The login button posts the typed username and password, and a reply with status
 * 200 stores the returned user id, starts a second request for that user's profile and closes the
 * screen. The profile reply is parsed with Gson into User and UserExpand beans, whose fields go
 * into SharedPreferences and the local user database. Other taps open password recovery or
 * registration, toggle password masking, or go back. The mType extra read at creation decides
 * whether a successful login also opens the home screen.
 */
package com.android.mainbo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout left_back_lay;
	private TextView title_txt;
	private LinearLayout right_topbar_layout;
	private TextView right_topbar_tv;

	private EditText mUserName, mPassword;
	private TextView findpassword_tv;
	private ToggleButton login_forget_togglebtn;
	private Button login_btn;

	/**
	 * Taken from the mType intent extra, defaulting to 0; only the value 1 makes a successful
	 * login navigate home before finishing.
	 */
	private int mType;
	private SharedPreferencesUtils mSharedPreferencesUtils;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mType = getIntent().getIntExtra("mType", 0);
		mSharedPreferencesUtils = SharedPreferencesUtils.getInstance();
		// initView must run before setClickListener, which attaches listeners to fields that
		// initView assigns.
		initView();
		setClickListener();
	}

	private void initView() {
		findViewById(R.id.left_back_lay).setOnClickListener(this);
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText(getResources().getText(R.string.login));
		title_txt.setVisibility(View.VISIBLE);
		right_topbar_tv = (TextView) findViewById(R.id.right_topbar_tv);
		right_topbar_tv.setText(getResources().getText(R.string.register));
		right_topbar_layout = (LinearLayout) findViewById(R.id.right_topbar_layout);
		right_topbar_layout.setVisibility(View.VISIBLE);

		findpassword_tv = (TextView) findViewById(R.id.findpassword_tv);
		login_forget_togglebtn = (ToggleButton) findViewById(R.id.login_forget_togglebtn);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.et_login_username);
		this.mUserName = ((EditText) findViewById(R.id.et_login_username));
		this.mPassword = ((EditText) findViewById(R.id.et_login_pwd));
		findViewById(R.id.right_btn_img).setVisibility(View.VISIBLE);

	}

	private void setClickListener() {
		findpassword_tv.setOnClickListener(this);
		right_topbar_layout.setOnClickListener(this);
		login_forget_togglebtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked shows the password as plain text; unchecked masks it again.
						if (isChecked) {
							mPassword
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());

						} else {
							mPassword
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.findpassword_tv:
			Intent intent = new Intent(this, FindPassWordActivity.class);
			startActivity(intent);
			break;
		case R.id.login_btn:
			makeLoginHttpRequest();
			break;
		case R.id.right_topbar_layout:
			Intent itRegister = new Intent(this, RegisterActivity.class);
			startActivity(itRegister);
			break;
		case R.id.left_back_lay:
			finish();
			break;
		default:
			break;
		}

	}

	private void makeLoginHttpRequest() {
		final String mInputUserName = mUserName.getText().toString();
		final String mInputPassword = mPassword.getText().toString();

		// Nothing is sent unless checkInternet returns true; then the username is checked before
		// the password, so only the first empty field is reported.
		if (checkInternet()) {
			if (TextUtils.isEmpty(mInputUserName)) {
				ToastUtil.showToast(getApplicationContext(),
						R.string.toast_user_name_error);
			} else if (TextUtils.isEmpty(mInputPassword)) {
				ToastUtil.showToast(getApplicationContext(),
						R.string.toast_password_error);

			} else {
				Map<String, String> params = new HashMap<String, String>();
				params.put("username", mInputUserName);
				params.put("password", mInputPassword);

				HttpHelper http = new HttpHelper();
				http.httpPostRequest(LoginActivity.this,
						"http://203.0.113.1/android/user_login.do", "userlogin", params,
						new ParseResonseCallBack() {

							@Override
							public void parseResponse(JSONObject response)
									throws JSONException {
								parseLoginResponse(response);
							}
						});

			}
		}

	}

	private void parseLoginResponse(JSONObject response) throws JSONException {
		// A reply without a status key is ignored silently; optInt and optString return defaults
		// instead of throwing, so a missing userId is read as 0.
		if (response.has("status")) {

			try {

				int status = response.optInt("status");
				String message = response.optString("info");
				int userid = response.optInt("userId");

				if (status == 200) {
					// The id is saved before the profile request starts, so it stays stored even
					// if that request fails.
					mSharedPreferencesUtils.putInt("USERID", userid);
					// Only enqueues the profile request and returns; the steps below run without
					// waiting for its reply.
					getUserInfoHttp(userid);

					// For example, opened with mType 1 and a reply of status 200 and userId 42,
					// the id 42 is stored, home is opened with 42 and this screen closes; with
					// mType 0 it only closes.
					if (mType == 1) {
						IntentUtils.gotoHomeActivity(LoginActivity.this, userid);

					}
					
					finish();

				} else {

					// Any status other than 200 shows the server's info text and leaves the screen
					// open for another try.
					ToastUtil.ShowNormalToast(getApplicationContext(), message);
				}

			} catch (Exception e) {
				// Any exception while handling the reply is printed and swallowed, so the screen
				// stays as it is.
				e.printStackTrace();
			}

		}

	}

	// 根据uid获取用户详细信息，为了获取头像，昵称和用户名
	private void getUserInfoHttp(int userid) {
		// The key, sign and uid values travel in the query string, and the POST is sent with a
		// null JSON body; key is the MD5 digest of the same text sent as sign.
		String url = "http://203.0.113.1/android/user_getUserInfo.do?";
		Uri.Builder builder = Uri.parse(url).buildUpon();
		builder.appendQueryParameter("key", Utils.getMD5("userinfo"));
		builder.appendQueryParameter("sign", "userinfo");
		builder.appendQueryParameter("uid", userid + "");
		JsonObjectRequest jsonObjRequest = new JsonObjectRequest(
				Request.Method.POST, builder.toString(), (JSONObject) null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// Progress is dismissed only after a status-200 reply has been stored, or
						// in the error listener below; other statuses leave it as is.
						if (response.has("status")) {
							try {
								int status = response.optInt("status");
								if (status == 200) {
									String user = response.optString("user");
									String userExpand = response
											.optString("expand");

									// Both beans must parse to non-null objects; a null bean makes
									// the getter calls below throw, which the catch prints.
									Gson gson = new Gson();
									UserExpand expandBean = gson.fromJson(
											userExpand, UserExpand.class);
									User userBean = gson.fromJson(user,
											User.class);

									// Username, nickname, big face image and fight value are
									// cached in SharedPreferences, and both beans are also written
									// to the user database.
									mSharedPreferencesUtils.putString(
											"USERNAME",
											userBean.getUsername());
									mSharedPreferencesUtils.putString(
											"NICKNAME",
											userBean.getNickName());
									mSharedPreferencesUtils.putString(
											"USER_HEAD_IMG",
											userBean.getFaceBig());
									mSharedPreferencesUtils.putInt(
											"USER_FIGHT",
											expandBean.getFight());

									DbUtils.insertToUserDb(
											getApplicationContext(), userBean,
											expandBean);
									dismissProgress();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProgress();
					}
				});

		// The request goes through the application-wide Volley queue held by MainApplication.
		MainApplication.getInstance().addToRequestQueue(jsonObjRequest);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
