/*
 * Binds each map's ANNEX_NAME value to the single text line of the platform list row; other keys
 * stay in the map.
 */
package com.android.mainbo.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.android.mainbo.activity.AnnexActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 附件列表：每行显示附件名称，点击由 AnnexActivity 按位置取链接下载
 */
public class AnnexAdapter extends SimpleAdapter {

	public AnnexAdapter(Context context, List<HashMap<String, String>> data) {
		// A row whose map has no such key shows empty text.
		super(context, data, android.R.layout.simple_list_item_1,
				new String[] { AnnexActivity.ANNEX_NAME },
				new int[] { android.R.id.text1 });
	}
}
