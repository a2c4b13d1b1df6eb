/*
 * Checks that DbUtils.insertToUserDb stores the logged-in user together with counters taken from a
 * UserExpand. A second call with the same id updates the stored row rather than adding one, as
 * read back through UserDbHelper once the session cache is cleared.
 */
package com.android.mainbo.db.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.android.mainbo.MainApplication;
import com.android.mainbo.bean.User;
import com.android.mainbo.bean.UserExpand;
import com.android.mainbo.db.helper.UserDbHelper;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbUtilsTest {

	@Test
	public void loggedInUserIsStoredAndUpdated() {
		Context context = RuntimeEnvironment.getApplication();
		Gson gson = new Gson();
		// fight and fans are expected to be copied onto the stored User (12 and 4 below); follows
		// is parsed but not asserted.
		UserExpand expand = gson.fromJson("{\"fight\":12,\"follows\":3,\"fans\":4}", UserExpand.class);
		DbUtils.insertToUserDb(context, gson.fromJson(
				"{\"id\":5,\"userid\":5,\"username\":\"13800000000\",\"nickName\":\"\",\"faceBig\":\"http://127.0.0.1/a.jpg\"}",
				User.class), expand);
		// Same id 5, a new nickname and no faceBig, so this call must update the first row.
		DbUtils.insertToUserDb(context, gson.fromJson(
				"{\"id\":5,\"userid\":5,\"username\":\"13800000000\",\"nickName\":\"张老师\"}",
				User.class), expand);
		// Drops cached entities so the reads below come from the stored rows.
		MainApplication.getDaoSession(context).clear();

		UserDbHelper helper = UserDbHelper.getInstance(context);
		// A single row means the second call updated rather than inserted.
		assertEquals(1, helper.loadAllUser().size());
		User user = helper.find(5);
		assertEquals("张老师", user.getNickName());
		assertEquals("13800000000", user.getUsername());
		assertEquals(Integer.valueOf(12), user.getFight());
		assertEquals(Integer.valueOf(4), user.getFans());
	}
}
