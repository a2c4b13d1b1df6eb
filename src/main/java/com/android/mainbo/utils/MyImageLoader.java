/*
 * Shared Universal Image Loader settings: the loader singleton plus three option sets. Each set
 * uses one placeholder drawable for stubs, empty URIs, failures and loading, and caches in memory
 * and on disk.
 */
package com.android.mainbo.utils;

import com.android.mainbo.ziyue.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class MyImageLoader {
	/**
	 * Small placeholder, with corners rounded at a radius of 10 pixels.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.topic_default_small_image)
			.showImageForEmptyUri(R.drawable.topic_default_small_image)
			.showImageOnFail(R.drawable.topic_default_small_image)
			.showImageOnLoading(R.drawable.topic_default_small_image)
			.cacheInMemory(true).cacheOnDisc(true)
			.displayer(new RoundedBitmapDisplayer(10)).build();
	/**
	 * The library needs init with a configuration before this singleton can display anything.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Big placeholder; a 150-pixel corner radius makes views up to about 300 pixels wide look
	 * circular.
	 */
	public static DisplayImageOptions Circleoptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.topic_default_big_image)
			.showImageForEmptyUri(R.drawable.topic_default_big_image)
			.showImageOnFail(R.drawable.topic_default_big_image)
			.showImageOnLoading(R.drawable.topic_default_big_image)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.displayer(new RoundedBitmapDisplayer(150))
			.build();
	/**
	 * No displayer is set, so images keep square corners under the library's default displayer.
	 */
	public static DisplayImageOptions ViewPageroptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.topic_default_big_image)
			.showImageForEmptyUri(R.drawable.topic_default_big_image)
			.showImageOnFail(R.drawable.topic_default_big_image)
			.showImageOnLoading(R.drawable.topic_default_big_image)
			.cacheInMemory(true).cacheOnDisc(true).build();
}
