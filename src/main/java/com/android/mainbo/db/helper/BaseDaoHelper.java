/*
 * Base for typed database helpers: subclasses reach the app-wide DaoSession through getDaoSession
 * and log under one debug tag, with T as the entity type for the three-argument log. The db field
 * is left for subclasses to assign; nothing here sets it.
 */
package com.android.mainbo.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.mainbo.MainApplication;
import com.android.mainbo.db.DaoSession;

/**
 * 数据库帮助类的基类：取应用的 DaoSession，持有库，写日志。
 */
public class BaseDaoHelper<T> {

	private static final String TAG = "DaoHelper";

	protected SQLiteDatabase db;

	protected static DaoSession getDaoSession(Context context) {
		return MainApplication.getDaoSession(context);
	}

	protected void log(String table, String msg) {
		Log.d(TAG, table + ": " + msg);
	}

	/**
	 * The entity is concatenated into the string, so its toString is used, and a null entity
	 * prints as "null".
	 */
	protected void log(String table, String msg, T entity) {
		Log.d(TAG, table + ": " + msg + " " + entity);
	}
}
