/*
 * Adds nothing to HomePageAdapter: the constructor passes the context and the topic rows straight
 * through, so each row renders the same way.
 */
package com.android.mainbo.adapter;

import android.content.Context;

import com.android.mainbo.bean.list;

import java.util.List;

/**
 * 关注的话题、发表的话题：行与首页话题列表相同
 */
public class ConcernedTopicAdapter extends HomePageAdapter {

	public ConcernedTopicAdapter(Context context, List<list> datas) {
		super(context, datas);
	}
}
