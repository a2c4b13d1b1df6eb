/*
 * Nickname and username of one invited user, both plain public fields.
 */
package com.android.mainbo.bean;

/**
 * 被邀请回答的用户。
 */
public class inviteUserList extends ResponseObject {
	public String nickName;
	public String username;
}
