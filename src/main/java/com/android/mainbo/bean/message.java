/*
 * One message in a letter thread with id, text, creatorId and createTime; createTime stays the
 * string as sent, and nothing here parses it.
 */
package com.android.mainbo.bean;

/**
 * 私信会话的一条消息（"message"）。
 */
public class message extends ResponseObject {
	public int id;
	public String content;
	public int creatorId;
	public String createTime;

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public int getCreatorId() {
		return creatorId;
	}

	public String getCreateTime() {
		return createTime;
	}
}
