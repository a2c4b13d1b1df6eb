/*
 * Holds the avatar URL, nickname, teaching details and user id for one row of the follow list or,
 * through MyFansAdapter, the fan list.
 */
package com.android.mainbo.bean;

/**
 * 关注/粉丝列表的一项，由 JSON 手工填写：user.faceBig、user.nickName、states、subjects、versions、user.id。
 */
public class MyFollow {
	private String headImgUrl;
	private String nickName;
	private String phase;
	private String subject;
	private String version;
	/**
	 * Reads 0 until it is set.
	 */
	private int userId;

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhase() {
		return phase;
	}

	public void setPhase(String phase) {
		this.phase = phase;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
