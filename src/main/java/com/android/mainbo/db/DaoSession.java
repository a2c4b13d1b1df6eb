/*
 * Builds one greenDAO session over an open SQLite database and gives each of its two DAOs, users
 * and topic drafts, its own copy of the shared configuration, with an identity scope of the
 * requested type. Callers reach the DAOs through the getters, and clear() empties both identity
 * caches.
 */
package com.android.mainbo.db;

import android.database.sqlite.SQLiteDatabase;

import com.android.mainbo.bean.TopicDraft;
import com.android.mainbo.bean.User;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * 定义一个DaoSession类， 里面定义一个或多个数据库访问类
 */
public class DaoSession extends AbstractDaoSession {
	private final DaoConfig userDaoConfig;
	private final DaoConfig topicDraftDaoConfig;

	private final UserDao userDao;
	private final TopicDraftDao topicDraftDao;

	public DaoSession(SQLiteDatabase db, IdentityScopeType type,
			Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);
		// Cloning keeps the identity scope set up here local to this session. If the map has no
		// entry for the DAO class, get returns null and the constructor throws.
		userDaoConfig = daoConfigMap.get(UserDao.class).clone();
		userDaoConfig.initIdentityScope(type);
		topicDraftDaoConfig = daoConfigMap.get(TopicDraftDao.class).clone();
		topicDraftDaoConfig.initIdentityScope(type);

		userDao = new UserDao(userDaoConfig, this);
		topicDraftDao = new TopicDraftDao(topicDraftDaoConfig, this);

		// Registering maps each entity class to its DAO so the base session's generic entity
		// methods can find it.
		registerDao(User.class, userDao);
		registerDao(TopicDraft.class, topicDraftDao);
	}

	public void clear() {
		userDaoConfig.getIdentityScope().clear();
		topicDraftDaoConfig.getIdentityScope().clear();
	}

	public UserDao getUserDao() {
		return userDao;
	}

	public TopicDraftDao getTopicDraftDao() {
		return topicDraftDao;
	}
}
