/*
 * Bean for one entry of a reply list: an id, a message and its creator, three per-user boolean
 * flags, and an int creatorFighter. Its fields are public and mirrored by getters and setters, and
 * the toString it inherits from ResponseObject prints them as JSON.
 */
package com.android.mainbo.bean;

public class replyList extends ResponseObject {
	public int id;
	/**
	 * A boolean here but a String in list, so the two beans cannot share values for this field
	 * without converting.
	 */
	public boolean curUserIsCreator;
	public message message;
	public creator creator;
	public boolean containUnReadMsg;
	public boolean curUserfollowOther;
	/**
	 * Default Gson names this JSON property isUnread after the field, though the getter is
	 * isUnread() and the setter is setUnread().
	 */
	public boolean isUnread;
	public int creatorFighter;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isCurUserIsCreator() {
		return curUserIsCreator;
	}

	public void setCurUserIsCreator(boolean curUserIsCreator) {
		this.curUserIsCreator = curUserIsCreator;
	}

	public message getMessage() {
		return message;
	}

	public void setMessage(message message) {
		this.message = message;
	}

	public creator getCreator() {
		return creator;
	}

	public void setCreator(creator creator) {
		this.creator = creator;
	}

	public boolean isContainUnReadMsg() {
		return containUnReadMsg;
	}

	public void setContainUnReadMsg(boolean containUnReadMsg) {
		this.containUnReadMsg = containUnReadMsg;
	}

	public boolean isCurUserfollowOther() {
		return curUserfollowOther;
	}

	public void setCurUserfollowOther(boolean curUserfollowOther) {
		this.curUserfollowOther = curUserfollowOther;
	}

	public boolean isUnread() {
		return isUnread;
	}

	public void setUnread(boolean isUnread) {
		this.isUnread = isUnread;
	}

	public int getCreatorFighter() {
		return creatorFighter;
	}

	public void setCreatorFighter(int creatorFighter) {
		this.creatorFighter = creatorFighter;
	}

}
