/*
 * Drives the topic-posting, draft, follow and invite screens under Robolectric, starting each flow
 * from the home screen of a logged-in user id. Child screens (tag chooser, person chooser) are
 * opened with next() and their results are handed back to the parent through back(). Pictures come
 * from pickPicture, which answers the album or camera request with a file it writes itself. Each
 * test checks the screen's text and toasts, then the stored data through call(). settle() follows
 * actions whose work must finish before the next check.
 */
package com.android.mainbo.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.mainbo.JobTest;
import com.android.mainbo.activity.ChoosePersonActivity;
import com.android.mainbo.activity.ChooseTagActivity;
import com.android.mainbo.activity.HomeActivity;
import com.android.mainbo.activity.SendTopicActivity;
import com.android.mainbo.activity.TopicDetailActivity;
import com.android.mainbo.activity.TopicDetailReplyActivity;
import com.android.mainbo.bean.list;
import com.android.mainbo.bean.topic;
import com.android.mainbo.constants.Constants;
import com.android.mainbo.ziyue.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Posting a topic (tags, pictures, invited people) and the mistakes its screens check; drafts; following a topic, inviting to answer it. */
public class PostAndFollowTopicTest extends JobTest {

	@Test
	public void postTopicWithTagsPicturesAndInvitedPeople() throws Exception {
		SendTopicActivity send = openSendTopic(3);
		field(send, R.id.et_title).setText("二次函数怎么教");
		field(send, R.id.et_content).setText("请大家出出主意");

		// The tag chooser opens from the send screen; its two panels hold common and recommended
		// tags as child views that can be tapped.
		send.findViewById(R.id.iv_choose_tag).performClick();
		ChooseTagActivity choose = next(send, ChooseTagActivity.class);
		ViewGroup common = (ViewGroup) choose.findViewById(R.id.fl_common_use);
		ViewGroup recommend = (ViewGroup) choose.findViewById(R.id.fl_recommend);
		common.getChildAt(0).performClick();
		recommend.getChildAt(1).performClick();
		// Confirming in the top bar finishes the chooser; back() then gives its result to the send
		// screen.
		choose.findViewById(R.id.right_topbar_layout).performClick();
		back(choose, send);
		// The expected tag text joins the chosen labels in tap order, each followed by a comma:
		// tags "A" then "B" give "A,B,".
		String tags = ((TextView) common.getChildAt(0)).getText() + "," + ((TextView) recommend.getChildAt(1)).getText() + ",";
		assertEquals(tags, field(send, R.id.et_tag).getText().toString());

		// One picture comes from the album and one from the camera, so both result paths in the
		// send screen are used.
		pickPicture(send, false);
		pickPicture(send, true);
		ViewGroup gallery = (ViewGroup) send.findViewById(R.id.picture_gallery);
		assertEquals(3, gallery.getChildCount()); // two thumbnails and the add tile
		// Tapping the first thumbnail and confirming the dialog removes it, so the counter drops
		// from 2/9 to 1/9.
		gallery.getChildAt(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("1/9", field(send, R.id.default_add_tv).getText().toString());

		send.findViewById(R.id.at_friend_iv).performClick();
		ChoosePersonActivity person = next(send, ChoosePersonActivity.class);
		ListView people = (ListView) person.findViewById(R.id.lv_concerned_topic);
		// The first row is a friend from the list before any search; the second choice is the
		// first row of a search result.
		clickRow(people, 0); // 李老师, whom 张老师 follows
		search(person, "王老师");
		clickRow(people, 0);
		// A search that matches nobody, made after a successful search, empties the list and shows
		// the toast.
		field(person, R.id.search_friend_de).setText("无此人");
		waitFor(() -> ShadowToast.getLatestToast() != null && "没有匹配的数据".equals(toast()));
		assertEquals(0, people.getCount()); // nobody found: no row left to tap
		person.findViewById(R.id.right_topbar_layout).performClick();
		back(person, send);
		// The badge is read by reflection from the send screen's "badge" field and counts the two
		// chosen people.
		assertEquals("2", ((TextView) ReflectionHelpers.getField(send, "badge")).getText().toString());

		send.findViewById(R.id.right_topbar_layout).performClick();
		settle();
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		// Item 1 is the first row after the list header, and it must be the topic just posted.
		list first = (list) list(openHome(3), R.id.homepage_listview).getAdapter().getItem(1);
		assertEquals("二次函数怎么教", first.topic.title);
		assertEquals(tags, first.topic.tag);
		// Only one picture is stored because the other was removed before publishing.
		assertEquals(1, first.topic.imgList.size());
		// Both invited users, uids 1 and 2, must get the topic in their invite list and a reminder
		// naming it.
		for (int uid = 1; uid <= 2; uid++) {
			assertTrue(call("topic_inviteMeTopic", "uid", uid).toString().contains("二次函数怎么教"));
			assertTrue(call("remind_list", "uid", uid).toString().contains("邀请你回答《二次函数怎么教》"));
		}
	}

	@Test
	public void personSearchKeepsFriendsAndChoices() throws Exception {
		SendTopicActivity send = openSendTopic(3);
		send.findViewById(R.id.at_friend_iv).performClick();
		ChoosePersonActivity person = next(send, ChoosePersonActivity.class);
		ListView people = (ListView) person.findViewById(R.id.lv_concerned_topic);
		// This is the friend count before any search, compared after the unmatched search below.
		int friends = people.getCount();
		clickRow(people, 0); // 李老师
		field(person, R.id.search_friend_de).setText("无此人");
		waitFor(() -> ShadowToast.getLatestToast() != null && "没有匹配的数据".equals(toast()));
		// Unlike the search-then-search case in the test above, an unmatched search typed over the
		// friend list keeps the friend rows.
		assertEquals(friends, people.getCount()); // nobody found: the friends stay
		search(person, "李老师");
		// The row for the person chosen before the search is checked in the search result, so
		// choices survive a search.
		assertTrue(((CheckBox) people.getAdapter().getView(0, null, people).findViewById(R.id.cb_choose)).isChecked());

		// offline, so no friend list arrives: typing a search still works
		shadowOf((ConnectivityManager) send.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The person chooser is opened again after the network is cleared, so it gets no friend
		// list.
		send.findViewById(R.id.at_friend_iv).performClick();
		person = next(send, ChoosePersonActivity.class);
		// The toast count is taken first so that the wait ends only on a toast shown after typing.
		int toasts = ShadowToast.shownToastCount();
		field(person, R.id.search_friend_de).setText("李");
		waitFor(() -> ShadowToast.shownToastCount() > toasts); // 网络未连接
	}

	@Test
	public void draftsOfTopicAndReplyAreKeptApart() throws Exception {
		SendTopicActivity send = openSendTopic(2);
		field(send, R.id.et_title).setText("草稿标题");
		field(send, R.id.et_content).setText("草稿内容");
		// Going back from the send screen saves the title and content and finishes it.
		send.onBackPressed();
		assertTrue(send.isFinishing());
		TopicDetailReplyActivity reply = openReply(2);
		field(reply, R.id.et_content).setText("回复草稿");
		reply.findViewById(R.id.left_back_lay).performClick();

		// Reopening the reply screen brings back only the reply draft; the topic draft is checked
		// on its own screen below.
		reply = openReply(2);
		assertEquals("回复草稿", field(reply, R.id.et_content).getText().toString());
		field(reply, R.id.et_content).setText(""); // leaves no draft behind for other tests
		reply.onBackPressed();
		send = openSendTopic(2);
		assertEquals("草稿标题", field(send, R.id.et_title).getText().toString());
		assertEquals("草稿内容", field(send, R.id.et_content).getText().toString());
		field(send, R.id.et_title).setText("");
		field(send, R.id.et_content).setText("");
		send.findViewById(R.id.left_back_lay).performClick();
	}

	@Test
	public void screenChecksTitleAndLimitsPicturesAndPeople() throws Exception {
		SendTopicActivity send = openSendTopic(1);
		// Publishing with an empty title is refused with a toast.
		send.findViewById(R.id.right_topbar_layout).performClick();
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		// Thirty characters are more than the title takes, so the field must trim the text and
		// show the limit toast.
		field(send, R.id.et_title).setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十");
		assertEquals(26, field(send, R.id.et_title).length()); // 52: a Chinese character counts 2
		assertEquals("字数已达上限", ShadowToast.getTextOfLatestToast());

		// Nine album pictures reach the limit.
		for (int i = 0; i < 9; i++) {
			pickPicture(send, false);
		}
		assertEquals("9/9", field(send, R.id.default_add_tv).getText().toString());
		// With two pictures the gallery held three children; with nine it holds nine, so the add
		// tile is gone at the limit.
		assertEquals(9, ((ViewGroup) send.findViewById(R.id.picture_gallery)).getChildCount());
		// The latest dialog is kept so the next check can show, by identity, that tapping the
		// counter opened no new dialog.
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		send.findViewById(R.id.default_add_tv).performClick(); // "9/9": no picture dialog any more
		assertEquals(shown, ShadowAlertDialog.getLatestAlertDialog());

		// Eleven users are registered with numbers ending 10 to 20, all starting with the prefix
		// searched below.
		for (int i = 10; i <= 20; i++) {
			register("139000000" + i);
		}
		send.findViewById(R.id.at_friend_iv).performClick();
		ChoosePersonActivity person = next(send, ChoosePersonActivity.class);
		ListView people = (ListView) person.findViewById(R.id.lv_concerned_topic);
		search(person, "139000000");
		// Eleven rows are tapped; the eleventh is refused with the limit toast.
		for (int i = 0; i < 11; i++) {
			clickRow(people, i);
		}
		assertEquals("最多只允许选10个好友", toast());
		person.findViewById(R.id.right_topbar_layout).performClick();
		// The chooser returns the count of chosen people as a string extra, capped at 10.
		assertEquals("10", shadowOf(person).getResultIntent().getStringExtra("friendSize"));
	}

	@Test
	public void followUnfollowAndInviteToAnswer() throws Exception {
		HomeActivity home = openHome(2);
		list(home, R.id.homepage_listview).performItemClick(null, 1, 0);
		TopicDetailActivity detail = next(home, TopicDetailActivity.class);
		topic topic = ((list) detail.getIntent().getSerializableExtra(Constants.TOPIC_DETAIL_BEAN)).topic;
		TextView follow = field(detail, R.id.tv_pay_attention);
		// The starting state is read from the button text, so the test holds whether or not the
		// user already follows the topic.
		boolean followed = follow.getText().toString().equals("已关注");
		// Two taps toggle the state and return it to the start. Each state is checked on screen
		// and in the server's isFollow value.
		for (int i = 0; i < 2; i++) {
			follow.performClick();
			settle();
			followed = !followed;
			assertEquals(followed ? "已关注" : "关注", follow.getText().toString());
			assertTrue(call("topic_checkFollowTopic", "uid", 2, "id", topic.id).toString().contains("\"isFollow\":" + followed));
		}

		detail.findViewById(R.id.tv_invite_reply).performClick();
		ChoosePersonActivity person = next(detail, ChoosePersonActivity.class);
		clickRow((ListView) person.findViewById(R.id.lv_concerned_topic), 0); // 李老师, whom 王老师 follows
		person.findViewById(R.id.right_topbar_layout).performClick();
		back(person, detail);
		assertEquals("邀请成功", toast());
		// The invited user, uid 1, finds the topic's title in the invite list.
		assertTrue(call("topic_inviteMeTopic", "uid", 1).toString().contains("\"title\":\"" + topic.title + "\""));
	}

	// ---------------------------------------------------------------- steps

	private HomeActivity openHome(int uid) throws Exception {
		loggedInAs(uid);
		return home();
	}

	private SendTopicActivity openSendTopic(int uid) throws Exception {
		// External storage is reported mounted before the send screen starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HomeActivity home = openHome(uid);
		home.findViewById(R.id.ll_title_right).performClick();
		return next(home, SendTopicActivity.class);
	}

	private TopicDetailReplyActivity openReply(int uid) throws Exception {
		HomeActivity home = openHome(uid);
		// Position 1 is the first topic row after the list header; the view argument is left null.
		list(home, R.id.homepage_listview).performItemClick(null, 1, 0);
		TopicDetailActivity detail = next(home, TopicDetailActivity.class);
		detail.findViewById(R.id.btn_reply).performClick();
		return next(detail, TopicDetailReplyActivity.class);
	}

	@Test
	public void cancelledShotAddsNothingAndTurnedPhotoStandsUpright() throws Exception {
		SendTopicActivity send = openSendTopic(1);
		// A cancelled camera shot writes no file and must leave no toast and no picture behind.
		pickPicture(send, true, Activity.RESULT_CANCELED, 0);
		assertNull(ShadowToast.getLatestToast()); // no "获取图片失败", and no picture:
		List<String> pictures = ReflectionHelpers.getField(send, "bolgImageList");
		// The picture list holds only the add tile's entry, "add_pic".
		assertEquals("[add_pic]", pictures.toString());
		Cursor rows = send.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		assertEquals(0, rows.getCount()); // the empty media row made for the shot is gone
		// The camera shot carries an EXIF orientation of a quarter turn.
		pickPicture(send, true, Activity.RESULT_OK, ExifInterface.ORIENTATION_ROTATE_90);
		BitmapFactory.Options shown = new BitmapFactory.Options();
		BitmapFactory.decodeFile(pictures.get(0), shown);
		// The stored 40x30 shot decodes as 30x40, so the screen rewrote it upright with width and
		// height swapped.
		assertEquals(30, shown.outWidth); // shot 40x30, turned a quarter
		assertEquals(40, shown.outHeight);
	}

	private void pickPicture(SendTopicActivity send, boolean camera) throws Exception {
		// Album or camera with a successful result and normal orientation.
		pickPicture(send, camera, Activity.RESULT_OK, ExifInterface.ORIENTATION_NORMAL);
	}

	/** The picture dialog's album or camera item, answered as those apps would: a small picture (the photo turned as orientation says), or a cancel. */
	private void pickPicture(SendTopicActivity send, boolean camera, int result, int orientation) throws Exception {
		// An activity is registered for ACTION_IMAGE_CAPTURE so the camera item finds an app to
		// start; its package and class names are arbitrary.
		if (camera) {
			ResolveInfo app = new ResolveInfo();
			app.activityInfo = new ActivityInfo();
			app.activityInfo.packageName = "camera";
			app.activityInfo.name = "camera.Shoot";
			shadowOf(send.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), app);
		}
		send.findViewById(R.id.default_add_tv).performClick();
		// Item 0 of the picture dialog is the album and item 1 the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(camera ? 1 : 0);
		// The request the screen started for a result is taken, to be answered below.
		Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
		// For the camera, the screen supplies the output Uri in EXTRA_OUTPUT. For the album, the
		// test picks a new cache file named by nanoTime, so repeated picks never share a file.
		Uri picture = camera ? (Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
				: Uri.fromFile(new File(send.getCacheDir(), System.nanoTime() + ".png"));
		String file = picture.getPath();
		if (camera) { // the camera writes the media row's file
			// The camera's Uri points to a media row; its DATA column gives the path of the file
			// to write.
			Cursor row = send.getContentResolver().query(picture, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			row.moveToFirst();
			file = row.getString(0);
		}
		if (result == Activity.RESULT_OK) { // a cancelled camera writes nothing
			// The row's folder may not exist yet, so it is created before writing.
			new File(file).getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				// The picture is a 40x30 bitmap. The camera gets JPEG so that EXIF orientation can
				// be written into it; the album gets PNG.
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(camera ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
			}
			if (camera) {
				ExifInterface exif = new ExifInterface(file);
				// ExifInterface takes the orientation as a string attribute.
				exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
				exif.saveAttributes();
			}
		}
		// The camera's result has no data intent, because the picture sits at EXTRA_OUTPUT; the
		// album's result carries the file Uri as data.
		shadowOf(send).receiveResult(pick, result, camera ? null : new Intent().setData(picture));
		settle();
	}

	private void search(ChoosePersonActivity person, String key) throws Exception {
		final ListView people = (ListView) person.findViewById(R.id.lv_concerned_topic);
		// The search counts as done once the list gets a new adapter, so the old adapter is kept
		// for comparison.
		final ListAdapter before = people.getAdapter();
		field(person, R.id.search_friend_de).setText(key);
		waitFor(() -> people.getAdapter() != before);
	}

	private static void clickRow(ListView list, int position) {
		// The row view for the position is built and passed with the click, and the position is
		// also used as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Hands the finished child's result to the activity that started it. */
	private void back(Activity child, Activity parent) throws Exception {
		// The child must have finished, so its result code and intent are final.
		assertTrue(child.isFinishing());
		// The child's own intent stands for the request it answers.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		settle();
	}

	/** The text view or field id. */
	private static TextView field(Activity activity, int id) {
		return (TextView) activity.findViewById(id);
	}
}
