/*
 * Maps the stored part of User to the USER table, 18 columns from _id to FANS. Properties
 * ordinals, the CREATE TABLE column order, bind indexes (ordinal + 1) and cursor offsets (offset +
 * ordinal) all follow one order. bindValues writes a User into a statement, readEntity rebuilds
 * one from a cursor row, and updateKeyAfterInsert stores the new row id. Only these columns are
 * stored, so the other User fields, such as provinceId or teacherCertificationAudit, come back
 * null or 0 after loading.
 */
package com.android.mainbo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.android.mainbo.bean.User;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

// 按 greenDAO 2.1.0 生成代码的形式写成
/**
 * DAO for table "USER".
 */
public class UserDao extends AbstractDao<User, Long> {

	/**
	 * greenDAO uses this name for the entity, but the SQL below spells the table out separately,
	 * so renaming it means changing both.
	 */
	public static final String TABLENAME = "USER";

	/**
	 * Properties of entity User.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The key column is named _id, not ID as in TOPIC_DRAFT, so queries that use raw column
		 * names must use _id here.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Userid = new Property(1, Integer.class, "userid", false, "USERID");
		public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
		public final static Property Password = new Property(3, String.class, "password", false, "PASSWORD");
		public final static Property NickName = new Property(4, String.class, "nickName", false, "NICK_NAME");
		public final static Property Email = new Property(5, String.class, "email", false, "EMAIL");
		public final static Property Phone = new Property(6, String.class, "phone", false, "PHONE");
		public final static Property CreateTime = new Property(7, String.class, "createTime", false, "CREATE_TIME");
		public final static Property FaceSmall = new Property(8, String.class, "faceSmall", false, "FACE_SMALL");
		public final static Property FaceMiddle = new Property(9, String.class, "faceMiddle", false, "FACE_MIDDLE");
		public final static Property FaceBig = new Property(10, String.class, "faceBig", false, "FACE_BIG");
		public final static Property Gender = new Property(11, String.class, "gender", false, "GENDER");
		public final static Property Sex = new Property(12, String.class, "sex", false, "SEX");
		public final static Property Grade = new Property(13, String.class, "grade", false, "GRADE");
		public final static Property Position = new Property(14, String.class, "position", false, "POSITION");
		public final static Property Fight = new Property(15, Integer.class, "fight", false, "FIGHT");
		public final static Property Follows = new Property(16, Integer.class, "follows", false, "FOLLOWS");
		public final static Property Fans = new Property(17, Integer.class, "fans", false, "FANS");
	};

	public UserDao(DaoConfig config) {
		super(config);
	}

	public UserDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// Every column except the key is nullable, which matches the boxed types read back in
		// readEntity.
		db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
				"\"_id\" INTEGER PRIMARY KEY ," + // 0: id
				"\"USERID\" INTEGER ," + // 1: userid
				"\"USERNAME\" TEXT ," + // 2: username
				"\"PASSWORD\" TEXT ," + // 3: password
				"\"NICK_NAME\" TEXT ," + // 4: nickName
				"\"EMAIL\" TEXT ," + // 5: email
				"\"PHONE\" TEXT ," + // 6: phone
				"\"CREATE_TIME\" TEXT ," + // 7: createTime
				"\"FACE_SMALL\" TEXT ," + // 8: faceSmall
				"\"FACE_MIDDLE\" TEXT ," + // 9: faceMiddle
				"\"FACE_BIG\" TEXT ," + // 10: faceBig
				"\"GENDER\" TEXT ," + // 11: gender
				"\"SEX\" TEXT ," + // 12: sex
				"\"GRADE\" TEXT ," + // 13: grade
				"\"POSITION\" TEXT ," + // 14: position
				"\"FIGHT\" INTEGER ," + // 15: fight
				"\"FOLLOWS\" INTEGER ," + // 16: follows
				"\"FANS\" INTEGER);"); // 17: fans
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
		db.execSQL(sql);
	}

	/** @inheritdoc */
	@Override
	protected void bindValues(SQLiteStatement stmt, User entity) {
		// Clearing first makes every null field below go in as NULL instead of a value left over
		// from an earlier bind on the reused statement.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			// The bind index is ordinal + 1 because SQLite numbers parameters from 1; a null id
			// stays unbound, so SQLite assigns a new row id on insert.
			stmt.bindLong(1, id);
		}

		Integer userid = entity.getUserid();
		if (userid != null) {
			// The Integer is unboxed and widened to long for bindLong.
			stmt.bindLong(2, userid);
		}

		String username = entity.getUsername();
		if (username != null) {
			stmt.bindString(3, username);
		}

		String password = entity.getPassword();
		if (password != null) {
			stmt.bindString(4, password);
		}

		String nickName = entity.getNickName();
		if (nickName != null) {
			stmt.bindString(5, nickName);
		}

		String email = entity.getEmail();
		if (email != null) {
			stmt.bindString(6, email);
		}

		String phone = entity.getPhone();
		if (phone != null) {
			stmt.bindString(7, phone);
		}

		String createTime = entity.getCreateTime();
		if (createTime != null) {
			stmt.bindString(8, createTime);
		}

		String faceSmall = entity.getFaceSmall();
		if (faceSmall != null) {
			stmt.bindString(9, faceSmall);
		}

		String faceMiddle = entity.getFaceMiddle();
		if (faceMiddle != null) {
			stmt.bindString(10, faceMiddle);
		}

		String faceBig = entity.getFaceBig();
		if (faceBig != null) {
			stmt.bindString(11, faceBig);
		}

		String gender = entity.getGender();
		if (gender != null) {
			stmt.bindString(12, gender);
		}

		String sex = entity.getSex();
		if (sex != null) {
			stmt.bindString(13, sex);
		}

		String grade = entity.getGrade();
		if (grade != null) {
			stmt.bindString(14, grade);
		}

		String position = entity.getPosition();
		if (position != null) {
			stmt.bindString(15, position);
		}

		Integer fight = entity.getFight();
		if (fight != null) {
			// Example: fight has ordinal 15, so it is bound at index 16 here and read from offset
			// + 15 in readEntity.
			stmt.bindLong(16, fight);
		}

		Integer follows = entity.getFollows();
		if (follows != null) {
			stmt.bindLong(17, follows);
		}

		Integer fans = entity.getFans();
		if (fans != null) {
			stmt.bindLong(18, fans);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public User readEntity(Cursor cursor, int offset) {
		// Fills a new User from the row; fields without a column keep their defaults.
		User entity = new User();
		readEntity(cursor, entity, offset);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, User entity, int offset) {
		// offset is where this entity's columns start in the cursor row; for a plain query on this
		// table it is 0.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		// Each column is tested for NULL first, so a stored NULL becomes null in the entity.
		entity.setUserid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
		entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setPassword(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setNickName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setEmail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setPhone(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setCreateTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		entity.setFaceSmall(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
		entity.setFaceMiddle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
		entity.setFaceBig(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
		entity.setGender(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
		entity.setSex(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
		entity.setGrade(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
		entity.setPosition(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
		entity.setFight(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
		entity.setFollows(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
		entity.setFans(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(User entity, long rowId) {
		// Writes the row id SQLite assigned back into the entity, so the same object can later be
		// updated or deleted by key; for example, if the insert returns 12, getId() becomes 12.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(User entity) {
		// A null entity returns a null key instead of throwing.
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected boolean isEntityUpdateable() {
		// Returning true allows update() on User objects that were loaded.
		return true;
	}

}
