/*
 * Pairs the replying User with its replyToReplyMsg content; either one is null if the JSON lacks
 * that key.
 */
package com.android.mainbo.bean;

/**
 * 回复的回复：作者 user 与内容 message。
 */
public class replyToReply extends ResponseObject {
	public User user;
	public replyToReplyMsg message;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public replyToReplyMsg getMessage() {
		return message;
	}

	public void setMessage(replyToReplyMsg message) {
		this.message = message;
	}
}
