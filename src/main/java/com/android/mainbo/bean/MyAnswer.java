/*
 * Plain holder for one answer, its topic's id and title, and the zan count; each int field reads 0
 * until it is set.
 */
package com.android.mainbo.bean;

/**
 * 我的回答。
 */
public class MyAnswer {
	private int answerId;
	private String answer;
	private int topicId;
	private String title;
	private int zan;

	public void setAnswerId(int answerId) {
		this.answerId = answerId;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getZan() {
		return zan;
	}

	public void setZan(int zan) {
		this.zan = zan;
	}
}
