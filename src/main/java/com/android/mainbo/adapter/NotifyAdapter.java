/*
 * Binds each notification to a recycled row. The content and time are shown as text, and the
 * triggering user's faceBig image is loaded through Universal Image Loader with options shared by
 * all rows.
 */
package com.android.mainbo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mainbo.bean.list;
import com.android.mainbo.ziyue.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 通知列表：每行显示触发通知的人的头像、通知内容和时间
 */
public class NotifyAdapter extends BaseAdapter {
	private List<list> mList;
	private DisplayImageOptions options;

	// context 可为空：回应到达时页面可能已切走，行在 getView 里按列表的 context 生成
	public NotifyAdapter(Context context, List<list> list) {
		mList = list;
		// Images are cached in memory and on disk, and the default head icon is shown while
		// loading, for an empty URL and on failure. Corners are rounded with a radius of 10
		// pixels.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.showStubImage(R.drawable.default_head_icon)
				.showImageForEmptyUri(R.drawable.default_head_icon)
				.showImageOnFail(R.drawable.default_head_icon)
				.displayer(new RoundedBitmapDisplayer(10)).build();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public list getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notify_item_layout, null);
			holder = new ViewHolder();
			holder.head_img = (ImageView) convertView.findViewById(R.id.head_img);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three views are set on every bind, so a recycled row keeps nothing from its previous
		// item. The image loader also binds each load to its view, so an older load for a reused
		// row does not land on it.
		list item = mList.get(position);
		holder.tv_content.setText(item.getContent());
		holder.tv_time.setText(item.getCreateTime());
		ImageLoader.getInstance().displayImage(item.getUser().getFaceBig(), holder.head_img, options);
		return convertView;
	}

	class ViewHolder {
		ImageView head_img;
		TextView tv_content;   //通知内容
		TextView tv_time;      //时间
	}
}
