/*
 * Text and creation time of a reply to a reply, both kept as the received strings, with setters so
 * they can also be filled in locally.
 */
package com.android.mainbo.bean;

/**
 * 回复的回复的内容。
 */
public class replyToReplyMsg extends ResponseObject {
	public String content;
	public String createTime;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
