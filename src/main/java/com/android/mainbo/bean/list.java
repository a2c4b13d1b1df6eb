/*
 * Bean for one item of a list response. It gathers a message with its creator and receiver, a
 * topic with its TopicReplyList entries, inviteUserList entries, tags, a oneReplyZan entry, and a
 * set of flags and ids. Each field is public and has a plain getter and setter, so both routes see
 * the same value. The inherited toString prints the whole nested graph as JSON.
 */
package com.android.mainbo.bean;

import java.util.List;

public class list extends ResponseObject {
	public int id;
	/**
	 * Held as a String here, while replyList keeps the same name as a boolean, so values cannot be
	 * copied between the two beans without conversion.
	 */
	public String curUserIsCreator;
	public message message;
	public creator creator;
	public receiver receiver;
	/**
	 * containUnReadMsg, curUserfollowOther and isUnread are primitives, so a bean whose flags were
	 * never set reports false rather than null.
	 */
	public boolean containUnReadMsg;
	public boolean curUserfollowOther;
	public int creatorFighter;
	/**
	 * The accessors are isUnread() and setUnread(), but default Gson keys on the field name, so
	 * the JSON property is isUnread.
	 */
	public boolean isUnread;
	public topic topic;
	/**
	 * List fields stay null until set, so callers must check them before iterating.
	 */
	public List<inviteUserList> inviteUserList;
	public expand expand;
	public User user;
	/**
	 * Each element is a full TopicReplyList carrying its own User and UserExpand, so toString
	 * output grows with the number of replies.
	 */
	public List<TopicReplyList> topicReplyList;
	public String states;
	public String subjects;
	public String versions;
	public teaching teaching;
	public oneReplyZan oneReplyZan;
	public String content;
	public int creatorId;
	/**
	 * When never set, type, uid, status, creatorId and id hold 0, which cannot be told apart from
	 * a real value of 0.
	 */
	public int type;
	/**
	 * Kept as a raw String, with no parsing or time zone applied in this bean.
	 */
	public String createTime;
	public int uid;
	public int status;
	/**
	 * The element type is tags, and the field is reached through getTagList and setTagList.
	 */
	public List<tags> tagList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCurUserIsCreator() {
		return curUserIsCreator;
	}

	public void setCurUserIsCreator(String curUserIsCreator) {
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

	public receiver getReceiver() {
		return receiver;
	}

	public void setReceiver(receiver receiver) {
		this.receiver = receiver;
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

	public int getCreatorFighter() {
		return creatorFighter;
	}

	public void setCreatorFighter(int creatorFighter) {
		this.creatorFighter = creatorFighter;
	}

	public boolean isUnread() {
		return isUnread;
	}

	/**
	 * The setter drops the 'is' prefix while the getter keeps it, so JavaBeans tools see a boolean
	 * property named unread, not isUnread.
	 */
	public void setUnread(boolean isUnread) {
		this.isUnread = isUnread;
	}

	public topic getTopic() {
		return topic;
	}

	public void setTopic(topic topic) {
		this.topic = topic;
	}

	public List<inviteUserList> getInviteUserList() {
		return inviteUserList;
	}

	public void setInviteUserList(List<inviteUserList> inviteUserList) {
		this.inviteUserList = inviteUserList;
	}

	public expand getExpand() {
		return expand;
	}

	public void setExpand(expand expand) {
		this.expand = expand;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public List<TopicReplyList> getTopicReplyList() {
		return topicReplyList;
	}

	public void setTopicReplyList(List<TopicReplyList> topicReplyList) {
		this.topicReplyList = topicReplyList;
	}

	public String getStates() {
		return states;
	}

	public void setStates(String states) {
		this.states = states;
	}

	public String getSubjects() {
		return subjects;
	}

	public void setSubjects(String subjects) {
		this.subjects = subjects;
	}

	public String getVersions() {
		return versions;
	}

	public void setVersions(String versions) {
		this.versions = versions;
	}

	public teaching getTeaching() {
		return teaching;
	}

	public void setTeaching(teaching teaching) {
		this.teaching = teaching;
	}

	public oneReplyZan getOneReplyZan() {
		return oneReplyZan;
	}

	public void setOneReplyZan(oneReplyZan oneReplyZan) {
		this.oneReplyZan = oneReplyZan;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(int creatorId) {
		this.creatorId = creatorId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<tags> getTagList() {
		return tagList;
	}

	public void setTagList(List<tags> tagList) {
		this.tagList = tagList;
	}

}
