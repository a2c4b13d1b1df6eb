/*
 * Receives messages from MsgCenter: the sender (null when sent through fireNull), the message name
 * and any extra arguments.
 */
package com.android.mainbo.msg;

/**
 * 消息监听者，见MsgCenter
 */
public interface MsgListener {
	void onMsg(Object sender, String msg, Object... args);
}
