/*
 * A private letter with its id, its text and the creatorId of whoever wrote it.
 */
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

	public String getContent() {
		return content;
	}

	public int getCreatorId() {
		return creatorId;
	}
}
