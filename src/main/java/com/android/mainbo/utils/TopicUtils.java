/*
 * Builds placeholder reply beans from text the current user just typed, so they exist before any
 * server copy does. Both methods read the nickname from SharedPreferencesUtils, fix every id at
 * zero and stamp the creation time from the device clock. createReplyBean also copies the stored
 * head image and puts one shared User object into both the reply and the list entry.
 */
package com.android.mainbo.utils;

import com.android.mainbo.bean.TopicReplyList;
import com.android.mainbo.bean.User;
import com.android.mainbo.bean.UserExpand;
import com.android.mainbo.bean.reply;
import com.android.mainbo.bean.replyExpand;
import com.android.mainbo.bean.replyToReply;
import com.android.mainbo.bean.replyToReplyMsg;

public class TopicUtils {

	public static TopicReplyList createReplyBean(String replyContent) {

		String nickname = SharedPreferencesUtils.getInstance().getString(
				"NICKNAME", "");
		String headimg = SharedPreferencesUtils.getInstance().getString(
				"USER_HEAD_IMG", "");
		
		User user = new User();
		// Ids are fixed at zero; only the name and image come from stored preferences.
		user.setId(0L);
		user.setUserid(0);
		user.setNickName(nickname);
		user.setHeadimg(headimg);
		user.setFaceBig(headimg);
		
		reply replyBean = new reply();
		replyBean.setId(0); 
		replyBean.setContentText(replyContent); 
		// The creation time uses year-month-day and 24-hour hours:minutes:seconds, read from the
		// device clock.
		replyBean.setCreateTime(Utils.getNowTime("yyyy-MM-dd HH:mm:ss"));
		replyBean.setIsAnnex(0);
		replyBean.user = user;
		
		replyExpand replyExpandBean = new replyExpand();
		replyExpandBean.setZan(0);
		replyExpandBean.setMessages(0);
		
		UserExpand userExpendBean = new UserExpand();
		
		TopicReplyList topicBean = new TopicReplyList();
		topicBean.setMessageCount(0);
		topicBean.setId(0);
		topicBean.setId(0);
		
		topicBean.setReply(replyBean);
		topicBean.setReplyExpand(replyExpandBean);
		topicBean.setUser(user);
		topicBean.setUserExpand(userExpendBean);
		return topicBean;
	}
	/**
	 * Lighter variant for a reply to a reply: the user carries only the nickname, with no head
	 * image, and the text goes into a replyToReplyMsg.
	 */
	public static replyToReply createReplyToReplyBean(String replyContent) {

		String nickname = SharedPreferencesUtils.getInstance().getString(
				"NICKNAME", "");
		replyToReply replyBean = new replyToReply();
		replyToReplyMsg message=new replyToReplyMsg();
		User user = new User();
		user.setId(0L);
		user.setUserid(0);
		user.setNickName(nickname);
		message.setContent(replyContent);
		message.setCreateTime(Utils.getNowTime("yyyy-MM-dd HH:mm:ss"));
		replyBean.setUser(user);
		replyBean.setMessage(message);
		return replyBean;
	}
}
