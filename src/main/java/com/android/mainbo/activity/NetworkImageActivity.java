/*
 * Loads one image from BASE_URL's upload folder into a NetworkImageView. It uses a Volley
 * ImageLoader on the application's request queue, which keeps bitmaps in a small in-memory cache.
 */
package com.android.mainbo.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.LruCache;

import com.android.mainbo.MainApplication;
import com.android.mainbo.constants.AppConstants;
import com.android.mainbo.ziyue.R;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * Volley 示例：NetworkImageView 显示服务器上的一张图片
 */
public class NetworkImageActivity extends Activity {

	private static final String IMAGE_URL = AppConstants.BASE_URL + "upload/face1.png";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_image);
		// By default LruCache counts each entry as 1, so this cache holds up to four bitmaps. It
		// lasts only as long as this activity.
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4);
		ImageLoader imageLoader = new ImageLoader(MainApplication.getInstance().getRequestQueue(),
				new ImageLoader.ImageCache() {
					@Override
					public Bitmap getBitmap(String url) {
						return cache.get(url);
					}

					@Override
					public void putBitmap(String url, Bitmap bitmap) {
						cache.put(url, bitmap);
					}
				});
		NetworkImageView imageView = (NetworkImageView) findViewById(R.id.niv_image);
		// The same drawable is shown while loading and on failure.
		imageView.setDefaultImageResId(R.drawable.topic_default_big_image);
		imageView.setErrorImageResId(R.drawable.topic_default_big_image);
		imageView.setImageUrl(IMAGE_URL, imageLoader);
	}
}
