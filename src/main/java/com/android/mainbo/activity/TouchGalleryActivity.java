/*
 * Reads a TouchGallerySerializable from the "touchGalleryItems" extra and shows its image URLs one
 * per ViewPager page through Universal Image Loader. The pager opens at the clicked index.
 */
package com.android.mainbo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.mainbo.bean.TouchGallerySerializable;
import com.android.mainbo.ziyue.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 看大图：左右滑动切换，从被点的那张开始
 */
public class TouchGalleryActivity extends Activity {

	private List<String> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_touch_gallery);
		TouchGallerySerializable tg = (TouchGallerySerializable) getIntent()
				.getSerializableExtra("touchGalleryItems");
		items = tg.getItems();
		ViewPager viewPager = (ViewPager) findViewById(R.id.vp_gallery);
		viewPager.setAdapter(new GalleryAdapter());
		// Called after setAdapter because ViewPager ignores setCurrentItem while it has no
		// adapter. An index outside the list is clamped.
		viewPager.setCurrentItem(tg.getClickIndex());
	}

	private class GalleryAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page gets a new ImageView, which destroyItem removes when the page leaves the
			// range ViewPager keeps.
			ImageView imageView = new ImageView(TouchGalleryActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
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
