/*
 * Runs a password reset in two steps. sendPhoneCode posts the phone number and, on status 200,
 * keeps the returned code. resetPassword checks the typed code against that stored code on the
 * device, then posts the phone, code and new password. Both steps post to the same URL with the
 * same Constants.FIND_PASSWORD value and show the server's info text. code stays null until a send
 * succeeds.
 */
package com.android.mainbo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.mainbo.constants.AppConstants;
import com.android.mainbo.constants.Constants;
import com.android.mainbo.utils.HttpHelper;
import com.android.mainbo.utils.ParseResonseCallBack;
import com.android.mainbo.utils.ToastUtil;
import com.android.mainbo.ziyue.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：手机号取验证码，验证码正确后设置新密码
 */
public class FindPassWordActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_phone;
	private EditText et_yzm;
	private EditText et_pwd;
	/**
	 * Holds the last code returned by the server; each successful send overwrites it.
	 */
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_find_password);
		TextView title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText("找回密码");
		title_txt.setVisibility(View.VISIBLE);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_yzm = (EditText) findViewById(R.id.et_yzm);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		findViewById(R.id.left_back_lay).setOnClickListener(this);
		findViewById(R.id.btn_send_yzm).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send_yzm:
			sendPhoneCode();
			break;
		case R.id.btn_submit:
			resetPassword();
			break;
		case R.id.left_back_lay:
			finish();
			break;
		default:
			break;
		}
	}

	private boolean checkPhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.ShowNormalToast(this, "必须填写电话号码");
			return false;
		}
		return true;
	}

	private void sendPhoneCode() {
		// Trimmed, so spaces around the number do not count as input.
		String phone = et_phone.getText().toString().trim();
		if (!checkPhone(phone)) {
			return;
		}
		HttpHelper http = new HttpHelper();
		Map<String, String> param = new HashMap<String, String>();
		param.put("phone", phone);
		http.httpPostRequest(this, AppConstants.FORGET_PSW_URL, Constants.FIND_PASSWORD, param, new ParseResonseCallBack() {
			@Override
			public void parseResponse(JSONObject jb) throws JSONException {
				if (jb.optInt("status") == 200) {
					// getString throws JSONException if a 200 reply has no code, and parseResponse
					// passes that exception on.
					code = jb.getString("code");
				}
				// The info message is shown for success and failure alike.
				ToastUtil.ShowNormalToast(FindPassWordActivity.this, jb.optString("info"));
			}
		});
	}

	private void resetPassword() {
		String phone = et_phone.getText().toString().trim();
		String password = et_pwd.getText().toString().trim();
		if (!checkPhone(phone)) {
			return;
		}
		if (TextUtils.isEmpty(et_yzm.getText())) {
			ToastUtil.ShowNormalToast(this, "验证码不能为空");
			return;
		}
		// String.equals returns false for null, so any typed code is rejected here until a send
		// has succeeded.
		if (!et_yzm.getText().toString().trim().equals(code)) {
			ToastUtil.ShowNormalToast(this, "必须填写正确的验证码");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			ToastUtil.ShowNormalToast(this, "密码不能为空");
			return;
		}
		HttpHelper http = new HttpHelper();
		Map<String, String> param = new HashMap<String, String>();
		param.put("phone", phone);
		// The stored code is sent, which the check above has shown to equal the typed one.
		param.put("code", code);
		param.put("password", password);
		http.httpPostRequest(this, AppConstants.FORGET_PSW_URL, Constants.FIND_PASSWORD, param, new ParseResonseCallBack() {
			@Override
			public void parseResponse(JSONObject jb) throws JSONException {
				ToastUtil.ShowNormalToast(FindPassWordActivity.this, jb.optString("info"));
				// The screen closes only on status 200; any other reply leaves the inputs in place
				// for another try.
				if (jb.optInt("status") == 200) {
					finish();
				}
			}
		});
	}
}
