/*
 * Feeds a chat list from replyList entries, putting each message in a left or right bubble layout
 * by comparing its creator id with the id given to the constructor. getItemViewType and getView
 * make the same creator-id test, so a recycled row already has the layout its type needs. getView
 * inflates or reuses a row, stores its ViewHolder in the shared viewHolder field, then setData
 * fills in time, text and avatar. Only insertData refreshes the list; after add, adds or
 * addMoreData the caller must call notifyDataSetChanged.
 */
package com.android.mainbo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mainbo.bean.replyList;
import com.android.mainbo.ziyue.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class ChatAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Assigned by getView just before each setData call, and setData writes through it, so setData
	 * only binds correctly when called from getView.
	 */
	private ViewHolder viewHolder;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	private List<replyList> mList;

	private int myId;

	public ChatAdapter() {
	}

	public ChatAdapter(Context context, List<replyList> data, int id) {
		mList = data;
		mContext = context;
		myId = id;
		mInflater = LayoutInflater.from(context);
		mImageLoader = ImageLoader.getInstance();
		// Avatars are cached on disc and in memory and drawn with 10-pixel rounded corners; the
		// default head icon covers loading, an empty URI and a failed load.
		options = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.cacheInMemory(true).showStubImage(R.drawable.default_head_icon)
				.showImageForEmptyUri(R.drawable.default_head_icon) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_head_icon)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(10)).build();
	}

	public List<replyList> getColl() {
		return mList;
	}

	public void add(replyList message) {
		if (null != mList) {
			mList.add(message);
		}
	}

	/**
	 * Inserts the batch at index 0 in its own order: with [c, d] shown and [a, b] passed, the list
	 * becomes [a, b, c, d].
	 */
	public void adds(List<replyList> collection) {
		if (null != mList) {
			mList.addAll(0, collection);
		}
	}

	public void addMoreData(replyList message) {
		mList.add(message);
	}

	/**
	 * Replaces the contents rather than appending, because the list is cleared first: [a, b]
	 * followed by a call with [c] leaves [c].
	 */
	public void addMoreData(List<replyList> collection) {
		if (null != mList) {
			mList.clear();
		}
		mList.addAll(collection);// 添加到集合尾部
	}

	public void insertData(replyList message) {
		mList.add(0, message); // 添加到集合头部
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted at the front.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		replyList entity = mList.get(position);
		// Own messages get type 0 and others type 1, which stays inside the 0..1 range set by
		// getViewTypeCount.
		if (entity.getMessage().getCreatorId() == myId) {
			return IMsgViewType.IMVT_COM_MSG;
		} else {
			return IMsgViewType.IMVT_TO_MSG;
		}
	}

	// 左右两种消息布局，回收时不能混用
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (mList != null && mList.size() > 0) {
			replyList entity = mList.get(position);

			// True only for messages from other users; those use the left layout and the local
			// user's messages use the right one.
			boolean isComMsg = true;
			if (entity.getMessage().getCreatorId() == myId) {
				isComMsg = false;
			}

			if (convertView == null) {
				if (isComMsg) {
					convertView = mInflater.inflate(
							R.layout.im_item_msg_left, null);
				} else {
					convertView = mInflater.inflate(
							R.layout.im_item_msg_right, null);
				}
				viewHolder = new ViewHolder(convertView);
				viewHolder.isComMsg = isComMsg;
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			setData(viewHolder, entity, position);
		} else {

			// With no data the row is a bare left layout with nothing bound.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.im_item_msg_left,
						null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
		}

		return convertView;
	}

	private void setData(ViewHolder holder, replyList entity, int position) {

		// The time view shows only when the message has a create time.
		if (!TextUtils.isEmpty(entity.getMessage().getCreateTime())) {
			// 显示消息时间
			viewHolder.tvSendTime.setVisibility(View.VISIBLE);

			viewHolder.tvSendTime.setText(entity.getMessage().getCreateTime());
		} else {
			// Hiding the view matters because a recycled row may come from a message that did show
			// a time.
			viewHolder.tvSendTime.setVisibility(View.GONE);
		}
		viewHolder.tvContent.setText(entity.getMessage().getContent());
		mImageLoader.displayImage(entity.getCreator().getFaceBig(),
				holder.headImg, options);

	}

	/**
	 * getItemViewType returns only the first two constants.
	 */
	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
		int IMVT_SYS_MSG = 2;
		int IMVT_VERSION_TIP = 3;
	}

	class ViewHolder {
		public TextView tvSendTime;
		public TextView tvContent, cardName;
		public ImageView headImg;
		public View imContentLayout;
		public TextView tvUsername;
		public boolean isComMsg = true;

		public ImageView tempImage;
		public TextView voiceContent;

		/**
		 * Both bubble layouts need the time, content and avatar ids, since setData writes to those
		 * views without null checks.
		 */
		public ViewHolder(View convertView) {

			tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			tvUsername = (TextView) convertView.findViewById(R.id.tv_username);
			headImg = (ImageView) convertView.findViewById(R.id.iv_userhead);
		}

	}

}
