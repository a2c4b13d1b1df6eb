/*
 * Receiver of a private letter: id, nickname and large avatar address, filled from JSON by field
 * name.
 */
package com.android.mainbo.bean;

/**
 * 私信的接收者（一个用户）。
 */
public class receiver extends ResponseObject {
	public int id;
	public String nickName;
	public String faceBig;

	public int getId() {
		return id;
	}

	public String getNickName() {
		return nickName;
	}

	public String getFaceBig() {
		return faceBig;
	}
}
