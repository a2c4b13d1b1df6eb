package com.android.mainbo.bean;

/**
 * 私信（JSON 键 "letter"）。
 */
public class letter extends ResponseObject {
	public int id;
	public String content;
	public int creatorId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(int creatorId) {
		this.creatorId = creatorId;
	}
}
