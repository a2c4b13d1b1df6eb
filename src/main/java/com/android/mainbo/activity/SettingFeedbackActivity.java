/*
 * Feedback menu: each of the four rows opens the feedback screen through
 * IntentUtils.gotoFeedBackActivity with its own category number from 1 to 4, and the back bar
 * finishes the activity.
 */
package com.android.mainbo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.mainbo.utils.IntentUtils;
import com.android.mainbo.ziyue.R;

public class SettingFeedbackActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView leftTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_feedback);
		initView();
	}

	private void initView() {

		findViewById(R.id.ll_question).setOnClickListener(this);
		findViewById(R.id.ll_ui).setOnClickListener(this);
		findViewById(R.id.ll_suggest).setOnClickListener(this);
		findViewById(R.id.ll_inform).setOnClickListener(this);
		leftTitle = (TextView) findView(R.id.left_title_txt);
		leftTitle.setText("意见反馈");
		leftTitle.setVisibility(View.VISIBLE);
		findViewById(R.id.left_back_lay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Rows map to fixed numbers (question 1, UI 2, suggestion 3, inform 4); changing them
		// changes what the feedback screen receives.
		case R.id.ll_question:
			IntentUtils.gotoFeedBackActivity(this, 1);
			break;
		case R.id.ll_ui:
			IntentUtils.gotoFeedBackActivity(this, 2);
			break;
		case R.id.ll_suggest:
			IntentUtils
					.gotoFeedBackActivity(this, 3);
			break;
		case R.id.ll_inform:
			IntentUtils
					.gotoFeedBackActivity(this, 4);
			break;
		case R.id.left_back_lay:
			finish();
			break;
		}

	}

}
