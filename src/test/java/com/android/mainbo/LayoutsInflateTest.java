/*
 * Inflates each layout in LAYOUTS inside a themed application context and collects every failure
 * instead of stopping at the first. A single run therefore reports all broken layouts at once, by
 * resource name and exception, in one assertion.
 */
package com.android.mainbo;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.android.mainbo.ziyue.R;

/**
 * Every layout the code inflates must inflate, with its custom and library views.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

	/**
	 * Only the layouts listed here are checked, so a new layout must be added to this array to be
	 * covered.
	 */
	private static final int[] LAYOUTS = {
			R.layout.activity_annex, R.layout.activity_chat, R.layout.activity_choose_person,
			R.layout.activity_choose_tag, R.layout.activity_choose_tag_by_login, R.layout.activity_concerned_topic,
			R.layout.activity_feedback, R.layout.activity_login, R.layout.activity_main, R.layout.activity_message,
			R.layout.activity_my_follow, R.layout.activity_myanswer, R.layout.activity_mydata,
			R.layout.activity_myfans, R.layout.activity_myinfomenu, R.layout.activity_push_hot_topic,
			R.layout.activity_register, R.layout.activity_register2, R.layout.activity_reply_to_reply,
			R.layout.activity_setting_browse, R.layout.activity_setting_feedback, R.layout.activity_topic_detail,
			R.layout.activity_topic_detail_reply, R.layout.activity_user_info, R.layout.activity_userinfo_edit,
			R.layout.activity_welcome, R.layout.fragment_answers_for_invitingme, R.layout.fragment_my_follow,
			R.layout.fragment_my_invite_topic, R.layout.fragment_notify, R.layout.fragment_private_message,
			R.layout.fragment_setting_app, R.layout.home_page_item_layout, R.layout.home_page_layout,
			R.layout.homepage_channel_layout, R.layout.im_item_msg_left, R.layout.im_item_msg_right,
			R.layout.item_choose_person, R.layout.item_my_inviting_question, R.layout.item_progressbar,
			R.layout.item_setting_loc, R.layout.item_topic_detail_reply, R.layout.item_topic_detail_reply1,
			R.layout.item_topic_detail_reply2, R.layout.item_topic_detail_reply3, R.layout.msglist_item_layout,
			R.layout.my_follow_item_layout, R.layout.myanswer_item_layout, R.layout.popwindow_layout,
			R.layout.sendtopic_layout, R.layout.sharemenu_layout, R.layout.souyue_toast,
			R.layout.topic_list_item_nopic, R.layout.topic_list_item_pic1, R.layout.topic_list_item_pic2,
			R.layout.topic_list_item_pic3 };

	@Test
	public void everyLayoutInflates() {
		// A theme is supplied so views that read theme attributes while inflating get values from
		// it.
		Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
				android.R.style.Theme_Light_NoTitleBar);
		LayoutInflater inflater = LayoutInflater.from(context);
		List<String> failed = new ArrayList<String>();
		for (int id : LAYOUTS) {
			try {
				// A throwaway FrameLayout parent lets the root's layout attributes resolve, and
				// false keeps the inflated view detached from it.
				inflater.inflate(id, new FrameLayout(context), false);
			} catch (RuntimeException e) {
				failed.add(context.getResources().getResourceEntryName(id) + ": " + e);
			}
		}
		// The message lists entries such as "activity_chat: " followed by the exception text, one
		// for each failing layout.
		assertTrue("layouts that do not inflate: " + failed, failed.isEmpty());
	}
}
