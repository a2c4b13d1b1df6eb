/*
 * One saved draft with its owner's uid, a title, the content in two forms and a status, stored
 * through greenDAO.
 */
package com.android.mainbo.bean;

/**
 * 话题/回复草稿。greenDAO实体，映射到表 "TOPIC_DRAFT"（见 TopicDraftDao）。
 */
public class TopicDraft {

	/**
	 * Boxed, so it can be null for a draft that has no row yet.
	 */
	private Long id;
	private int uid;
	private String title;
	private String content;
	private String contentText;
	/**
	 * Boxed, so unlike uid it can be null rather than 0.
	 */
	private Integer status;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContentText() {
		return contentText;
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
