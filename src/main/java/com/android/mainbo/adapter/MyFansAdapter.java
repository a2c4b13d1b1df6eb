/*
 * Subclasses MyFollowAdapter without overriding anything: the constructor hands it the context and
 * the MyFollow rows unchanged.
 */
package com.android.mainbo.adapter;

import android.content.Context;

import com.android.mainbo.bean.MyFollow;

import java.util.List;

/**
 * 粉丝列表：行与关注列表相同（头像、昵称、教学信息）
 */
public class MyFansAdapter extends MyFollowAdapter {

	public MyFansAdapter(Context context, List<MyFollow> datas) {
		super(context, datas);
	}
}
