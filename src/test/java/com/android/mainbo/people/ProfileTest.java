/*
 * Edits the logged-in user's own detail rows through UserinfoEditActivity and checks both the
 * detail screen and the server's user info. edit taps a row, keeps the intent it started in
 * editing, and opens the edit screen from that intent. save presses submit and hands the screen's
 * result intent back to detail as the answer to editing, so edit must come before save for the
 * same row. choose drives the cascading pickers, each of which shows a list dialog that is then
 * confirmed. One test stops Volley's request queue to check how the pickers behave before their
 * lists arrive.
 */
package com.android.mainbo.people;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.android.mainbo.MainApplication;
import com.android.mainbo.activity.ShowUserDetailActivity;
import com.android.mainbo.activity.UserinfoEditActivity;
import com.android.mainbo.ziyue.R;
import com.android.volley.RequestQueue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** One's own details, each row edited in UserinfoEditActivity and saved on the server. */
public class ProfileTest extends PeopleTest {

	/**
	 * The screen every edit reports back to; each test sets it through myDetail before calling
	 * edit.
	 */
	private ShowUserDetailActivity detail;
	/**
	 * The intent of the latest edit, which save reuses so the result answers the very request that
	 * opened the screen.
	 */
	private Intent editing;

	private UserinfoEditActivity edit(int row) throws Exception {
		view(detail, row).performClick();
		editing = shadowOf(detail).getNextStartedActivity();
		return open(UserinfoEditActivity.class, editing);
	}

	/** Saves the edit (the button is enabled by then) and hands its result back to the details. */
	private void save(UserinfoEditActivity edit) throws Exception {
		// The submit button must already be clickable at this point.
		assertTrue(view(edit, R.id.submit).isClickable());
		click(view(edit, R.id.submit));
		// A successful save finishes the edit screen, and its result intent is then delivered to
		// detail as the result of editing.
		assertTrue(edit.isFinishing());
		shadowOf(detail).receiveResult(editing, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
	}

	/** Types text into the row's field and saves it. */
	private void retype(int row, int field, String text) throws Exception {
		UserinfoEditActivity edit = edit(row);
		((EditText) edit.findViewById(field)).setText(text);
		save(edit);
	}

	/**
	 * Concatenates the texts of each given view in order, every text followed by '|'.
	 */
	private String shown(int... ids) {
		String s = "";
		for (int id : ids)
			s += texts(detail.findViewById(id));
		return s;
	}

	/** Taps the view, picks the item (none: -1) of the list it shows, presses 确定. */
	private void choose(Activity a, int id, int item) throws Exception {
		// The tapped view must show an AlertDialog; with item -1 nothing is picked, and the dialog
		// is confirmed with whatever it already has selected.
		a.findViewById(id).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		if (item >= 0)
			pick(item);
		click(d.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void eachRowSavesOnServer() throws Exception {
		detail = myDetail();
		retype(R.id.ll_nick_name, R.id.et_nick_name, "新老师");
		retype(R.id.ll_teach_age, R.id.et_seniority, "6");
		retype(R.id.ll_where_shcool, R.id.et_whereSchool, "朝阳一小");
		retype(R.id.ll_position, R.id.et_position, "班主任");
		UserinfoEditActivity edit = edit(R.id.ll_birthday);
		view(edit, R.id.et_birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 4 is May: the detail shows 1985-5-20 and the server
		// stores birthdayMonth 5.
		date.updateDate(1985, 4, 20);
		click(date.getButton(DialogInterface.BUTTON_POSITIVE));
		save(edit);

		// the certificate: a photo from the album and its number
		edit = edit(R.id.ll_certification);
		view(edit, R.id.btn_select_certification).performClick();
		// Item 0 of the source dialog leads to the gallery, which picked answers with cert.png.
		pick(0);
		picked(edit, "cert.png");
		((EditText) edit.findViewById(R.id.et_certification)).setText("20151100123");
		save(edit);

		// A certificate that has just been submitted reads 未审核 (not yet reviewed) on screen, and
		// on the server teacherCertificationCheck is 1.
		assertEquals("新老师|1985-5-20|朝阳一小|班主任|未审核|", shown(R.id.tv_nick_name, R.id.tv_birthday, R.id.tv_where_shcool,
				R.id.tv_position, R.id.tv_certification_state));
		JSONObject user = user(detail.getIntent().getIntExtra("uid", -1));
		assertEquals("新老师|5|6|朝阳一小|班主任|1", user.get("nickName") + "|" + user.get("birthdayMonth") + "|" + user.get("seniority")
				+ "|" + user.get("whereSchool") + "|" + user.get("position") + "|" + user.get("teacherCertificationCheck"));
	}

	@Test
	public void areaAndTeachingFromCascadingLists() throws Exception {
		detail = myDetail();
		UserinfoEditActivity edit = edit(R.id.ll_area);
		// Province, city and district are chosen by index in that order, each list depending on
		// the choice before it.
		choose(edit, R.id.tv_province, 1);
		choose(edit, R.id.tv_city, 1);
		choose(edit, R.id.tv_area, 0);
		save(edit);
		assertEquals("广东省 深圳市 南山区|", shown(R.id.tv_area));

		edit = edit(R.id.ll_subject_name);
		choose(edit, R.id.tv_state_subject, 2);
		choose(edit, R.id.tv_version, 0);
		choose(edit, R.id.tv_grade, 1);
		save(edit);
		assertEquals("数学|北师大版|八年级下册|", shown(R.id.tv_subject_name, R.id.tv_version_name, R.id.tv_grade_name));
		JSONObject user = user(detail.getIntent().getIntExtra("uid", -1));
		JSONObject teaching = call("user_getUserInfo", "uid", detail.getIntent().getIntExtra("uid", -1)).getJSONObject("teaching");
		// The picks are saved on the server as ids: areaId in the user object, and stageId and
		// versionGradeId in the separate teaching object.
		assertEquals("20201|2|6", user.get("areaId") + "|" + teaching.get("stageId") + "|" + teaching.get("versionGradeId"));

		// opened again, each list starts on the saved item: 确定 alone keeps it
		edit = edit(R.id.ll_area);
		choose(edit, R.id.tv_province, -1);
		assertEquals("广东省|", texts(edit.findViewById(R.id.tv_province)));
		edit = edit(R.id.ll_version_name);
		choose(edit, R.id.tv_version, -1);
		assertEquals("北师大版|", texts(edit.findViewById(R.id.tv_version)));
	}

	@Test
	public void listsNotYetAnswered() throws Exception {
		detail = myDetail();
		RequestQueue queue = MainApplication.getInstance().getRequestQueue();
		queue.stop(); // a slow network: the lists' answers wait until start()
		view(detail, R.id.ll_area).performClick();
		// Built straight from the started intent, since this test never saves and so does not need
		// editing.
		UserinfoEditActivity edit = Robolectric.buildActivity(UserinfoEditActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		// 省份 before its list arrives: no empty list to press 确定 on
		edit.findViewById(R.id.tv_province).performClick();
		// While the queue is stopped the province list is still empty, so tapping it gives a toast
		// instead of a dialog.
		assertEquals("暂无省份可选", toast());
		queue.start();
		settle();
		// Index 1 is 广东省, as areaAndTeachingFromCascadingLists shows.
		choose(edit, R.id.tv_province, 1);
		// another province picked: until its cities arrive, 广东省's are not offered
		queue.stop();
		edit.findViewById(R.id.tv_province).performClick();
		// The new province is confirmed with a plain performClick and only the main looper is
		// idled, with no settle, so the city request stays held by the stopped queue.
		pick(0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		edit.findViewById(R.id.tv_city).performClick();
		assertEquals("请先选择省", toast());
		queue.start();
		settle();
		// With the cities in, city 0 is picked, and both the province and the city field read 北京市.
		choose(edit, R.id.tv_city, 0);
		assertEquals("北京市|北京市|", texts(edit.findViewById(R.id.tv_province)) + texts(edit.findViewById(R.id.tv_city)));
	}
}
