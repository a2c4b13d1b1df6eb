/*
 * One reply to a topic: text, time, an attachment flag and string, image addresses and the
 * replying user as a nested User. getImgListSize lets callers count images without their own null
 * check.
 */
package com.android.mainbo.bean;

import java.util.List;

/**
 * 话题的一条回复（"reply"）。
 */
public class reply extends ResponseObject {
	public int id;
	public String contentText;
	public String createTime;
	public int isAnnex;
	public String annex;
	public List<String> imgList;
	public User user;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContentText() {
		return contentText;
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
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

	public List<String> getImgList() {
		return imgList;
	}

	/** 图片数，按 imgList 算 */
	public int getImgListSize() {
		// A missing imgList (null) counts as 0 images rather than throwing.
		return imgList == null ? 0 : imgList.size();
	}
}
