/*
 * Helpers for decoding, saving and shrinking bitmaps and for reading photo orientation. Three
 * places are used for storage. saveImage, getBitmap and getDrawable share file names in the app's
 * private files folder. getSelfDir gives an images folder on external storage. saveBitmapToFile
 * writes to any path. Size is reduced either by lowering JPEG quality in compressImage or by
 * power-of-two subsampling in extractThumbNail.
 */
package com.android.mainbo.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片工具。saveImage/getBitmap/getDrawable 读写应用私有目录中的文件。
 */
public class ImageUtils {

	/** 缩略图最长边的像素 */
	private static final int THUMB_SIZE = 800;

	public static String getImagePath(Uri uri, Activity activity) {
		return Utils.getPicPathFromUri(uri, activity);
	}

	public static Bitmap getBitmapByPath(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 读取saveImage保存的图片，没有时为null
	 */
	public static Bitmap getBitmap(Context context, String fileName) {
		return BitmapFactory.decodeFile(new File(context.getFilesDir(), fileName).getPath());
	}

	public static Drawable getDrawable(Context context, String fileName) {
		return new BitmapDrawable(context.getResources(), getBitmap(context, fileName));
	}

	/**
	 * 以JPEG保存到应用私有目录
	 */
	public static void saveImage(Context context, String fileName, Bitmap bitmap)
			throws IOException {
		OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		try {
			// Quality 100 keeps the most detail. The finally block closes the stream even when
			// compress throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} finally {
			out.close();
		}
	}

	/**
	 * 逐步降低JPEG质量，直到不大于100KB
	 */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Each pass lowers quality by 10 and re-encodes the original bitmap. The loop stops at
		// quality 10 even if the data is still over 100 KB. For example, 180 KB at 100, then 120
		// KB at 90, then 95 KB at 80 stops at 80.
		while (out.size() > 100 * 1024 && quality > 10) {
			out.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		// The result is decoded back from the compressed bytes, so it keeps the same pixel size
		// but carries the JPEG loss.
		return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
	}

	/**
	 * 照片的旋转角度（0、90、180、270）
	 */
	public static int readPictureDegree(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Any other orientation value, including the flipped ones, and a failure to read the file
		// both give 0.
		return 0;
	}

	/**
	 * 应用在SD卡上存放图片的目录
	 */
	public static String getSelfDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "ziyue/images");
		// mkdirs creates any missing parent folders and leaves an existing folder as it is.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static void saveBitmapToFile(Bitmap bitmap, String path) {
		try {
			OutputStream out = new FileOutputStream(path);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按比例缩小，最长边不超过THUMB_SIZE
	 */
	public static Bitmap extractThumbNail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample doubles until the longest side divided by it is at most 800. For 3000×2000:
		// 3000/1 = 3000, 3000/2 = 1500, 3000/4 = 750, so the sample is 4 and the result is about
		// 750×500.
		while (Math.max(options.outWidth, options.outHeight) / sample > THUMB_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
