/*
 * Follower and reply counts of a topic; each is 0 when its key is missing.
 */
package com.android.mainbo.bean;

/**
 * 话题的统计数据（列表项的 "expand"）。
 */
public class expand extends ResponseObject {
	public int follows;
	public int replys;

	public int getFollows() {
		return follows;
	}

	public int getReplys() {
		return replys;
	}
}
