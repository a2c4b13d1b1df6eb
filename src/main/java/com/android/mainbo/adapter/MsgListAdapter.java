/*
 * Shows private-message conversations as rows with a name, an avatar, the text and an unread
 * marker, relative to the user id given to the constructor. Rows reuse a ViewHolder kept in the
 * view tag, and each bind decides which party to show by comparing the message's creator with that
 * id.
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
import com.android.mainbo.ui.roundImg.RoundCornerImage;
import com.android.mainbo.ziyue.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class MsgListAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<list> mlist = null;
	private LayoutInflater mInflater = null;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private int userid;
	/**
	 * The userid passed in identifies the current user; getView compares every message's creator
	 * id with it.
	 */
	public MsgListAdapter(Context con, List<list> mlist,int userid) {
		mContext = con;
		this.mlist = mlist;
		this.userid=userid;
		mInflater = LayoutInflater.from(mContext);
		//1. Create ImageLoader instance
		mImageLoader = ImageLoader.getInstance();
		//2. config imagview background 
		options = new DisplayImageOptions.Builder()
		.cacheOnDisc(true)
		.cacheInMemory(true)
		.showStubImage(R.drawable.default_head_icon)
		.showImageForEmptyUri(R.drawable.default_head_icon)    //    默认图片
		.showImageOnFail(R.drawable.default_head_icon)				//默认图片
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.displayer(new RoundedBitmapDisplayer(10))
		.build();

	}

	@Override
	public int getCount() { 
		return mlist.size();
	}

	@Override
	public list getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views looked up only once; recycled rows take the holder
		// from their tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.msglist_item_layout, null);
			holder = new ViewHolder();

			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.head_imag = (RoundCornerImage) convertView.findViewById(R.id.head_imag);
			holder.tv_isunread=(ImageView) convertView.findViewById(R.id.isunread_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		list item = mlist.get(position);
		holder.tv_content.setText(item.getMessage().content);
		// Rows show the other party. If the current user created the message, the receiver is
		// shown; otherwise the creator is. For example, with userid 7 and creator id 7, the
		// receiver's name and face appear.
		if(userid==item.getMessage().getCreatorId()){
			holder.tv_username.setText(item.getReceiver().getNickName());
			mImageLoader.displayImage(item.getReceiver().getFaceBig(), holder.head_imag,options);
		}else{
			holder.tv_username.setText(item.getCreator().getNickName());
			mImageLoader.displayImage(item.getCreator().getFaceBig(), holder.head_imag,options);
		}
		boolean isUnRead=item.isUnread;
		// The unread marker shows only for messages created by someone else that have isUnread
		// set; messages the user sent never show it.
		if(userid==item.getMessage().getCreatorId()){
			holder.tv_isunread.setVisibility(View.GONE);
		}else if(!isUnRead){
			holder.tv_isunread.setVisibility(View.GONE);
		}else{
			holder.tv_isunread.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Holds the looked-up row views so getView does not search for them on each bind.
	 */
	class ViewHolder { 
		TextView tv_username;       //用户名
		TextView tv_content;        //内容
		RoundCornerImage head_imag;
		ImageView tv_isunread;     //是否已查看
	}
}
