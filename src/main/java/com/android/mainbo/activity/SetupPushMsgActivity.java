/*
 * Binds one checkbox to the PUSH_MSG int preference and writes the new value on each tap.
 */
package com.android.mainbo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.mainbo.utils.SharedPreferencesUtils;
import com.android.mainbo.ziyue.R;

/**
 * 推送消息设置：是否接收推送消息，存于 SharedPreferences 的 PUSH_MSG（1 接收，0 不接收）
 */
public class SetupPushMsgActivity extends BaseActivity implements View.OnClickListener {

	private CheckBox cb_push_msg;
	private SharedPreferencesUtils mSharedPreferencesUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup_push_msg);
		mSharedPreferencesUtils = SharedPreferencesUtils.getInstance();
		TextView leftTitle = (TextView) findView(R.id.left_title_txt);
		leftTitle.setText("推送设置");
		cb_push_msg = (CheckBox) findView(R.id.cb_push_msg);
		// A missing preference reads as 1, so pushes start out enabled.
		cb_push_msg.setChecked(mSharedPreferencesUtils.getInt("PUSH_MSG", 1) == 1);
		cb_push_msg.setOnClickListener(this);
		findView(R.id.left_back_lay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb_push_msg:
			// A CheckBox toggles itself before its click listener runs, so isChecked already holds
			// the new state.
			mSharedPreferencesUtils.putInt("PUSH_MSG", cb_push_msg.isChecked() ? 1 : 0);
			break;
		case R.id.left_back_lay:
			finish();
			break;
		default:
			break;
		}
	}
}
