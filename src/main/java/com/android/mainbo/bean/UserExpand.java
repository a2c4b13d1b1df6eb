/*
 * Per-user counters fight, follows and fans from the "expand" object; each public int reads 0 when
 * its key is absent.
 */
package com.android.mainbo.bean;

/**
 * 用户的统计数据（JSON 键 "expand"）。
 */
public class UserExpand extends ResponseObject {
	public int fight;
	public int follows;
	public int fans;

	public int getFight() {
		return fight;
	}

	public int getFollows() {
		return follows;
	}

	public int getFans() {
		return fans;
	}
}
