/*
 * Shows one thumbnail per path, decoded straight from the file, or the platform add icon for the
 * "add_pic" entry. The list belongs to the caller, so addItemPaht and clearBolgImageItem change
 * what the caller sees. The view updates only after the caller refreshes it.
 */
package com.android.mainbo.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.mainbo.ziyue.R;

import java.util.List;

/**
 * 发话题时选中的图片缩略图；路径为 "add_pic" 的一项是添加图片的按钮
 */
public class BolgImageAdapter extends BaseAdapter {
	private static final String ADD_PIC = "add_pic";

	private LayoutInflater mInflater;
	private List<String> mPaths;   //缩略图文件路径，与 SendTopicActivity 共用

	public BolgImageAdapter(Context context, List<String> paths) {
		mInflater = LayoutInflater.from(context);
		mPaths = paths;
	}

	@Override
	public int getCount() {
		return mPaths.size();
	}

	@Override
	public String getItem(int position) {
		return mPaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.bolg_image_item_layout, null);
			holder = new ViewHolder();
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_bolg_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.bolgImagePath = mPaths.get(position);
		if (ADD_PIC.equals(holder.bolgImagePath)) {
			holder.iv_image.setImageResource(android.R.drawable.ic_menu_add);
		} else {
			// Decodes the whole file on the UI thread each time the row binds. decodeFile returns
			// null for an unreadable file, which leaves the image empty.
			holder.iv_image.setImageBitmap(BitmapFactory.decodeFile(holder.bolgImagePath));
		}
		return convertView;
	}

	public void addItemPaht(String path) {
		mPaths.add(path);
	}

	/**
	 * Lets callers skip a path that is already in the list.
	 */
	public boolean seletePaht(String path) {
		return mPaths.contains(path);
	}

	public void clearBolgImageItem(String path) {
		// Removes only the first matching path.
		mPaths.remove(path);
	}

	public static class ViewHolder {
		/**
		 * The path the row currently shows, kept on the row's tag so code holding the row can read
		 * it.
		 */
		public String bolgImagePath;
		ImageView iv_image;
	}
}
