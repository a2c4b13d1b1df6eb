/*
 * Entry screen offering login, registration and browsing without an account. When a login is
 * already recorded, it opens the home screen straight away.
 */
package com.android.mainbo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.mainbo.utils.IntentUtils;
import com.android.mainbo.ziyue.R;

public class WelcomeActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private Button welcome_login_btn, welcome_register_btn;
	private TextView welcome_look_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		initView();
		// Checked after the layout and listeners are set up; a logged-in user goes to home at once
		// with the -1 argument.
		if (IntentUtils.isLogin()) {
			IntentUtils.gotoHomeActivity(this, -1);
		}

	}

	private void initView() { 
		welcome_login_btn = (Button) findViewById(R.id.welcome_login_btn);
		welcome_register_btn = (Button) findViewById(R.id.welcome_register_btn);
		welcome_look_tv = (TextView) findViewById(R.id.welcome_look_tv);
		setOnClickListener();
	}

	private void setOnClickListener() {
		welcome_login_btn.setOnClickListener(this);
		welcome_register_btn.setOnClickListener(this);
		welcome_look_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.welcome_login_btn:
			// Opens the login dialog with argument 1 rather than a separate screen.
			IntentUtils.showLoginDialog(this, 1);
			break;
		case R.id.welcome_register_btn:
			IntentUtils.gotoRegister(WelcomeActivity.this);
			break;
		case R.id.welcome_look_tv:
			// Browsing opens home with the same -1 argument as the logged-in redirect, without any
			// login.
			IntentUtils.gotoHomeActivity(this, -1);
			break;
		default:
			break;
		}

	}

}
