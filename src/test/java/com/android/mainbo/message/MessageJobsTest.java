/*
 * Drives the message screens against the test server, seeding letters and reminders with call and
 * reading rows back through the list adapters. The shared helpers are messages, delete, confirm,
 * send and position. delete relies on the long-press having shown an alert dialog, and position
 * builds every row anew so it reflects the adapter's current data. Deletes made offline are
 * expected to leave their rows in place.
 */
package com.android.mainbo.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.mainbo.JobTest;
import com.android.mainbo.activity.ChatActivity;
import com.android.mainbo.activity.HomeActivity;
import com.android.mainbo.activity.UserInfoMenuActivity;
import com.android.mainbo.ziyue.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Private letters, chat, reminders (MessageFragment's two tabs) and MainActivity's message button. */
public class MessageJobsTest extends JobTest {

	/** The unread dot shows for an unread letter only; long-press delete; a row opens the conversation. */
	@Test
	public void privateLetters() throws Exception {
		String unread = "未读的信", read = "读过的信";
		// Users 3 and 2 write to user 1, and letter_view by user 1 marks only the second letter
		// read.
		call("letter_send", "creatorId", 3, "receiverId", 1, "content", unread);
		int readId = call("letter_send", "creatorId", 2, "receiverId", 1, "content", read).getInt("letterId");
		call("letter_view", "uid", 1, "id", readId);
		HomeActivity home = messages(1, R.id.chatlist_listview);
		ListView lv = (ListView) home.findViewById(R.id.chatlist_listview);
		// Rows are located by their text, so the checks do not depend on list order.
		View row = lv.getAdapter().getView(position(lv, unread), null, lv);
		// User 3's nickname on the test server shows as "张老师".
		assertEquals("张老师", ((TextView) row.findViewById(R.id.tv_username)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.isunread_tv).getVisibility());
		assertEquals(View.GONE, lv.getAdapter().getView(position(lv, read), null, lv).findViewById(R.id.isunread_tv).getVisibility());

		// The row goes right away; waitFor then confirms that the server dropped the letter too.
		delete(lv, position(lv, read));
		settle();
		assertEquals(-1, position(lv, read));
		waitFor(() -> !call("letter_list", "uid", 1).toString().contains(read));
		// An offline delete must keep the unread row, which sits at position 0 now that the read
		// one is gone.
		offline(() -> delete(lv, position(lv, unread)));
		assertEquals(0, position(lv, unread));

		// The item listener is given only a position, not a row view.
		lv.performItemClick(null, position(lv, unread), 0);
		ChatActivity chat = next(home, ChatActivity.class);
		ListView chatList = (ListView) chat.findViewById(R.id.chat_lv);
		// The chat list gets its adapter once the conversation has loaded.
		waitFor(() -> chatList.getAdapter() != null);
		assertEquals(unread, ((TextView) chat.findViewById(R.id.tv_chatcontent)).getText().toString());
	}

	/** A new letter from another user's hub, then a reply in the open chat: shown once, addressed to the other party. */
	@Test
	public void chat() throws Exception {
		loggedInAs(1);
		// User 1 opens user 2's hub and writes from there.
		Intent hub = new Intent().putExtra("uid", 2);
		UserInfoMenuActivity user = open(UserInfoMenuActivity.class, hub);
		user.findViewById(R.id.message_img).performClick();
		ChatActivity chat = next(user, ChatActivity.class);
		ListView chatList = (ListView) chat.findViewById(R.id.chat_lv);
		String first = "第一封", reply = "回信";
		send(chat, first);
		waitFor(() -> chatList.getAdapter() != null);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertEquals(first, ((TextView) chat.findViewById(R.id.tv_chatcontent)).getText().toString());

		send(chat, reply);
		// Waits for the reply; a count of exactly 2 shows it was added once, not duplicated.
		waitFor(() -> chatList.getAdapter().getCount() > 1);
		assertEquals(2, chatList.getAdapter().getCount());
		assertEquals(1, position(chatList, reply));
		// The newest reminder for user 2 shows the reply reached the other party; "李老师" is user
		// 1's nickname on the test server.
		JSONArray reminders = call("remind_list", "uid", 2).getJSONArray("list");
		assertEquals("李老师 回复了你的私信", reminders.getJSONObject(0).getString("content"));
	}

	/** Reminders made for a reply, an invitation and a letter; long-press delete removes the tapped one. */
	@Test
	public void notifications() throws Exception {
		String title = "新话题";
		// A reply, an invitation through "uids" and a letter from user 3 each give user 2 one
		// reminder.
		call("topic_reply", "uid", 3, "id", 2, "content", "hi");
		call("topic_publish", "uid", 3, "title", title, "content", "c", "tag", "x", "uids", 2);
		call("letter_send", "creatorId", 3, "receiverId", 2, "content", "hello");
		HomeActivity home = messages(2, R.id.notify_listview);
		// Switches MessageFragment to its reminders tab.
		home.findViewById(R.id.tv_notify).performClick();
		ListView lv = (ListView) home.findViewById(R.id.notify_listview);
		// Expected newest first: letter, invitation, then reply.
		String[] shown = {"张老师 给你发了私信", "张老师 邀请你回答《" + title + "》", "张老师 回复了你的话题《七年级有理数复习课的设计》"};
		for (int i = 0; i < 3; i++) {
			assertEquals(shown[i], ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_content)).getText());
		}
		// Deletes the middle row, the invitation, so the check below shows the tapped row went and
		// the others stayed.
		delete(lv, 1);
		settle();
		assertEquals(-1, position(lv, shown[1]));
		waitFor(() -> !call("remind_list", "uid", 2).toString().contains(title));
		String left = call("remind_list", "uid", 2).toString();
		assertTrue(left.contains(shown[0]) && left.contains(shown[2]));
		// Offline, the first reminder must survive its delete.
		offline(() -> delete(lv, 0));
		assertEquals(0, position(lv, shown[0]));
	}

	/** Send tapped in a conversation that failed to load sends nothing and keeps the text. */
	@Test
	public void sendInChatNotLoaded() throws Exception {
		int id = call("letter_send", "creatorId", 2, "receiverId", 1, "content", "在吗").getInt("letterId");
		loggedInAs(1);
		Intent intent = new Intent().putExtra("receiverid", 1).putExtra("message_id", id);
		ChatActivity[] chat = new ChatActivity[1];
		// Building the chat offline makes the conversation load fail; the one-element array lets
		// the lambda hand back the activity.
		offline(() -> chat[0] = Robolectric.buildActivity(ChatActivity.class, intent).setup().get());
		send(chat[0], "在");
		settle();
		assertEquals("在", text(chat[0].getWindow().getDecorView(), R.id.text_editor));
		// An empty replyList on the server proves nothing was sent.
		assertEquals(0, call("letter_view", "uid", 2, "id", id).getJSONArray("replyList").length());
	}

	/** MainActivity's "消息" button shows MessageActivity in a HomeActivity, whose menu button toggles the side menu. */
	@Test
	public void messageActivityFromMainActivity() throws Exception {
		loggedInAs(1);
		HomeActivity home = fromMainMenu("消息", HomeActivity.class);
		waitFor(() -> home.findViewById(R.id.chatlist_listview) != null
				&& ((ListView) home.findViewById(R.id.chatlist_listview)).getAdapter() != null);
		// Visible reminder tabs show that MessageFragment sits inside the HomeActivity.
		assertTrue(home.findViewById(R.id.tv_notify).isShown());
		home.findViewById(R.id.left_back_lay).performClick();
		assertTrue(home.findViewById(R.id.menu_frame).isShown());
	}

	/** Logged in as uid, from the start to the side menu's "私信" (MessageFragment), until list has loaded. */
	private HomeActivity messages(int uid, int list) throws Exception {
		loggedInAs(uid);
		HomeActivity home = home();
		home.findViewById(R.id.privatemsg_rv).performClick();
		// Waits until the list exists and has an adapter, meaning its data has loaded.
		waitFor(() -> home.findViewById(list) != null && ((ListView) home.findViewById(list)).getAdapter() != null);
		return home;
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the confirm click posted before the caller
		// continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Long-presses row at and confirms the delete. */
	private static void delete(ListView lv, int at) {
		// Calls the long-click listener directly with a null view, so it acts on the position
		// only.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, at, 0);
		confirm();
	}

	private static void send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.text_editor)).setText(text);
		chat.findViewById(R.id.send_image).performClick();
	}

	/** The position of the row that shows text, -1 when none does. */
	private static int position(ListView lv, String text) {
		Adapter adapter = lv.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A non-null match means that row displays the text.
			if (withText(adapter.getView(i, null, lv), text) != null) {
				return i;
			}
		}
		return -1;
	}
}
