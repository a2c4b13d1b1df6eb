package com.android.mainbo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mainbo.bean.TouchGallerySerializable;
import com.android.mainbo.ziyue.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 全屏看大图：左右滑动切换，点击图片关闭
 */
public class TouchGalleryActivity extends Activity implements View.OnClickListener {

	private List<String> items;
	private TextView tv_gallery_index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_touch_gallery);
		TouchGallerySerializable tg = (TouchGallerySerializable) getIntent()
				.getSerializableExtra("touchGalleryItems");
		items = tg.getItems();
		tv_gallery_index = (TextView) findViewById(R.id.tv_gallery_index);
		ViewPager viewPager = (ViewPager) findViewById(R.id.vp_gallery);
		viewPager.setAdapter(new GalleryAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		viewPager.setCurrentItem(tg.getClickIndex());
		showIndex(tg.getClickIndex());
	}

	private void showIndex(int position) {
		tv_gallery_index.setText((position + 1) + "/" + items.size());
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	private class GalleryAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(TouchGalleryActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(TouchGalleryActivity.this);
			ImageLoader.getInstance().displayImage(items.get(position), imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
