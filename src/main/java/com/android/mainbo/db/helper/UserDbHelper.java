/*
 * Process-wide singleton that wraps the application's greenDAO user DAO with load, query, save and
 * delete calls. getInstance takes the session from MainApplication on the first call only. save
 * chooses between update and insert by checking the primary key, while saveUser and saveUserLists
 * rely on insertOrReplace.
 */
package com.android.mainbo.db.helper;

import android.content.Context;
import android.util.Log;

import com.android.mainbo.MainApplication;
import com.android.mainbo.bean.User;
import com.android.mainbo.db.DaoSession;
import com.android.mainbo.db.UserDao;

import java.util.List;

public class UserDbHelper {

	private static final String TAG = UserDbHelper.class.getSimpleName();

	private static UserDbHelper instance;
	private static Context appContext;
	private DaoSession mDaoSession;
	private UserDao mUserDao;

	private UserDbHelper() {
	}
	
	public static UserDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new UserDbHelper();
			if(appContext == null){
				appContext = context.getApplicationContext();
			}
			instance.mDaoSession = MainApplication.getDaoSession(context);
			instance.mUserDao = instance.mDaoSession.getUserDao();
		}
		return instance;
	}

	public User loadUser(long id) {
		return mUserDao.load(id);
	}

	public List<User> loadAllUser() {
		return mUserDao.loadAll();
	}

	public User find(int userid) {
		// Matches the USERID column, not the primary key. Several matches yield the first and none
		// yields null.
		List<User> list = mUserDao.queryRaw(
				"WHERE USERID=?", userid + "");
		return list != null && !list.isEmpty() ? list.get(0) : null;
	}

	/** query list with where clause */
	public List<User> queryUser(String where, String... params) {
		return mUserDao.queryRaw(where, params);
	}

	public long saveUser(User user) {
		return mUserDao.insertOrReplace(user);
	}

	public void saveUserLists(final List<User> list) {
		if (list == null || list.isEmpty())
			return;
		// runInTx commits all rows together. An exception from any insert ends the transaction
		// without committing, so earlier rows from the list are not kept either.
		mUserDao.getSession().runInTx(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < list.size(); i++) {
					User user = list.get(i);
					mUserDao.insertOrReplace(user);
				}
			}
		});
	}

	public void deleteAllUser() {
		mUserDao.deleteAll();
	}

	public void deleteUser(long id) {
		mUserDao.deleteByKey(id);
		Log.i(TAG, "delete");
	}

	public void deleteUser(User user) {
		mUserDao.delete(user);
	}

	public void save(User user) {
		if (user != null) {
			// Null input is skipped; otherwise an existing row with the same primary key means
			// update, and no row means insert.
			User stored = loadUser(user.getId());
			if (stored == null) {
				mUserDao.insert(user);
			} else {
				user.setId(stored.getId());
				mUserDao.update(user);
			}
		}
	}
}
