/*
 * Binds topic feed rows: each entry supplies the author's nickname, city and avatar, the topic's
 * title, text and date, and follow and reply counts for home_page_item_layout. Child views are
 * looked up once per inflated row and kept in a ViewHolder stored as the row's tag. The
 * constructor keeps the caller's list itself, so the caller's later changes to it appear after
 * notifyDataSetChanged.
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class DemoHomePageAdapter extends BaseAdapter {

	protected List<list> datas = new ArrayList<list>(); 

    protected LayoutInflater viewInflater; 

    private  LayoutInflater inflater=null; 
    
    private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private Context context;
	
	public DemoHomePageAdapter(Context context,List<list> items){  

		datas = items;  
        this.context = context;  
        // Avatars use square corners and show the default head icon while loading or for an empty
        // URI; no failure image is set.
        inflater = LayoutInflater.from(this.context);
        // 初始化异步加载需要的对象
		mImageLoader = ImageLoader.getInstance();
		// 加载显示图片的初始化配置
		options = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.cacheInMemory(true)
				.showImageForEmptyUri(R.drawable.default_head_icon) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnLoading(R.drawable.default_head_icon)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(0)).build();
	} 
    
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public list getItem(int position) {
		// Positions past the end return null rather than throwing, and getItemId returns 0 for
		// them.
		return datas.size() > position ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return datas.size() == 0 || position >= datas.size() ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		final ViewHolder holder;
		// A row is inflated only when the list has none to recycle, and its child views are found
		// once and kept in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.home_page_item_layout, null);
			holder.user_head = (ImageView) convertView.findViewById(R.id.user_head);
			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_topic_follow_num = (TextView) convertView.findViewById(R.id.tv_topic_follow_num);
			holder.tv_topic_reply_count = (TextView) convertView.findViewById(R.id.tv_topic_reply_count);
			holder.tv_tittle = (TextView) convertView.findViewById(R.id.tv_tittle);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			 
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every view is set on each bind, so a recycled row keeps nothing from the topic it showed
		// before.
		list infoBean = datas.get(position);
		
		holder.tv_username.setText(infoBean.getUser().getNickName());
		holder.tv_tittle.setText(infoBean.getTopic().getTitle());
		holder.tv_content.setText(infoBean.getTopic().getContentText());
		holder.tv_time.setText(infoBean.getTopic().getNewDate());
		holder.tv_address.setText(infoBean.getUser().getCityName());
		// String.valueOf turns the counts into text, because setText would read a bare int as a
		// string resource id.
		holder.tv_topic_follow_num.setText(String.valueOf(infoBean.getExpand().getFollows()));
		holder.tv_topic_reply_count.setText(String.valueOf(infoBean.getExpand().getReplys()));
		// Loads asynchronously, so a reused row shows the default head icon until the new avatar
		// arrives.
		mImageLoader.displayImage(infoBean.getUser().getFaceBig(), holder.user_head,options);
		 
		return convertView;

	} 
	
	final class ViewHolder {
		TextView tv_tittle,tv_address,tv_username,tv_content,tv_time;
		TextView tv_comment_count,tv_collect_count;
		TextView tv_topic_follow_num,tv_topic_reply_count;
		ImageView user_head;

	} 
}
