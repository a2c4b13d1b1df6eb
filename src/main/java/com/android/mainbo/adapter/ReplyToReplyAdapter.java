/*
 * Binds each replyToReply to a recycled row. The nickname and avatar come from its user, and the
 * content and time from its message. Avatars load through Universal Image Loader with one options
 * object built in the constructor.
 */
package com.android.mainbo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mainbo.bean.replyToReply;
import com.android.mainbo.ziyue.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 回复的回复：每行显示作者头像、昵称、内容和时间
 */
public class ReplyToReplyAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<replyToReply> mList;
	private DisplayImageOptions options;

	public ReplyToReplyAdapter(Context context, List<replyToReply> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		// Images are cached in memory and on disk, and the default head icon is shown while
		// loading, for an empty URL and on failure. Corners use a 10-pixel radius.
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
	public replyToReply getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so layout parameters on the row's root element are
			// dropped.
			convertView = mInflater.inflate(R.layout.reply_to_reply_item_layout, null);
			holder = new ViewHolder();
			holder.head_img = (ImageView) convertView.findViewById(R.id.head_img);
			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All four views are reset on every bind, so a recycled row shows only the current item.
		replyToReply item = mList.get(position);
		holder.tv_username.setText(item.getUser().getNickName());
		holder.tv_content.setText(item.getMessage().getContent());
		holder.tv_time.setText(item.getMessage().getCreateTime());
		ImageLoader.getInstance().displayImage(item.getUser().getFaceBig(), holder.head_img, options);
		return convertView;
	}

	class ViewHolder {
		ImageView head_img;
		TextView tv_username;
		TextView tv_content;
		TextView tv_time;
	}
}
