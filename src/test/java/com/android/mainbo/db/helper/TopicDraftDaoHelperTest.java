/*
 * Checks that drafts saved through TopicDraftDaoHelper keep one row per user. Both saveByUid and
 * save replace the draft already stored for that uid, and find reads the draft back from the
 * application's own database session under Robolectric.
 */
package com.android.mainbo.db.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.android.mainbo.MainApplication;
import com.android.mainbo.bean.TopicDraft;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TopicDraftDaoHelperTest {

	@Test
	public void draftIsSavedOncePerUserAndRestored() {
		Context context = RuntimeEnvironment.getApplication();
		// the helper is a singleton: drop the one an earlier test in this JVM made on its own database
		ReflectionHelpers.setStaticField(TopicDraftDaoHelper.class, "instance", null);
		TopicDraftDaoHelper helper = TopicDraftDaoHelper.getInstance(context);
		helper.saveByUid(draft(7, "标题一", "内容一"));
		helper.saveByUid(draft(7, "标题二", "内容二"));
		// Clearing the session's entity cache makes find read the stored rows instead of returning
		// the objects just saved, so the checks below see what reached the database.
		MainApplication.getDaoSession(context).clear();

		TopicDraft restored = helper.find(7);
		assertEquals("标题二", restored.getTitle());
		assertEquals("内容二", restored.getContent());
		// Two saves for uid 7 leave a count of 1, so the second save replaced the first.
		assertEquals(1, MainApplication.getDaoSession(context).getTopicDraftDao().count());
		// A uid that never saved a draft gets null.
		assertNull(helper.find(8));
		helper.save(draft(8, "标题三", "内容三"));
		helper.save(draft(8, "标题四", "内容四")); // the user's draft is updated, not added again
		assertEquals("标题四", helper.find(8).getTitle());
		// Two rows: one draft for uid 7 and one for uid 8.
		assertEquals(2, MainApplication.getDaoSession(context).getTopicDraftDao().count());
	}

	/**
	 * Builds an unsaved draft with only uid, title and content set.
	 */
	private static TopicDraft draft(int uid, String title, String content) {
		TopicDraft draft = new TopicDraft();
		draft.setUid(uid);
		draft.setTitle(title);
		draft.setContent(content);
		return draft;
	}
}
