/*
 * Copies a user's profile fields and the fight, follows and fans counters of its expansion into a
 * new User. It then stores that User through UserDbHelper.save, which updates the row with the
 * same id or inserts one.
 */
package com.android.mainbo.db.utils;

import android.content.Context;

import com.android.mainbo.bean.User;
import com.android.mainbo.bean.UserExpand;
import com.android.mainbo.db.helper.UserDbHelper;

public class DbUtils {
	

	/**
	 * 映射到db对象中
	 * @param context
	 * @param userBean
	 * @param userExpandBean
	 */
	public static void insertToUserDb(Context context, User userBean,
			UserExpand userExpandBean) {
		User user = null;
		if (userBean != null) {
			user = new User();
			user.setId(userBean.getId());
			user.setCreateTime(userBean.getCreateTime());
			user.setEmail(userBean.getEmail());
			user.setFaceBig(userBean.getFaceBig());
			user.setFaceMiddle(userBean.getFaceMiddle());
			user.setFaceSmall(userBean.getFaceSmall());
			user.setGender(userBean.getGender());
			user.setGrade(userBean.getGrade());
			user.setNickName(userBean.getNickName());
			user.setPassword(userBean.getPassword());
			user.setPhone(userBean.getPhone());
			user.setPosition(userBean.getPosition());
			user.setSex(userBean.getSex());
			user.setUsername(userBean.getUsername());
			user.setUserid(userBean.getUserid());
		}
		// Without a userBean nothing is copied and save receives null, which it ignores. A missing
		// userExpandBean leaves fight, follows and fans unset.
		if (user != null && userExpandBean != null) {
			user.setFight(userExpandBean.getFight());
			user.setFollows(userExpandBean.getFollows());
			user.setFans(userExpandBean.getFans());
		}

		UserDbHelper.getInstance(context).save(user);
	}
}
