/*
 * Lists people to choose from, each row showing avatar, nickname, grade, subject and textbook
 * versions, plus a checkbox whose state is read from a map keyed by position. The map is static,
 * so every instance shares it, and each constructor replaces it with a new map set to false for
 * the items present at that moment. getView only reads the map; getIsSelected and setIsSelected
 * give access to it for changing selections.
 */
package com.android.mainbo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.mainbo.bean.list;
import com.android.mainbo.ui.roundImg.RoundCornerImage;
import com.android.mainbo.ziyue.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChoosePersonAdapter extends BaseAdapter {
	protected List<list> data = new ArrayList<list>();

	/**
	 * Keys are list positions, not items, so entries no longer match their rows if items are
	 * reordered or removed without clearing the map.
	 */
	private static HashMap<Integer, Boolean> isSelected;// 记录每一项是否选中
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private Context context;

	@SuppressLint("UseSparseArrays")
	public ChoosePersonAdapter(Context context, List<list> list) {

		data = list;
		this.context = context;
		isSelected = new HashMap<Integer, Boolean>();
		mImageLoader = ImageLoader.getInstance();
		// A corner radius of 0 gives square avatars; the default head icon covers loading, empty
		// URIs and failures.
		options = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.cacheInMemory(true).showStubImage(R.drawable.default_head_icon)
				.showImageForEmptyUri(R.drawable.default_head_icon) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_head_icon)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		initDate();// 初始化值
	}

	/**
	 * Runs only from the constructor, so items added later get no entry.
	 */
	private void initDate() { // 初始化值，默认都不选中
		for (int i = 0; i < data.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	/**
	 * Appends without notifying the list and without adding selection entries.
	 */
	public void addAll(List<list> objects) {
		if (data == null) {
			data = new ArrayList<list>();
		}
		data.addAll(objects);
	}

	/**
	 * Also empties the caller's list, since data refers to the same object, then drops the
	 * reference so the next addAll starts a new list; nothing is notified.
	 */
	public void clear() {
		if (data != null) {
			data.clear();
		}
		data = null;
		isSelected.clear();
	}

	/**
	 * 清空数据
	 */
	public void clearData() {
		// Unlike clear, keeps the list object and refreshes the view.
		if (data != null) {
			data.clear();
		}
		isSelected.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public list getItem(int position) {
		// Positions past the end return null instead of throwing; getItemId likewise falls back to
		// 0.
		return data.size() > position ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return data.size() == 0 || position >= data.size() ? 0 : position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_choose_person, null);
			holder.head_imag = (RoundCornerImage) convertView
					.findViewById(R.id.head_imag);
			holder.tv_username = (TextView) convertView
					.findViewById(R.id.tv_username);
			holder.cb_choose = (CheckBox) convertView
					.findViewById(R.id.cb_choose);
			holder.tv_grade = (TextView) convertView
					.findViewById(R.id.tv_grade);
			holder.tv_subject = (TextView) convertView
					.findViewById(R.id.tv_subject);
			holder.tv_textbook_version = (TextView) convertView
					.findViewById(R.id.tv_textbook_version);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		list infoBean = data.get(position);
		holder.tv_username.setText(infoBean.getUser().getNickName());
		mImageLoader.displayImage(infoBean.getUser().getFaceBig(), holder.head_imag, options);
		holder.tv_grade.setText(infoBean.getStates());
		holder.tv_subject.setText(infoBean.getSubjects());
		holder.tv_textbook_version.setText(infoBean.getVersions());
		// A position missing from the map (an item added through addAll) shows unselected.
		if (getIsSelected().get(position) != null) {
			holder.cb_choose.setChecked(getIsSelected().get(position));// 根据isSelected
																		// 来设置checkbox的选中状况
		} else {
			holder.cb_choose.setChecked(false);
		}
		return convertView;
	}

	public static class ViewHolder {
		RoundCornerImage head_imag;
		TextView tv_username,tv_time;
		TextView tv_grade;
		TextView tv_subject;
		TextView tv_textbook_version;
		public CheckBox cb_choose;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * Replaces the map for every instance at once; getView reads whichever map is current.
	 */
	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		ChoosePersonAdapter.isSelected = isSelected;
	}
}
