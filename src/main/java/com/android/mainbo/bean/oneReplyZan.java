/*
 * Bean pairing a reply and its replyExpand data with a User and an id, and nested inside list as
 * its oneReplyZan field. It has public fields with getters and setters, and the inherited toString
 * prints them as JSON.
 */
package com.android.mainbo.bean;

public class oneReplyZan extends ResponseObject {
	public reply reply;
	public replyExpand replyExpand;
	public User user;
	public int id;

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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
