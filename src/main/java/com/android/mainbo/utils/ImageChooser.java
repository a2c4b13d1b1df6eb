/*
 * Builds the intents for picking, photographing and cropping an image. getCameraIntent is the only
 * method that sets the photo path. Each call makes a new timestamped file name under
 * ImageUtils.getSelfDir(), so getImgPath reports the path from the most recent camera intent.
 */
package com.android.mainbo.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 选图、拍照、裁剪的Intent。拍照的图片存到getImgPath()。
 */
public class ImageChooser {

	private String imgPath;

	/**
	 * 不用activity（MyDataFragment在字段初始化时传入的还是null）
	 */
	public ImageChooser(Activity activity) {
	}

	public Intent getSelPictureIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		return intent;
	}

	public Intent getCameraIntent() {
		imgPath = new File(ImageUtils.getSelfDir(), System.currentTimeMillis() + ".jpg").getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT asks the camera app to write the full-size photo to this file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imgPath)));
		return intent;
	}

	/**
	 * Null until getCameraIntent has been called.
	 */
	public String getImgPath() {
		return imgPath;
	}

	/**
	 * 裁剪，结果位图在返回Intent的"data"中
	 */
	public static Intent getCropImgIntent(Uri uri, int aspectX, int aspectY,
			int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("return-data", true);
		return intent;
	}
}
