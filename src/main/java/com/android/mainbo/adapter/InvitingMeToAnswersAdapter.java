/*
 * Subclasses HomePageAdapter without overriding anything: the constructor hands it the context and
 * the topic rows unchanged.
 */
package com.android.mainbo.adapter;

import android.content.Context;

import com.android.mainbo.bean.list;

import java.util.List;

/**
 * 邀请我回答的话题：行与首页话题列表相同
 */
public class InvitingMeToAnswersAdapter extends HomePageAdapter {

	public InvitingMeToAnswersAdapter(Context context, List<list> datas) {
		super(context, datas);
	}
}
