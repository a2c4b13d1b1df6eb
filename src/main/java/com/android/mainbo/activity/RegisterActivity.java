/*
 * First step of phone sign-up: the user enters a phone number and asks for a verification code.
 * The submit button gets its click handler and active background once the field holds text. Submit
 * posts the number to the code endpoint. On status 200 it opens Register2Activity with the typed
 * number and returned code, then finishes itself so back does not return here. Other statuses show
 * the server's info text.
 */
package com.android.mainbo.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.mainbo.utils.HttpHelper;
import com.android.mainbo.utils.IntentUtils;
import com.android.mainbo.utils.ParseResonseCallBack;
import com.android.mainbo.utils.StringUtils;
import com.android.mainbo.utils.ToastUtil;
import com.android.mainbo.ziyue.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_txt;
	private EditText et_phone;
	private Button btn_submit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_register);  
		initView();
		setClickListener();
	}

	private void initView() {
		title_txt = (TextView) findViewById(R.id.title_txt); 
		title_txt.setText(getResources().getText(R.string.register));
		title_txt.setVisibility(View.VISIBLE);
		et_phone = (EditText) findViewById(R.id.et_phone);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	private void setClickListener() {
		findViewById(R.id.left_back_lay).setOnClickListener(this);
		et_phone.addTextChangedListener(textWatcher);
	}
	
	/**
	 * Only onTextChanged acts. Non-empty text sets the submit selector background and attaches
	 * this activity as the click listener. Empty text switches to the disabled background. Before
	 * the first character is typed, submit has no click listener at all.
	 */
	private TextWatcher textWatcher = new TextWatcher() {  
  
        @Override  
        @SuppressLint("NewApi")
        public void onTextChanged(CharSequence s, int start, int before, int count) {  
            if(!StringUtils.isEmpty(s)){  
                Drawable drawable=getResources().getDrawable(R.drawable.register_submit_btn_selector);  
                btn_submit.setClickable(false);  
                btn_submit.setBackground(drawable);  
                btn_submit.setOnClickListener(RegisterActivity.this);  
            } else {  
                Drawable drawable=getResources().getDrawable(R.drawable.register_btn_disable);  
                btn_submit.setClickable(false);  
                btn_submit.setBackground(drawable);  
            }  
            
        }  
  
        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
        }  
  
        @Override  
        public void afterTextChanged(Editable s) {  
        }  
    };   
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			sendPhoneCode();
			break;
		case R.id.left_back_lay:
			finish();
			break;
		default:
			break;
		}
	}

	private void sendPhoneCode() {
		// The emptiness check uses the trimmed text, so "   " is rejected. The parameter below
		// takes the raw field text, so surrounding spaces are sent as typed.
		String phone = et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.ShowNormalToast(this, "必须填写电话号码");
			return;
		}
		HttpHelper http = new HttpHelper();
		Map<String, String> param = new HashMap<String, String>();
		param.put("phone", et_phone.getText()+"");
		http.httpPostRequest(this, "http://203.0.113.10/android/user_sendPhoneCode.do", "send_phone_code", param, new ParseResonseCallBack() {
			@Override
			public void parseResponse(JSONObject jsonObject)
					throws JSONException {
				myParseResponse(jsonObject);
			}
		});
	}
	
	private void myParseResponse(JSONObject jb) throws JSONException {
		if (jb.has("status")) {
			try {
				int status = jb.optInt("status");
				String message = jb.optString("info");
				if (status == 200) {
					// getString throws when "code" is absent; the catch below then prints the
					// error and the screen stays open.
					String code = jb.getString("code");
					
					// The untrimmed field text is passed on as the phone, matching what was sent
					// to the server.
					IntentUtils.gotoRegister2(this, et_phone.getText().toString(), code);
					
					// Finishing here removes this screen from the back stack once the code step
					// begins.
					finish();
					
				} else {
					ToastUtil.ShowNormalToast(this, message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
	}
	
}
