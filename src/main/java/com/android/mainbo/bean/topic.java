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

	public void setId(int id) {
		this.id = id;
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

	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getIsAnnex() {
		return isAnnex;
	}

	public void setIsAnnex(int isAnnex) {
		this.isAnnex = isAnnex;
	}

	public String getAnnex() {
		return annex;
	}

	public void setAnnex(String annex) {
		this.annex = annex;
	}

	public int getImgSize() {
		return imgSize;
	}

	public void setImgSize(int imgSize) {
		this.imgSize = imgSize;
	}

	public List<String> getImgList() {
		return imgList;
	}

	public void setImgList(List<String> imgList) {
		this.imgList = imgList;
	}

	public String getNewDate() {
		return newDate;
	}

	public void setNewDate(String newDate) {
		this.newDate = newDate;
	}
}
