/*
 * Bean holding an id, a reply with its replyExpand data, a User with its UserExpand data, and an
 * int messageCount. Every field is public and has a plain getter and setter. The Gson call in the
 * inherited toString walks these fields directly, not the getters.
 */
package com.android.mainbo.bean;

public class TopicReplyList extends ResponseObject {
	public int id;
	public reply reply;
	public replyExpand replyExpand;
	public User user;
	public UserExpand userExpand;
	public int messageCount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public reply getReply() {
		return reply;
	}

	public void setReply(reply reply) {
		this.reply = reply;
	}

	public replyExpand getReplyExpand() {
		return replyExpand;
	}

	public void setReplyExpand(replyExpand replyExpand) {
		this.replyExpand = replyExpand;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public UserExpand getUserExpand() {
		return userExpand;
	}

	public void setUserExpand(UserExpand userExpand) {
		this.userExpand = userExpand;
	}

	public int getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

}
