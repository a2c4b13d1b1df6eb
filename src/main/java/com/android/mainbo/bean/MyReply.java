/*
 * Holds an invited topic's title and the inviter's name, both set through setters.
 */
package com.android.mainbo.bean;

/**
 * 邀请我回答的话题：标题与邀请人。
 */
public class MyReply {
	private String title;
	private String username;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
