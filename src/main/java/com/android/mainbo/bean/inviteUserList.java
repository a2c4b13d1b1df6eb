package com.android.mainbo.bean;

/**
 * 被邀请回答的用户。
 */
public class inviteUserList extends ResponseObject {
	public String nickName;
	public String username;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
