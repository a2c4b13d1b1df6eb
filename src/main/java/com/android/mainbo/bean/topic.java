/*
 * A topic with title, text, tag, attachment flag and string, image addresses and a date string.
 * imgSize is a separate field filled from JSON; nothing in this class recomputes it from imgList,
 * so code that edits imgList has to update it as well.
 */
package com.android.mainbo.bean;

import java.util.List;

/**
 * 话题（JSON 键 "topic"）。annex 形如 "名称,链接|名称,链接"，imgSize 为 imgList 的长度。
 */
public class topic extends ResponseObject {
	public int id;
	public String title;
	public String contentText;
	public String tag;
	public int isAnnex;
	public String annex;
	public int imgSize;
	public List<String> imgList;
	public String newDate;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContentText() {
		return contentText;
	}

	public String getAnnex() {
		return annex;
	}

	public List<String> getImgList() {
		return imgList;
	}

	public String getNewDate() {
		return newDate;
	}
}
