/*
 * All fields except keyword are fixed by the constructor: title, link, bitmap, text and image URL.
 * keyword stays null until setKeyword is called. The ready bitmap and the image's URL are kept as
 * separate fields.
 */
package com.android.mainbo.bean;

import android.graphics.Bitmap;

/**
 * 分享的内容：标题、链接、图片（位图与地址）、正文和关键字。
 */
public class ShareContent {
	private String title;
	private String url;
	private Bitmap image;
	private String text;
	private String imageUrl;
	private String keyword;

	public ShareContent(String title, String url, Bitmap image, String text,
			String imageUrl) {
		this.title = title;
		this.url = url;
		this.image = image;
		this.text = text;
		this.imageUrl = imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public Bitmap getImage() {
		return image;
	}

	public String getText() {
		return text;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
