/*
 * Shows the activity_myinfomenu layout and adds no behaviour beyond BaseActivity.
 */
package com.android.mainbo.activity;

import android.os.Bundle;

import com.android.mainbo.ziyue.R;

public class MyInfoMenuActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfomenu);
	}



}
