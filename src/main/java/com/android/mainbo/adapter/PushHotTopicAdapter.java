/*
 * Lists hot topics by title in the platform single-line row.
 */
package com.android.mainbo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.mainbo.bean.HotTopic;

import java.util.List;

/**
 * 热门话题推荐：每行显示话题标题
 */
public class PushHotTopicAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<HotTopic> mDatas;

	public PushHotTopicAdapter(Context context, List<HotTopic> datas) {
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public HotTopic getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The topic's own id is the row id, so item-click callbacks receive it directly.
		return mDatas.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with attachToRoot false keeps the row's layout parameters without
			// attaching it, which AdapterView would reject.
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(mDatas.get(position).getTitle());
		return convertView;
	}
}
