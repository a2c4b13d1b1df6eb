/*
 * In-process message bus: a static map keyed by message name holds the listeners, addListener
 * appends one, removeListener drops one, and fireNull calls each listener for that name in the
 * order they were added, with a null sender. The map is a plain HashMap with no locking, so every
 * call has to stay on one thread.
 */
package com.android.mainbo.msg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用内的消息中心：按消息名登记监听者，发出消息时依次通知它们（在主线程使用）
 */
public class MsgCenter {

	/**
	 * Shared by all callers; a name's list is created on the first add and kept even after it
	 * becomes empty.
	 */
	private static final Map<String, List<MsgListener>> listeners = new HashMap<String, List<MsgListener>>();

	public static void addListener(MsgListener listener, String msg) {
		List<MsgListener> list = listeners.get(msg);
		if (list == null) {
			list = new ArrayList<MsgListener>();
			listeners.put(msg, list);
		}
		// There is no duplicate check, so adding the same listener twice makes it receive each
		// message twice.
		list.add(listener);
	}

	/**
	 * 注销监听者（登记它的界面销毁时）
	 */
	public static void removeListener(MsgListener listener, String msg) {
		List<MsgListener> list = listeners.get(msg);
		if (list != null) {
			// List.remove drops only the first matching entry, so a listener added twice needs two
			// removals.
			list.remove(listener);
		}
	}

	/**
	 * 发出消息，发送者为null
	 */
	public static void fireNull(String msg, Object... args) {
		// A message name with no list does nothing.
		List<MsgListener> list = listeners.get(msg);
		if (list != null) {
			for (MsgListener listener : list) {
				listener.onMsg(null, msg, args);
			}
		}
	}
}
