/*
 * Counts for one reply; the fields are public ints, so they read 0 when absent and can also be
 * changed through the setters.
 */
package com.android.mainbo.bean;

/**
 * 回复的统计数据：zan 点赞数，messages 回复的回复数。
 */
public class replyExpand extends ResponseObject {
	public int zan;
	public int messages;

	public int getZan() {
		return zan;
	}

	public void setZan(int zan) {
		this.zan = zan;
	}

	public void setMessages(int messages) {
		this.messages = messages;
	}
}
