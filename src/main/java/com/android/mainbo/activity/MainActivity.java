/*
 * Serves as a menu screen that shows activity_main; each handler but one starts a single activity,
 * passing no data except in toMessage, which opens HomeActivity with a boolean flag set.
 */
package com.android.mainbo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.mainbo.ziyue.R;

public class MainActivity extends Activity  {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);	
	}
	/**
	 * Every handler here has the public void (View) shape that an android:onClick layout attribute
	 * requires, and none reads its View argument.
	 */
	public void downloadImageview(View v)
	{
		Intent intent = new Intent(this,NetworkImageActivity.class);
		startActivity(intent);
	}

	public void JSONObjectEvent(View v)
 	{
 		Intent intent = new Intent(this,JSONObjectRequestActvity.class);
 		startActivity(intent);
 	}

	public void SlidingMenuEvent(View v){
		Intent intent = new Intent(this, DemoHomeActivtiy.class);
		startActivity(intent);
	}
	public void sendTopic(View view)
	{
		Intent intent = new Intent(this,SendTopicActivity.class);
		startActivity(intent);
	}
	public void loginEvent(View v)
	{
		Intent intent = new Intent(this,LoginActivity.class);
		startActivity(intent);
	}
	public void showUserDetail(View v)
	{
	}
	public void modifydataEvent(View v){
		Intent intent = new Intent(this,MyDataActivity.class);
		startActivity(intent);
	}
	public void showConcernedTopic(View v){
		Intent intent = new Intent(this,ConcernedTopicActivity.class);
		startActivity(intent);
	}
	public void toMyAnswer(View v)
	{
		Intent intent = new Intent(this,MyAnswerActivity.class);
		startActivity(intent);
	}

	/**
	 * Opens HomeActivity without the MessageActivity extra, unlike toMessage below.
	 */
	public void myFensEvent(View v)
	{
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
	}

	public void toMyFollow(View v)
	{
		Intent intent = new Intent(this, FollowListActivity.class);
		startActivity(intent);
	}

	public void toChoosePerson(View v)
	{
		Intent intent = new Intent(this, ChoosePersonActivity.class);
		startActivity(intent);
	}

	public void toChooseTag(View v)
	{
		Intent intent = new Intent(this, ChooseTagActivity.class);
		startActivity(intent);
	}

	public void toMessage(View v)
	{
		// MessageActivity 是 Fragment：放进主页的内容区
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("MessageActivity", true);
		startActivity(intent);
	}

}
