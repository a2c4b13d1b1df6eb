package com.android.mainbo.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 用其他应用打开文件，类型按扩展名定
 */
public class CallOtherOpenFile {

	public static void openFile(Context context, File file) {
		String suffix = FileUtils.getSuffix(file.getName());
		// The suffix includes the dot, so requiring length above 1 rules out "" and a bare ".".
		// For example, "Report.PDF" gives ".PDF", and "pdf" is looked up.
		String type = suffix.length() > 1 ? MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension(suffix.substring(1).toLowerCase()) : null;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type != null ? type : "*/*");
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showToast(context, "没有能打开此文件的应用");
		}
	}
}
