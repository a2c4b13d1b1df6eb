/*
 * Opens topics from the home list as a guest or a logged-in user and checks the detail screen,
 * replies, the reply thread, likes, sharing, the picture gallery and attachment download. homeRow
 * sets the shared home field, which openTopic and the gallery test then use to reach the started
 * screen. thread() logs in, opens topic 1 and returns the intent for the first reply's thread,
 * which each test turns into an activity itself. failedRefresh ends the reading tests by pulling
 * down while offline and checking that the list's count still matches its adapter.
 */
package com.android.mainbo.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.mainbo.JobTest;
import com.android.mainbo.activity.AnnexActivity;
import com.android.mainbo.activity.HomeActivity;
import com.android.mainbo.activity.LoginActivity;
import com.android.mainbo.activity.ReplyToReplyActivity;
import com.android.mainbo.activity.TopicDetailActivity;
import com.android.mainbo.activity.TopicDetailReplyActivity;
import com.android.mainbo.activity.TouchGalleryActivity;
import com.android.mainbo.activity.WelcomeActivity;
import com.android.mainbo.adapter.TopicDetailReplyAdapter;
import com.android.mainbo.bean.TopicReplyList;
import com.android.mainbo.bean.list;
import com.android.mainbo.utils.SharedPreferencesUtils;
import com.android.mainbo.utils.WXState;
import com.android.mainbo.ziyue.R;
import com.google.gson.Gson;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Topic jobs from the home list: read, reply, reply thread, share, pictures and attachments. */
public class TopicJobsTest extends JobTest {

	/**
	 * Set by each homeRow call and read afterwards to fetch the screen that the home list started.
	 */
	private HomeActivity home;

	/** WelcomeActivity (forwards a logged-in user, a guest taps 随便看看) → home list → the row of topic id. */
	private View homeRow(int id, boolean tap) throws Exception {
		home = home();
		ListView lv = list(home, R.id.homepage_listview);
		int pos = 1; // after the pull-to-refresh header
		// Rows are list beans; the loop walks forward from the first row after the header until
		// the topic id matches.
		while (((list) lv.getItemAtPosition(pos)).topic.id != id) {
			pos++;
		}
		if (tap) {
			lv.performItemClick(null, pos, 0);
		}
		// The row view is built so callers can tap an inner view, such as a picture, without
		// tapping the row.
		return lv.getAdapter().getView(pos, null, lv);
	}

	private TopicDetailActivity openTopic(int id) throws Exception {
		homeRow(id, true);
		return next(home, TopicDetailActivity.class); // with its replies (and the follow state)
	}

	/** A refresh of activity a's screen that gets no answer (offline): the list is told that its rows were cleared. */
	private static void failedRefresh(Activity a) throws Exception {
		// The pull-down must send at least one request, which fails because the device is offline.
		offline(() -> assertTrue("nothing sent", pullDown(a, R.id.scroll_view) > 0));
		ListView lv = (ListView) a.findViewById(R.id.lv_reply);
		// After the failed refresh, the list's count must still agree with its adapter.
		assertEquals(lv.getAdapter().getCount(), lv.getCount());
	}

	/** Logged in as uid (nick), taps the text of topic 1's first reply: the reply thread that starts. */
	private Intent thread(int uid, String nick) throws Exception {
		login(uid, nick);
		TopicDetailActivity d = openTopic(1);
		ListView replies = (ListView) d.findViewById(R.id.lv_reply);
		// Tapping the first reply's text, not its row, starts the thread screen.
		replies.getAdapter().getView(0, null, replies).findViewById(R.id.tv_content).performClick();
		// The intent is only taken here; callers build the thread screen from it.
		Intent intent = shadowOf(d).getNextStartedActivity();
		assertEquals(ReplyToReplyActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void login(int uid, String nick) {
		loggedInAs(uid);
		// The nickname is stored under "NICKNAME" next to the login.
		SharedPreferencesUtils.getInstance().putString("NICKNAME", nick);
	}

	@Test
	public void readTopic() throws Exception {
		// The stored font size must reach the content text, checked as 22 below.
		SharedPreferencesUtils.getInstance().putInt("fontSize", 22); // as SettingBrowseActivity stores it
		TopicDetailActivity d = openTopic(1);
		View screen = d.getWindow().getDecorView();
		assertEquals("低年级朗读怎么教？", text(screen, R.id.tv_title));
		ViewGroup tags = (ViewGroup) d.findViewById(R.id.fl_friend);
		// The tag row has two children, and the second holds the topic's tag.
		assertEquals(2, tags.getChildCount());
		assertEquals("课堂管理", ((TextView) tags.getChildAt(1)).getText().toString());
		TextView content = (TextView) d.findViewById(R.id.tv_content);
		assertEquals("一年级的孩子朗读总是拖腔，大家有什么好办法？", content.getText().toString());
		assertEquals(22f, content.getTextSize(), 0.01);
		assertEquals(3, ((ViewGroup) d.findViewById(R.id.ll_topic_picture)).getChildCount());
		// The attachment row is hidden for this topic.
		assertEquals(View.GONE, d.findViewById(R.id.ll_annex).getVisibility());
		ListView lv = (ListView) d.findViewById(R.id.lv_reply);
		View second = lv.getAdapter().getView(1, null, lv);
		assertEquals("张老师", text(second, R.id.tv_username));
		assertEquals("试试用手势提示停顿，效果不错。", text(second, R.id.tv_content));
		// The row at index 1 is labelled floor 2.
		assertEquals("2楼", text(second, R.id.tv_address));
		// a reply that comes without its user: tapping its avatar opens nothing
		TopicReplyList noUser = new Gson().fromJson("{\"reply\":{\"id\":9,\"contentText\":\"好\"}}", TopicReplyList.class);
		new TopicDetailReplyAdapter(d, Arrays.asList(noUser)).getView(0, null, lv).findViewById(R.id.head_imag).performClick();
		assertNull(shadowOf(d).getNextStartedActivity());
		// a guest who taps 回复 is sent to log in
		d.findViewById(R.id.btn_reply).performClick();
		// next() requires that the login screen was started.
		next(d, LoginActivity.class);
		failedRefresh(d);
	}

	@Test
	public void replyTopic() throws Exception {
		login(3, "张老师");
		// a topic screen closed before, and another topic's screen still open, are not told of the reply
		homeRow(3, true);
		// This detail screen is built from the started intent rather than through next(), so the
		// test holds its controller and can destroy it below.
		ActivityController<TopicDetailActivity> closed = Robolectric.buildActivity(TopicDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		settle();
		// The reply lists of the screen about to close and of an open topic 1 screen are kept,
		// with their counts, to check later that neither changed.
		ListView[] others = { (ListView) closed.get().findViewById(R.id.lv_reply), (ListView) openTopic(1).findViewById(R.id.lv_reply) };
		int[] counts = { others[0].getAdapter().getCount(), others[1].getAdapter().getCount() };
		closed.pause().stop().destroy();
		TopicDetailActivity d = openTopic(3);
		d.findViewById(R.id.btn_reply).performClick();
		TopicDetailReplyActivity r = next(d, TopicDetailReplyActivity.class);
		assertEquals("《秋天》教学设计分享", text(r.getWindow().getDecorView(), R.id.et_title));
		EditText et = (EditText) r.findViewById(R.id.et_content);
		et.setText("");
		// Publishing empty content is refused with a toast and sends nothing.
		r.findViewById(R.id.right_topbar_layout).performClick();
		assertEquals("内容不能为空", toast());
		et.setText("先让学生自己找规律。");
		r.findViewById(R.id.right_topbar_layout).performClick();
		settle();
		assertEquals("回复成功", toast());
		assertTrue(r.isFinishing());
		// the open topic shows it at once (MsgCenter), with the time on the 24-hour clock
		ListView lv = (ListView) d.findViewById(R.id.lv_reply);
		// The new reply is the last row of the open topic's list.
		View row = lv.getAdapter().getView(lv.getCount() - 1, null, lv);
		assertEquals("张老师", text(row, R.id.tv_username));
		assertEquals("先让学生自己找规律。", text(row, R.id.tv_content));
		// The time must begin with today's date and the hour on the 24-hour clock.
		assertTrue(text(row, R.id.tv_time).startsWith(new SimpleDateFormat("yyyy-MM-dd HH").format(new Date())));
		assertTrue(call("topic_replyList", "topicId", 3).toString().contains("\"contentText\":\"先让学生自己找规律。\""));
		assertEquals(counts[0], others[0].getAdapter().getCount());
		assertEquals(counts[1], others[1].getAdapter().getCount());
	}

	@Test
	public void replyThread() throws Exception {
		// The thread screen is built through a controller so its lifecycle can be driven at the
		// end.
		ActivityController<ReplyToReplyActivity> c = Robolectric.buildActivity(ReplyToReplyActivity.class, thread(1, "李老师")).setup();
		ReplyToReplyActivity t = c.get();
		settle(); // replies to the reply, and whether I liked it
		assertEquals("王老师", text(t.getWindow().getDecorView(), R.id.tv_username));
		ListView lv = (ListView) t.findViewById(R.id.lv_reply);
		// The row count before sending, used to find the new row and to check for repeats.
		int rows = lv.getCount();
		EditText et = (EditText) t.findViewById(R.id.et_reply);
		et.setText("谢谢，明天就试。");
		t.findViewById(R.id.ll_send).performClick();
		settle();
		// Sending adds one row and clears the input.
		assertEquals(rows + 1, lv.getCount());
		assertEquals("", et.getText().toString());
		assertTrue(call("topic_replyMessageList", "replyId", 1).toString().contains("谢谢，明天就试。"));
		// tapping a row prefills "@nick: "
		lv.performItemClick(null, rows, 0);
		assertEquals("@李老师: ", et.getText().toString());
		// like once; a second like is refused
		t.findViewById(R.id.ll_zan).performClick();
		settle();
		assertEquals("1", text(t.getWindow().getDecorView(), R.id.tv_zan));
		t.findViewById(R.id.ll_zan).performClick();
		settle();
		assertEquals("您已经赞过了", toast());
		assertEquals("1", text(t.getWindow().getDecorView(), R.id.tv_zan));
		// coming back to the screen (from a profile, an attachment) does not repeat the rows
		c.pause().stop().restart().start().resume();
		settle();
		assertEquals(rows + 1, lv.getCount());
		failedRefresh(t);
	}

	@Test
	public void ownReplyAndEmptyText() throws Exception {
		ReplyToReplyActivity t = open(ReplyToReplyActivity.class, thread(2, "王老师")); // replies to the reply (no like check for one's own)
		t.findViewById(R.id.ll_zan).performClick();
		// Liking one's own reply is refused with a toast.
		assertEquals("不能给自己点赞", ShadowToast.getTextOfLatestToast());
		((EditText) t.findViewById(R.id.et_reply)).setText("  ");
		t.findViewById(R.id.ll_send).performClick();
		assertEquals(0, settle()); // nothing sent
	}

	@Test
	public void share() throws Exception {
		TopicDetailActivity d = openTopic(1);
		// The static last-share fields are cleared so the checks below see only this test's
		// shares.
		Tencent.lastShareToQQ = Tencent.lastShareToQzone = null;
		WeiboShareSDK.lastRequest = null;
		String[] names = { "微信好友", "朋友圈", "QQ好友", "QQ空间", "新浪微博" };
		for (int i = 0; i < 5; i++) {
			// The share menu is opened again for each of the five items.
			d.findViewById(R.id.ll_title_right).performClick();
			Dialog menu = ShadowDialog.getLatestDialog();
			GridView grid = (GridView) menu.findViewById(R.id.share_gridview);
			assertEquals(names[i], text(grid.getAdapter().getView(i, null, grid), R.id.tv_share_name));
			grid.performItemClick(null, i, i);
			// Work posted by the tap runs before the checks.
			shadowOf(Looper.getMainLooper()).idle();
			// Items 0 and 1 are the two WeChat targets.
			if (i < 2) {
				// no WeChat app here: the real SDK refuses the built request
				assertEquals(i == 0 ? WXState.SESSION : WXState.TIMELINE, WXState.getWXState());
				assertEquals("分享到微信失败", ShadowToast.getTextOfLatestToast());
			}
		}
		String url = "http://share.example/topic/1.htm";
		assertEquals("低年级朗读怎么教？", Tencent.lastShareToQQ.getString("title"));
		assertEquals(url, Tencent.lastShareToQQ.getString("targetUrl"));
		// The QQ share's image is the topic's first picture.
		assertTrue(Tencent.lastShareToQQ.getString("imageUrl").endsWith("/android/upload/topic1-0.png"));
		assertEquals(url, Tencent.lastShareToQzone.getString("targetUrl"));
		// Weibo shares once its authorization comes back to the topic screen
		Bundle token = new Bundle();
		token.putString("access_token", "t");
		// The SSO authorization result, carrying an access token, is delivered to the topic screen
		// through onActivityResult.
		shadowOf(d).callOnActivityResult(SsoHandler.REQUEST_CODE_SSO_AUTH, Activity.RESULT_OK, new Intent().putExtras(token));
		// The shared text ends with a space and the topic URL.
		assertTrue(WeiboShareSDK.lastRequest.multiMessage.textObject.text.endsWith(" " + url));
	}

	@Test
	public void pictures() throws Exception {
		SharedPreferencesUtils.getInstance().putInt("netSize", 1); // big pictures
		// Tapping a row's second picture opens the gallery at index 1.
		homeRow(1, false).findViewById(R.id.iv_topic_pic2).performClick();
		TouchGalleryActivity g = next(home, TouchGalleryActivity.class);
		ViewPager pager = (ViewPager) g.findViewById(R.id.vp_gallery);
		assertEquals(1, pager.getCurrentItem());
		waitFor(() -> ((ImageView) pager.getChildAt(1)).getDrawable() != null); // served by the stand-in
	}

	@Test
	public void attachments() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A file left by an earlier run is deleted so the first tap downloads it again.
		new File(AnnexActivity.DOWNLOAD_PATH, "教学设计.txt").delete();
		TopicDetailActivity d = openTopic(3);
		assertEquals("教学设计.txt", text(d.getWindow().getDecorView(), R.id.tv_accessory));
		d.findViewById(R.id.ll_annex).performClick();
		AnnexActivity a = next(d, AnnexActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.lv_annex);
		assertEquals("教学设计.txt", ((TextView) lv.getAdapter().getView(0, null, lv)).getText().toString());
		lv.performItemClick(null, 0, 0);
		Dialog progress = ShadowDialog.getLatestDialog();
		// The progress dialog shows the file name without its extension.
		assertEquals("教学设计", text(progress.getWindow().getDecorView(), R.id.tv_title));
		// The download is over once a viewer activity is queued.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals("100%", text(progress.getWindow().getDecorView(), R.id.tv_percent));
		// The progress dialog is closed after reaching 100%.
		assertTrue(!progress.isShowing());
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("text/plain", open.getType());
		// The viewer gets the downloaded text file, checked by its first line.
		assertTrue(new String(Files.readAllBytes(new File(open.getData().getPath()).toPath()), "UTF-8").startsWith("《秋天》教学设计\n"));
		// a second tap offers to open the file already there
		lv.performItemClick(null, 0, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("文件已存在", shadowOf(ask).getTitle().toString());
		// Confirming opens the existing file without downloading again.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(shadowOf(a).getNextStartedActivity().getData());
	}
}
