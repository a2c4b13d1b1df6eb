/*
 * Binds a list of topic entries to ListView rows, choosing one of four row layouts by how many
 * images a topic has. getItemViewType maps the topic's imgSize to a type; getView either reuses a
 * recycled row through the holder stored in its tag or inflates a new layout and fills a new
 * holder. In both paths setViewData fills the text and avatar, and browserPic makes each thumbnail
 * open a full-screen gallery. The data list is the caller's own object, and thumbnail loading
 * depends on the "netSize" preference, which is read on every bind.
 */
package com.android.mainbo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mainbo.activity.TouchGalleryActivity;
import com.android.mainbo.bean.TouchGallerySerializable;
import com.android.mainbo.bean.list;
import com.android.mainbo.constants.Constants;
import com.android.mainbo.utils.IntentUtils;
import com.android.mainbo.utils.SharedPreferencesUtils;
import com.android.mainbo.utils.StringUtils;
import com.android.mainbo.ziyue.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class HomePageAdapter extends BaseAdapter {
	/**
	 * These four values are the view-type ids returned by getItemViewType; ListView uses them as
	 * indices into its recycler, so each must stay below getViewTypeCount().
	 */
	protected static final int TYPE_ITEM_PIC_NO = 0;
	protected static final int TYPE_ITEM_PIC_ONE = 1;
	protected static final int TYPE_ITEM_PIC_TWO = 2;
	protected static final int TYPE_ITEM_PIC_THREE = 3;

	/**
	 * The constructor replaces this empty list with the caller's list, so both share one object.
	 * Changes made by the caller, and clearDatas here, affect the same rows.
	 */
	protected List<list> datas = new ArrayList<list>();
	protected LayoutInflater viewInflater;
	protected int type_max_count = 0;

	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions options2;

	private Context context;

	public HomePageAdapter(Context context, List<list> datas) {
		this.context = context;
		this.datas = datas;
		// Three is the highest type id, so this yields four view types, one per constant.
		this.setMaxCount(3);
		//1. Create ImageLoader instance
		mImageLoader = ImageLoader.getInstance();
		//2. config imagview background 
		options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.default_head_icon)
				.showImageOnLoading(R.drawable.default_head_icon)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(10))
				.build();
		// Topic thumbnails use this setup: corner radius 0 and the topic placeholder image. The
		// options above are for avatars, which get a radius of 10 and the head placeholder.
		options2 = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.showImageForEmptyUri(R.drawable.topic_default_small_image)
		.showImageOnLoading(R.drawable.topic_default_small_image)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.displayer(new RoundedBitmapDisplayer(0))
		.build();
	}
	@Override
	public int getCount() { 
		return datas.size();
	}
	@Override
	public list getItem(int position) {
		// A position at or past the end yields null instead of throwing; for example, position 5
		// with 5 items returns null.
		return datas.size() > position ? datas.get(position) : null;
	}
	@Override
	public long getItemId(int position) {
		// The id is simply the position, or 0 when the list is empty or the position is out of
		// range; for example, position 2 of 5 gives 2, and position 5 of 5 gives 0.
		return (datas.size() == 0 || position >= datas.size()) ? 0 : position;
	}
	@Override
	public int getViewTypeCount() {
		return type_max_count;
	}
	/**
	 * One is added because type ids start at 0; for example, a max of 3 covers ids 0 to 3, so the
	 * count is 4.
	 */
	protected void setMaxCount(int max) {
		type_max_count = max + 1;
	}
	@Override
	public int getItemViewType(int position) {
		// BaseAdapter returns 0 here, so an empty list or a null item falls back to the no-picture
		// type.
		int type = super.getItemViewType(position);
		int len = datas.size();
		if(len > 0) {
			list item =datas.get(position);
			if(item != null){
				// An imgSize of 0 to 3 maps to the type with the same number, and any other value
				// maps to three; for example, an imgSize of 5 gives TYPE_ITEM_PIC_THREE.
				if(item.getTopic().imgSize==0){
					type= TYPE_ITEM_PIC_NO;
				}else if(item.getTopic().imgSize==1){
					type= TYPE_ITEM_PIC_ONE;
				}else if(item.getTopic().imgSize==2){
					type= TYPE_ITEM_PIC_TWO;
				}else if(item.getTopic().imgSize==3){
					type= TYPE_ITEM_PIC_THREE;
				}else{
					type= TYPE_ITEM_PIC_THREE;
				}
			}
		}
		return type;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if(datas!=null){

			final list item =datas.get(position);
			ViewHolderPic3 viewHolderPic3;
			ViewHolderPic2 viewHolderPic2;
			ViewHolderPic1 viewHolderPic1;
			BaseViewHolder baseHolder;
			// A recycled row is used only if it carries a holder; the cast relies on ListView
			// returning a view of the same type. Every field is bound again because the row may
			// have shown a different item before.
			if(convertView!=null&&convertView.getTag()!=null){
				switch (type) {
				case TYPE_ITEM_PIC_NO:
					baseHolder=(BaseViewHolder) convertView.getTag();
					setViewData(baseHolder,item);
					break;
				case TYPE_ITEM_PIC_ONE:
					viewHolderPic1=(ViewHolderPic1) convertView.getTag();
					// Topic images load only when the "netSize" preference is 1 (big pictures). An
					// unset preference counts as 1, as the browse settings show it.
					if(SharedPreferencesUtils.getInstance().getInt("netSize", Constants.DEFAULT_NET) == Constants.DEFAULT_NET){
						if(viewHolderPic1.iv_item_pic1!=null && item.getTopic().getImgList().size()>0)
							mImageLoader.displayImage(item.getTopic().getImgList().get(0),viewHolderPic1.iv_item_pic1,options2);           //显示图片的配置
						viewHolderPic1.iv_item_pic1.setVisibility(View.VISIBLE);
					}else{
						viewHolderPic1.iv_item_pic1.setVisibility(View.GONE);
					}
					// Listeners are attached again on every bind because each one captures the
					// current item.
					browserPic(viewHolderPic1,item);
					setViewData(viewHolderPic1,item);
					break;
				case TYPE_ITEM_PIC_TWO:
					viewHolderPic2=(ViewHolderPic2) convertView.getTag();
					if(SharedPreferencesUtils.getInstance().getInt("netSize", Constants.DEFAULT_NET) == Constants.DEFAULT_NET){
						if(viewHolderPic2.iv_item_pic1!=null)
							mImageLoader.displayImage(item.getTopic().getImgList().get(0),viewHolderPic2.iv_item_pic1,options2);           //显示图片的配置
						if(viewHolderPic2.iv_item_pic2!=null)
							mImageLoader.displayImage(item.getTopic().getImgList().get(1),viewHolderPic2.iv_item_pic2,options2);           //显示图片的配置
						viewHolderPic2.iv_item_pic1.setVisibility(View.VISIBLE);
						viewHolderPic2.iv_item_pic2.setVisibility(View.VISIBLE);
					}else{
						viewHolderPic2.iv_item_pic1.setVisibility(View.GONE);
						viewHolderPic2.iv_item_pic2.setVisibility(View.GONE);
					}
					browserPic(viewHolderPic2,item);
					setViewData(viewHolderPic2,item);
					break;
				// This type also covers imgSize values above 3, but only the first three URLs of
				// getImgList are shown, so the list must hold at least three entries here.
				case TYPE_ITEM_PIC_THREE:
					viewHolderPic3=(ViewHolderPic3) convertView.getTag();
					if(SharedPreferencesUtils.getInstance().getInt("netSize", Constants.DEFAULT_NET) == Constants.DEFAULT_NET){
						if(viewHolderPic3.iv_item_pic1!=null)
							mImageLoader.displayImage(item.getTopic().getImgList().get(0),viewHolderPic3.iv_item_pic1,options2);           //显示图片的配置
						if(viewHolderPic3.iv_item_pic2!=null)
							mImageLoader.displayImage(item.getTopic().getImgList().get(1),viewHolderPic3.iv_item_pic2,options2);           //显示图片的配置
						if(viewHolderPic3.iv_item_pic3!=null)
							mImageLoader.displayImage(item.getTopic().getImgList().get(2),viewHolderPic3.iv_item_pic3,options2);           //显示图片的配置
						viewHolderPic3.iv_item_pic1.setVisibility(View.VISIBLE);
						viewHolderPic3.iv_item_pic2.setVisibility(View.VISIBLE);
						viewHolderPic3.iv_item_pic3.setVisibility(View.VISIBLE);
					}else{
						viewHolderPic3.iv_item_pic1.setVisibility(View.GONE);
						viewHolderPic3.iv_item_pic2.setVisibility(View.GONE);
						viewHolderPic3.iv_item_pic3.setVisibility(View.GONE);
					}
					browserPic(viewHolderPic3,item);
					setViewData(viewHolderPic3,item);
					break;

				default:
					break;
				}
			}else{
				// New row: inflate the layout for this type, look up the shared views, then the
				// image views, bind the data, and store the holder as the tag last so a later
				// reuse finds it.
				switch (type) {
				case TYPE_ITEM_PIC_NO:
					baseHolder= new BaseViewHolder(context);
					convertView = inflateView(R.layout.topic_list_item_nopic);
					getView(convertView, baseHolder);
					setViewData(baseHolder,item);
					convertView.setTag(baseHolder);
					break;
				case TYPE_ITEM_PIC_ONE:
					viewHolderPic1= new ViewHolderPic1(context);
					convertView = inflateView(R.layout.topic_list_item_pic1);
					getView(convertView, viewHolderPic1);
					viewHolderPic1.iv_item_pic1=(ImageView) convertView.findViewById(R.id.iv_topic_pic1);
					if(SharedPreferencesUtils.getInstance().getInt("netSize", Constants.DEFAULT_NET) == Constants.DEFAULT_NET){
						if(viewHolderPic1.iv_item_pic1!=null)
							mImageLoader.displayImage(item.getTopic().getImgList().get(0),viewHolderPic1.iv_item_pic1,options2);           //显示图片的配置
						viewHolderPic1.iv_item_pic1.setVisibility(View.VISIBLE);
					}else{
						viewHolderPic1.iv_item_pic1.setVisibility(View.GONE);
					}
					browserPic(viewHolderPic1,item);
					setViewData(viewHolderPic1,item);
					convertView.setTag(viewHolderPic1);
					break;
				case TYPE_ITEM_PIC_TWO:
					viewHolderPic2= new ViewHolderPic2(context);
					convertView = inflateView(R.layout.topic_list_item_pic2);
					getView(convertView, viewHolderPic2);
					viewHolderPic2.iv_item_pic1=(ImageView) convertView.findViewById(R.id.iv_topic_pic1);
					viewHolderPic2.iv_item_pic2=(ImageView) convertView.findViewById(R.id.iv_topic_pic2);
					if(SharedPreferencesUtils.getInstance().getInt("netSize", Constants.DEFAULT_NET) == Constants.DEFAULT_NET){
						if(viewHolderPic2.iv_item_pic1!=null)
							mImageLoader.displayImage(item.getTopic().getImgList().get(0),viewHolderPic2.iv_item_pic1,options2);           //显示图片的配置
						if(viewHolderPic2.iv_item_pic2!=null)
							mImageLoader.displayImage(item.getTopic().getImgList().get(1),viewHolderPic2.iv_item_pic2,options2);           //显示图片的配置
						viewHolderPic2.iv_item_pic1.setVisibility(View.VISIBLE);
						viewHolderPic2.iv_item_pic2.setVisibility(View.VISIBLE);
					}else{
						viewHolderPic2.iv_item_pic1.setVisibility(View.GONE);
						viewHolderPic2.iv_item_pic2.setVisibility(View.GONE);
					}
					browserPic(viewHolderPic2,item);
					setViewData(viewHolderPic2,item);
					convertView.setTag(viewHolderPic2);
					break;
				case TYPE_ITEM_PIC_THREE:
					viewHolderPic3= new ViewHolderPic3(context);
					convertView = inflateView(R.layout.topic_list_item_pic3);
					getView(convertView, viewHolderPic3);
					viewHolderPic3.iv_item_pic1=(ImageView) convertView.findViewById(R.id.iv_topic_pic1);
					viewHolderPic3.iv_item_pic2=(ImageView) convertView.findViewById(R.id.iv_topic_pic2);
					viewHolderPic3.iv_item_pic3=(ImageView) convertView.findViewById(R.id.iv_topic_pic3);
					if(SharedPreferencesUtils.getInstance().getInt("netSize", Constants.DEFAULT_NET) == Constants.DEFAULT_NET){
						if(viewHolderPic3.iv_item_pic1!=null)
							mImageLoader.displayImage(item.getTopic().getImgList().get(0),viewHolderPic3.iv_item_pic1,options2);           //显示图片的配置
						if(viewHolderPic3.iv_item_pic2!=null)
							mImageLoader.displayImage(item.getTopic().getImgList().get(1),viewHolderPic3.iv_item_pic2,options2);           //显示图片的配置
						if(viewHolderPic3.iv_item_pic3!=null)
							mImageLoader.displayImage(item.getTopic().getImgList().get(2),viewHolderPic3.iv_item_pic3,options2);           //显示图片的配置
						viewHolderPic3.iv_item_pic1.setVisibility(View.VISIBLE);
						viewHolderPic3.iv_item_pic2.setVisibility(View.VISIBLE);
						viewHolderPic3.iv_item_pic3.setVisibility(View.VISIBLE);
					}else{
						viewHolderPic3.iv_item_pic1.setVisibility(View.GONE);
						viewHolderPic3.iv_item_pic2.setVisibility(View.GONE);
						viewHolderPic3.iv_item_pic3.setVisibility(View.GONE);
					}
					browserPic(viewHolderPic3,item);
					setViewData(viewHolderPic3,item);
					convertView.setTag(viewHolderPic3);
					break;
				default:
					break;
				}
			}
		}
		// When datas is null, the convertView passed in is returned untouched.
		return convertView;
	}
	/**
	 * Each thumbnail gets a listener carrying its index in getImgList, so the gallery opens at the
	 * image that was tapped. The holder classes are siblings, so only one branch can match. A
	 * plain BaseViewHolder gets no listener.
	 */
	private void browserPic(Object object,list item){
		if (object != null) {
			if(object instanceof ViewHolderPic3){
				((ViewHolderPic3)object).iv_item_pic1.setOnClickListener(new BrowserPicListener(item,0));
				((ViewHolderPic3)object).iv_item_pic2.setOnClickListener(new BrowserPicListener(item,1));
				((ViewHolderPic3)object).iv_item_pic3.setOnClickListener(new BrowserPicListener(item,2));
			}else if(object instanceof ViewHolderPic2){
				((ViewHolderPic2)object).iv_item_pic1.setOnClickListener(new BrowserPicListener(item,0));
				((ViewHolderPic2)object).iv_item_pic2.setOnClickListener(new BrowserPicListener(item,1));
			}else if(object instanceof ViewHolderPic1){
				((ViewHolderPic1)object).iv_item_pic1.setOnClickListener(new BrowserPicListener(item,0));

			}
		}
	}
	/**
	 * Fills the fields that are common to all four layouts and makes the avatar open the poster's
	 * profile.
	 */
	private void setViewData(final BaseViewHolder holder, final list item) {
		holder.tv_username.setText(!TextUtils.isEmpty(item.getUser().getNickName())?item.getUser().getNickName():"");
		holder.tv_tittle.setText(item.getTopic().getTitle());
		holder.tv_content.setText(item.getTopic().getContentText());
		holder.tv_time.setText(item.getTopic().getNewDate());
		holder.tv_address.setText(item.getUser().getCityName());
		// String.valueOf passes the count as text; a bare int given to setText would be looked up
		// as a string resource id.
		holder.tv_topic_reply_count.setText(String.valueOf(item.getExpand().getReplys()));
		mImageLoader.displayImage(item.getUser().getFaceBig(), holder.user_head,options);
		holder.user_head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//进入个人中心
				if(IntentUtils.isLogin()){
					// Tapping your own avatar does nothing. The stored "USERID" is compared with the
					// item user's getUserid().
					Integer myid=SharedPreferencesUtils.getInstance().getInt("USERID", -1);
					if(!myid.equals(item.getUser().getUserid())){
						// The profile is opened with getId(), while the own-avatar check above
						// uses getUserid().
						IntentUtils.gotoUserDetail(context, item.getUser().getId().intValue());
					}
				}else{
					// Users who are not logged in get the login dialog instead of the profile.
					IntentUtils.showLoginDialog(context);
				}
			}
		});
	}
	/**
	 * Fills the holder's common views by id from the given row; findViewById returns null for an
	 * id that the layout lacks.
	 */
	private void getView(View convertView, BaseViewHolder baseHolder) {
		baseHolder.user_head=(ImageView) convertView.findViewById(R.id.user_head);
		baseHolder.tv_username=(TextView) convertView.findViewById(R.id.tv_username);
		baseHolder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
		baseHolder.tv_topic_reply_count=(TextView) convertView.findViewById(R.id.tv_topic_reply_count);
		baseHolder.tv_tittle=(TextView) convertView.findViewById(R.id.tv_tittle);
		baseHolder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
		baseHolder.tv_address=(TextView) convertView.findViewById(R.id.tv_address);
	}
	/**
	 * The holder for three-image rows; its image views are looked up in getView, not in the
	 * constructor.
	 */
	public static class ViewHolderPic3 extends BaseViewHolder{
		public ImageView iv_item_pic1;
		public ImageView iv_item_pic2;
		public ImageView iv_item_pic3;
		public ViewHolderPic3(Context context) {
			super(context);
		}
	}
	public static class ViewHolderPic2 extends BaseViewHolder{
		public ImageView iv_item_pic1;
		public ImageView iv_item_pic2;
		public ViewHolderPic2(Context context) {
			super(context);
		}
	}


	public static class ViewHolderPic1 extends BaseViewHolder{
		public ImageView iv_item_pic1;
		public ViewHolderPic1(Context context) {
			super(context);
		}
	}


	/**
	 * The common holder, kept in each row's tag; the pictured holders add their ImageViews to it.
	 */
	public static class BaseViewHolder {
		public ImageView user_head;
		public TextView tv_username;
		public TextView tv_time;
		public TextView tv_topic_reply_count;
		public TextView tv_tittle;
		public TextView tv_content;
		public TextView tv_address;
		public ViewGroup container;
		public Context context;
		BaseViewHolder(Context context) {
			this.context = context;
		}
	}
	/**
	 * This clears the caller's shared list and refreshes the ListView so it shows no rows.
	 */
	public void clearDatas() {
		if(datas != null) {
			datas.clear();
		}

		notifyDataSetChanged();
	}
	/**
	 * The layout is inflated through the context's inflater service with no parent ViewGroup, so
	 * the returned view is not attached to anything.
	 */
	protected View inflateView(int id) {
		return ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(id, null);
	}

	/**
	 * Opens TouchGalleryActivity with the item's full image list and the index of the tapped
	 * thumbnail.
	 */
	private class BrowserPicListener implements OnClickListener
	{
		private  list item;
		private int pos;

		public BrowserPicListener(list item,int pos)
		{
			super();
			this.item = item;
			this.pos=pos;
		}

		@Override
		public void onClick(View v) 
		{
			// Nothing happens when StringUtils.isNotEmpty rejects the list. Otherwise the list and
			// index are wrapped in a TouchGallerySerializable and passed under the
			// "touchGalleryItems" extra.
			if (StringUtils.isNotEmpty(item.getTopic().getImgList())) {
				List<String> images=item.getTopic().getImgList();
				Intent intent = new Intent();
				intent.setClass(context, TouchGalleryActivity.class);
				TouchGallerySerializable tg=new TouchGallerySerializable();
				tg.setItems(images);
				tg.setClickIndex(pos);
				Bundle extras = new Bundle();
				extras.putSerializable("touchGalleryItems", tg);
				intent.putExtras(extras);
				context.startActivity(intent);
			}
		}
	}
}
