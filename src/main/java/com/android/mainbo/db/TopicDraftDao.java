/*
 * Maps drafts to the TOPIC_DRAFT table. Properties, the CREATE TABLE column order, bind indexes
 * and cursor offsets all follow one order: id, uid, title, content, contentText, status.
 * bindValues turns a draft into statement arguments for insert and update, readEntity turns a
 * cursor row back into a draft, and updateKeyAfterInsert writes the new row id into the draft.
 */
package com.android.mainbo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.mainbo.bean.TopicDraft;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

// 按 greenDAO 2.1.0 生成代码的形式写成
/**
 * DAO for table "TOPIC_DRAFT".
 */
public class TopicDraftDao extends AbstractDao<TopicDraft, Long> {

	public static final String TABLENAME = "TOPIC_DRAFT";

	/**
	 * Properties of entity TopicDraft.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The first argument is the column position; it must match the CREATE TABLE order and the
		 * offsets in readEntity, so a new column has to be added at the end in all of them at
		 * once.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "ID");
		public final static Property Uid = new Property(1, int.class, "uid", false, "UID");
		public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
		public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
		public final static Property ContentText = new Property(4, String.class, "contentText", false, "CONTENT_TEXT");
		public final static Property Status = new Property(5, Integer.class, "status", false, "STATUS");
	};

	public TopicDraftDao(DaoConfig config) {
		super(config);
	}

	public TopicDraftDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// ID is INTEGER PRIMARY KEY, so inserting without an id lets SQLite pick the row id; UID
		// is the only NOT NULL column.
		db.execSQL("CREATE TABLE " + constraint + "\"TOPIC_DRAFT\" (" + //
				"\"ID\" INTEGER PRIMARY KEY ," + // 0: id
				"\"UID\" INTEGER NOT NULL ," + // 1: uid
				"\"TITLE\" TEXT ," + // 2: title
				"\"CONTENT\" TEXT ," + // 3: content
				"\"CONTENT_TEXT\" TEXT ," + // 4: contentText
				"\"STATUS\" INTEGER);"); // 5: status
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TOPIC_DRAFT\"";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, TopicDraft entity) {
		// Clearing first means any field skipped below is sent as NULL rather than a value left
		// from the previous draft bound to the same statement.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			// SQLite numbers parameters from 1, so column position n is bound at n + 1.
			stmt.bindLong(1, id);
		}
		// uid is a primitive and is bound every time, which satisfies the NOT NULL column.
		stmt.bindLong(2, entity.getUid());

		String title = entity.getTitle();
		if (title != null) {
			stmt.bindString(3, title);
		}

		String content = entity.getContent();
		if (content != null) {
			stmt.bindString(4, content);
		}

		String contentText = entity.getContentText();
		if (contentText != null) {
			stmt.bindString(5, contentText);
		}

		Integer status = entity.getStatus();
		if (status != null) {
			stmt.bindLong(6, status);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public TopicDraft readEntity(Cursor cursor, int offset) {
		TopicDraft entity = new TopicDraft();
		readEntity(cursor, entity, offset);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, TopicDraft entity, int offset) {
		// offset is where this entity's columns begin in the row, so the same code can read
		// columns that start later in a joined query.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		// No isNull check here, because the UID column is declared NOT NULL.
		entity.setUid(cursor.getInt(offset + 1));
		entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setContentText(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(TopicDraft entity, long rowId) {
		// Example: a draft saved with a null id gets row id 7 from SQLite; this sets its id to 7,
		// so a later update or delete targets that row.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(TopicDraft entity) {
		// A null entity yields a null key instead of throwing.
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		// Returning true lets update() write changes to existing rows.
		return true;
	}

}
