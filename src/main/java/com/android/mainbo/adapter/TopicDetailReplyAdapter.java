/*
 * Binds a list of topic replies to list rows, picking one of four row layouts by how many images a
 * reply carries: none, one, two, or three or more. getView asks getItemViewType for the row type.
 * It then either inflates the matching layout, fills a holder through getView(View,
 * BaseViewHolder) and tags the row with it, or reuses the holder tagged on a recycled row. On both
 * paths pictures load through the shared ImageLoader, browserPic wires picture taps and
 * setViewData fills the fields common to every layout. Taps open a picture gallery, the reply
 * screen, the author's profile or the attachment screen.
 */
package com.android.mainbo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.mainbo.activity.AnnexActivity;
import com.android.mainbo.activity.TouchGalleryActivity;
import com.android.mainbo.bean.TopicReplyList;
import com.android.mainbo.bean.TouchGallerySerializable;
import com.android.mainbo.constants.Constants;
import com.android.mainbo.utils.IntentUtils;
import com.android.mainbo.utils.StringUtils;
import com.android.mainbo.ziyue.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicDetailReplyAdapter extends BaseAdapter {
	private Context context;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions options2;
	/**
	 * Replaced by the constructor with the caller's own list, kept by reference, so clearDatas
	 * also empties the caller's list.
	 */
	protected List<TopicReplyList> datas = new ArrayList<TopicReplyList>();
	protected LayoutInflater viewInflater;
	/**
	 * Number of row types reported to the list; set to 4 by setMaxCount(3), covering types 0 to 3.
	 */
	protected int type_max_count = 0;
	/**
	 * Row types equal the number of images shown, so they double as indexes 0 to 3 for
	 * getViewTypeCount.
	 */
	protected static final int TYPE_ITEM_PIC_NO = 0;
	protected static final int TYPE_ITEM_PIC_ONE = 1;
	protected static final int TYPE_ITEM_PIC_TWO = 2;
	protected static final int TYPE_ITEM_PIC_THREE = 3;

	public TopicDetailReplyAdapter(Context context, List<TopicReplyList> datas) {
		this.context = context;
		this.datas = datas;
		// Must match the largest TYPE_ITEM_PIC_ value so getItemViewType never returns a type at
		// or above getViewTypeCount.
		setMaxCount(3);

		mImageLoader = ImageLoader.getInstance(); // 导入图片加载器
		// Avatar options: cached in memory and on disc, the default head icon while loading or
		// when the URI is empty, and corners rounded with radius 10.
		options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.default_head_icon)
				.showImageOnLoading(R.drawable.default_head_icon)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(10)).build();
		// Reply-picture options: same caching, a small topic placeholder, and a radius of 0, so
		// pictures keep square corners.
		options2 = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.topic_default_small_image)
				.showImageOnLoading(R.drawable.topic_default_small_image)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(0)).build();
	}

	@Override
	public int getCount() {
		// Treats a null list as empty, so the list shows no rows instead of failing.
		return (datas != null && datas.size() > 0) ? datas.size() : 0;
	}

	@Override
	public TopicReplyList getItem(int position) {
		// Positions past the end give null rather than throwing.
		return datas.size() > position ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, or 0 for an out-of-range position or an empty list.
		return (datas.size() == 0 || position >= datas.size()) ? 0 : position;
	}

	@Override
	public int getViewTypeCount() {
		return type_max_count;
	}

	/**
	 * Adds one because types are counted from 0: a max of 3 means types 0, 1, 2 and 3.
	 */
	protected void setMaxCount(int max) {
		this.type_max_count = max + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// BaseAdapter's default is 0, which stands when the list is empty or the item is null.
		int type = super.getItemViewType(position);
		int len = datas.size();
		if (len > 0) {
			TopicReplyList item = datas.get(position);
			if (item != null) {
				// Maps the image count to a layout; for example a reply with 5 images gets
				// TYPE_ITEM_PIC_THREE, and only its first three pictures are shown.
				if (item.getReply().getImgListSize() == 0) {
					type = TYPE_ITEM_PIC_NO;
				} else if (item.getReply().getImgListSize() == 1) {
					type = TYPE_ITEM_PIC_ONE;
				} else if (item.getReply().getImgListSize() == 2) {
					type = TYPE_ITEM_PIC_TWO;
				} else if (item.getReply().getImgListSize() == 3) {
					type = TYPE_ITEM_PIC_THREE;
				} else {
					type = TYPE_ITEM_PIC_THREE;
				}
			}
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type is worked out before the branch so a recycled row's tag can be cast to the
		// holder class of that same type; the list only hands back views of the type reported for
		// this position.
		int type = getItemViewType(position);
		if (datas != null) {
			final TopicReplyList item = datas.get(position);
			// A row with no tag has never been bound, so it is built like a fresh row.
			if (convertView == null || convertView.getTag() == null) {
				switch (type) {
				case TYPE_ITEM_PIC_NO:
					BaseViewHolder baseHolder = new BaseViewHolder(context);
					convertView = inflateView(R.layout.item_topic_detail_reply);
					getView(convertView, baseHolder);
					setViewData(baseHolder, item, position);
					convertView.setTag(baseHolder);
					break;
				case TYPE_ITEM_PIC_ONE:
					ViewHolderPic1 holderPic1 = new ViewHolderPic1(context);
					convertView = inflateView(R.layout.item_topic_detail_reply1);
					getView(convertView, holderPic1);
					// Picture views are looked up here instead of in getView(View, BaseViewHolder)
					// because only the picture holders have these fields.
					holderPic1.iv_item_pic1 = (ImageView) convertView
							.findViewById(R.id.iv_topic_pic1);
					if (holderPic1.iv_item_pic1 != null)
						mImageLoader.displayImage(item.getReply().getImgList()
								.get(0), holderPic1.iv_item_pic1, options2);
					// Click listeners are set again on every bind because each one captures the
					// item, and a recycled row would otherwise open the previous reply's pictures.
					browserPic(holderPic1, item);
					setViewData(holderPic1, item, position);
					convertView.setTag(holderPic1);
					break;
				case TYPE_ITEM_PIC_TWO:
					ViewHolderPic2 holderPic2 = new ViewHolderPic2(context);
					convertView = inflateView(R.layout.item_topic_detail_reply2);
					getView(convertView, holderPic2);
					holderPic2.iv_item_pic1 = (ImageView) convertView
							.findViewById(R.id.iv_topic_pic1);
					holderPic2.iv_item_pic2 = (ImageView) convertView
							.findViewById(R.id.iv_topic_pic2);
					if (holderPic2.iv_item_pic1 != null)
						mImageLoader.displayImage(item.getReply().getImgList()
								.get(0), holderPic2.iv_item_pic1, options2);
					if (holderPic2.iv_item_pic2 != null)
						mImageLoader.displayImage(item.getReply().getImgList()
								.get(1), holderPic2.iv_item_pic2, options2);
					browserPic(holderPic2, item);
					setViewData(holderPic2, item, position);
					convertView.setTag(holderPic2);
					break;
				case TYPE_ITEM_PIC_THREE:
					ViewHolderPic3 holderPic3 = new ViewHolderPic3(context);
					convertView = inflateView(R.layout.item_topic_detail_reply3);
					getView(convertView, holderPic3);
					holderPic3.iv_item_pic1 = (ImageView) convertView
							.findViewById(R.id.iv_topic_pic1);
					holderPic3.iv_item_pic2 = (ImageView) convertView
							.findViewById(R.id.iv_topic_pic2);
					holderPic3.iv_item_pic3 = (ImageView) convertView
							.findViewById(R.id.iv_topic_pic3);
					if (holderPic3.iv_item_pic1 != null)
						mImageLoader.displayImage(item.getReply().getImgList()
								.get(0), holderPic3.iv_item_pic1, options2);
					if (holderPic3.iv_item_pic2 != null)
						mImageLoader.displayImage(item.getReply().getImgList()
								.get(1), holderPic3.iv_item_pic2, options2);
					if (holderPic3.iv_item_pic3 != null)
						mImageLoader.displayImage(item.getReply().getImgList()
								.get(2), holderPic3.iv_item_pic3, options2);
					browserPic(holderPic3, item);
					setViewData(holderPic3, item, position);
					convertView.setTag(holderPic3);
					break;
				}
			} else {
				// Recycled rows keep their looked-up views in the tag; only the content and
				// listeners are renewed.
				switch (type) {
				case TYPE_ITEM_PIC_NO:
					BaseViewHolder baseHolder = (BaseViewHolder) convertView
							.getTag();
					setViewData(baseHolder, item, position);
					break;
				case TYPE_ITEM_PIC_ONE:
					ViewHolderPic1 holderPic1 = (ViewHolderPic1) convertView
							.getTag();
					if (holderPic1.iv_item_pic1 != null)
						if (item.getReply().getImgList().size() > 0)
							mImageLoader.displayImage(item.getReply()
									.getImgList().get(0), holderPic1.iv_item_pic1,
									options2);
					browserPic(holderPic1, item);
					setViewData(holderPic1, item, position);
					break;
				case TYPE_ITEM_PIC_TWO:
					ViewHolderPic2 holderPic2 = (ViewHolderPic2) convertView
							.getTag();
					if (holderPic2.iv_item_pic1 != null)
						mImageLoader.displayImage(item.getReply().getImgList()
								.get(0), holderPic2.iv_item_pic1, options2);
					if (holderPic2.iv_item_pic2 != null)
						mImageLoader.displayImage(item.getReply().getImgList()
								.get(1), holderPic2.iv_item_pic2, options2);
					browserPic(holderPic2, item);
					setViewData(holderPic2, item, position);
					break;
				case TYPE_ITEM_PIC_THREE:
					ViewHolderPic3 holderPic3 = (ViewHolderPic3) convertView
							.getTag();
					if (holderPic3.iv_item_pic1 != null)
						mImageLoader.displayImage(item.getReply().getImgList()
								.get(0), holderPic3.iv_item_pic1, options2);
					if (holderPic3.iv_item_pic2 != null)
						mImageLoader.displayImage(item.getReply().getImgList()
								.get(1), holderPic3.iv_item_pic2, options2);
					if (holderPic3.iv_item_pic3 != null)
						mImageLoader.displayImage(item.getReply().getImgList()
								.get(2), holderPic3.iv_item_pic3, options2);
					browserPic(holderPic3, item);
					setViewData(holderPic3, item, position);
					break;
				}
			}
		}

		return convertView;
	}

	/**
	 * Gives each picture slot of the holder a listener holding its index, 0 to 2; a plain
	 * BaseViewHolder matches no branch and gets none. The three picture holders all extend
	 * BaseViewHolder directly, so checking them in any order gives the same result.
	 */
	private void browserPic(Object object, final TopicReplyList item) {
		if (object != null) {
			if (object instanceof ViewHolderPic3) {
				((ViewHolderPic3) object).iv_item_pic1
						.setOnClickListener(new BrowserPicListener(item, 0));
				((ViewHolderPic3) object).iv_item_pic2
						.setOnClickListener(new BrowserPicListener(item, 1));
				((ViewHolderPic3) object).iv_item_pic3
						.setOnClickListener(new BrowserPicListener(item, 2));
			} else if (object instanceof ViewHolderPic2) {
				((ViewHolderPic2) object).iv_item_pic1
						.setOnClickListener(new BrowserPicListener(item, 0));
				((ViewHolderPic2) object).iv_item_pic2
						.setOnClickListener(new BrowserPicListener(item, 1));
			} else if (object instanceof ViewHolderPic1) {
				((ViewHolderPic1) object).iv_item_pic1
						.setOnClickListener(new BrowserPicListener(item, 0));
			}
		}
	}

	/**
	 * Opens the full-screen gallery for one reply, starting at the tapped picture.
	 */
	private class BrowserPicListener implements android.view.View.OnClickListener {
		private TopicReplyList item;
		private int pos;

		public BrowserPicListener(TopicReplyList item, int pos) {
			this.item = item;
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			// Does nothing when StringUtils.isNotEmpty rejects the list, so a tap never opens an
			// empty gallery.
			if (StringUtils.isNotEmpty(item.getReply().getImgList())) {
				List<String> images = item.getReply().getImgList();
				Intent intent = new Intent();
				intent.setClass(context, TouchGalleryActivity.class);
				// Sends the whole image list and the tapped index, not just one URL, so the
				// gallery can page through every picture starting at, say, index 1 for the second
				// slot.
				TouchGallerySerializable tg = new TouchGallerySerializable();
				tg.setItems(images);
				tg.setClickIndex(pos);
				Bundle extras = new Bundle();
				// The gallery activity has to read the extra under this same key.
				extras.putSerializable("touchGalleryItems", tg);
				intent.putExtras(extras);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Fills the fields shared by all four layouts; lev is the row position and only serves the
	 * floor label.
	 */
	private void setViewData(BaseViewHolder holder, final TopicReplyList item,
			int lev) {
		if (item.getUser() != null) {
			if (item.getUser().getNickName() != null) {
				// getContent turns an empty nickname into an empty string.
				holder.tv_username.setText(getContent(item.getUser()
						.getNickName()));
			} else {
				holder.tv_username.setText("");
			}
		} else {
			holder.tv_username.setText("");
		}
		// Content text that is null or empty hides the view, so the row takes up no space for it.
		if (item.getReply().getContentText() != null
				&& !TextUtils.isEmpty(item.getReply().getContentText())) {
			holder.tv_content.setVisibility(TextView.VISIBLE);
			holder.tv_content.setText(getContent(item.getReply()
					.getContentText()));
		} else {
			holder.tv_content.setVisibility(TextView.GONE);
		}
		holder.tv_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An id of 0 is treated as a reply with no detail screen, so the tap is ignored.
				if (item.getReply().getId() == 0) {
					return;
				}
				IntentUtils.gotoTopicReply(context, item);
			}
		});
		if (item.getReply().getCreateTime() != null) {
			holder.tv_time.setText(getContent(item.getReply().getCreateTime()));
		} else {
			holder.tv_time.setText("");
		}
		// Floors count from 1 while positions count from 0, so position 0 shows 1楼 and position 4
		// shows 5楼.
		lev += 1;
		holder.tv_address.setText(String.valueOf(lev) + "楼");
		if (item.getReplyExpand() != null) {
			// The count goes through getContent(int), so the number is turned into its decimal
			// text.
			holder.tv_topic_follow_num.setText(getContent(item.getReplyExpand()
					.getZan()));
		} else {
			holder.tv_topic_follow_num.setText("0");
		}
		// A count of zero or below is shown as 0.
		if (item.getMessageCount() > 0) {
			holder.tv_topic_reply_count.setText(item.getMessageCount() + "");
		} else {
			holder.tv_topic_reply_count.setText("0");
		}
		// The avatar is only loaded when a user is present; without one the placeholder is shown.
		if (item.getUser() != null) {
			String head = item.getUser().getFaceBig();
			mImageLoader.displayImage(head, holder.user_head, options);
		} else {
			// A null URI makes the loader show the empty-URI image from options, the default head
			// icon, and also replaces whatever avatar a recycled row still held.
			mImageLoader.displayImage(null, holder.user_head, options);
		}

		holder.user_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No user, or a user id of 0, means there is no profile to open.
				if (item.getUser() == null || item.getUser().getId() == 0) {
					return;
				}
				IntentUtils.gotoUserDetail(context,
						item.getUser().getId().intValue());
			}
		});
		// Only an isAnnex value of 1 shows the attachment views; any other value hides all three.
		if (item.getReply().getIsAnnex() == 1) {
			holder.iv_accessory.setVisibility(ImageView.VISIBLE);
			holder.tv_accessory.setVisibility(ImageView.VISIBLE);
			holder.ll_annex.setVisibility(LinearLayout.VISIBLE);
			String annex = item.getReply().getAnnex();
			// A comma marks the value as holding several attachments; it is parsed by
			// AnnexActivity.createAnnexBean and only the first entry's "annex" value is shown.
			// Without a comma the raw string is shown as it is.
			if (annex.indexOf(",") != -1) {
				List<HashMap<String, String>> annexList = AnnexActivity
						.createAnnexBean(annex);
				if (annexList != null && annexList.size() > 0) {
					holder.tv_accessory.setText(annexList.get(0).get("annex"));
				}
			} else {
				holder.tv_accessory.setText(annex);
			}
		} else {
			holder.iv_accessory.setVisibility(ImageView.GONE);
			holder.tv_accessory.setVisibility(ImageView.GONE);
			holder.ll_annex.setVisibility(LinearLayout.GONE);
		}
		// The listener is set even when the attachment views are hidden; it checks the flag and
		// the string again before starting AnnexActivity with the raw attachment value.
		holder.ll_annex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item.getReply().getIsAnnex() == 1
						&& !TextUtils.isEmpty(item.getReply().getAnnex())) {
					Intent intent = new Intent(context, AnnexActivity.class);
					intent.putExtra(Constants.KEY_ANNEX, item.getReply()
							.getAnnex());
					context.startActivity(intent);
				}
			}
		});
	}

	/**
	 * 附件
	 * 
	 * @param annex
	 */
	public void setAnnex(String annex) {
		if (TextUtils.isEmpty(annex)) {

		}

	}

	/**
	 * Looks up the views common to every reply layout, so each of the four layouts must define
	 * these ids for setViewData to fill them.
	 */
	private void getView(View convertView, BaseViewHolder baseHolder) {
		baseHolder.user_head = (ImageView) convertView
				.findViewById(R.id.head_imag);
		baseHolder.tv_username = (TextView) convertView
				.findViewById(R.id.tv_username);
		baseHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		baseHolder.tv_topic_follow_num = (TextView) convertView
				.findViewById(R.id.tv_topic_follow_num);
		baseHolder.tv_topic_reply_count = (TextView) convertView
				.findViewById(R.id.tv_topic_reply_count);
		baseHolder.tv_content = (TextView) convertView
				.findViewById(R.id.tv_content);
		baseHolder.tv_address = (TextView) convertView
				.findViewById(R.id.tv_address);
		baseHolder.iv_accessory = (ImageView) convertView
				.findViewById(R.id.iv_accessory);
		baseHolder.tv_accessory = (TextView) convertView
				.findViewById(R.id.tv_accessory);
		baseHolder.ll_annex = (LinearLayout) convertView
				.findViewById(R.id.ll_annex);
		baseHolder.ll_user_detail = (LinearLayout) convertView
				.findViewById(R.id.ll_user_detail);
	}

	/**
	 * Notifies the list after clearing so it redraws with zero rows; with a null list it still
	 * notifies.
	 */
	public void clearDatas() {
		if (datas != null) {
			datas.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * Inflates without a parent view; the list attaches the returned row itself.
	 */
	protected View inflateView(int id) {
		return ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(id, null);
	}

	/**
	 * Holder for the views every layout shares; it is stored as the row's tag so a recycled row
	 * skips the findViewById lookups.
	 */
	public static class BaseViewHolder {
		public ImageView user_head;
		public TextView tv_username;
		public TextView tv_time;
		public TextView tv_topic_follow_num;
		public TextView tv_topic_reply_count;
		public TextView tv_content;
		public TextView tv_address;
		public ImageView iv_accessory;
		public TextView tv_accessory;
		public LinearLayout ll_annex;
		public ViewGroup container;
		public LinearLayout ll_user_detail;

		public Context context;

		BaseViewHolder(Context context) {
			this.context = context;
		}
	}

	/**
	 * Turns null or empty text into an empty string before it is set on a TextView.
	 */
	public String getContent(String value) {
		if (TextUtils.isEmpty(value)) {
			return "";
		} else {
			return value;
		}
	}

	/**
	 * Used for numeric counts such as the like count.
	 */
	public String getContent(int value) {
		return String.valueOf(value);
	}

	/*
	 * holder
	 */

	public static class ViewHolderPic1 extends BaseViewHolder {
		/**
		 * Set by getView, not by getView(View, BaseViewHolder), after the shared views are looked
		 * up.
		 */
		public ImageView iv_item_pic1;

		public ViewHolderPic1(Context context) {
			super(context);
		}
	}

	public static class ViewHolderPic2 extends BaseViewHolder {
		/**
		 * Slots 0 and 1 of the reply's image list.
		 */
		public ImageView iv_item_pic1;
		public ImageView iv_item_pic2;

		public ViewHolderPic2(Context context) {
			super(context);
		}
	}

	public static class ViewHolderPic3 extends BaseViewHolder {
		/**
		 * Slots 0 to 2; replies with more than three images still use this holder.
		 */
		public ImageView iv_item_pic1;
		public ImageView iv_item_pic2;
		public ImageView iv_item_pic3;

		public ViewHolderPic3(Context context) {
			super(context);
		}
	}
}
