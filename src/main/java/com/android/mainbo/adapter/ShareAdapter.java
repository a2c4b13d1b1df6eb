/*
 * Lists the share targets from three arrays read at the same index: IDS gives the SHARE_TO_* code,
 * NAMES the label and ICONS a platform drawable. getCount follows IDS, so the other two arrays
 * must keep the same length and order.
 */
package com.android.mainbo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mainbo.view.ShareMenuDialog;
import com.android.mainbo.ziyue.R;

/**
 * 分享菜单的各个平台：图标和名称；每项的值是 ShareMenuDialog 的 SHARE_TO_* 编号
 */
public class ShareAdapter extends BaseAdapter {
	private static final int[] IDS = { ShareMenuDialog.SHARE_TO_FRIENDS, ShareMenuDialog.SHARE_TO_WEIX,
			ShareMenuDialog.SHARE_TO_QQFRIEND, ShareMenuDialog.SHARE_TO_QQZONE, ShareMenuDialog.SHARE_TO_SINA };
	private static final String[] NAMES = { "微信好友", "朋友圈", "QQ好友", "QQ空间", "新浪微博" };
	private static final int[] ICONS = { android.R.drawable.sym_action_chat, android.R.drawable.ic_menu_gallery,
			android.R.drawable.ic_menu_send, android.R.drawable.ic_menu_share, android.R.drawable.ic_menu_edit };

	private LayoutInflater mInflater;

	public ShareAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return IDS.length;
	}

	@Override
	public Integer getItem(int position) {
		// The item and the id are both the SHARE_TO_* code, so a click handler gets the target
		// without a lookup.
		return IDS[position];
	}

	@Override
	public long getItemId(int position) {
		return IDS[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Reused rows are rebound with the icon and name for their new position.
			convertView = mInflater.inflate(R.layout.share_item_layout, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.iv_share_icon)).setImageResource(ICONS[position]);
		((TextView) convertView.findViewById(R.id.tv_share_name)).setText(NAMES[position]);
		return convertView;
	}
}
