/*
 * Singleton helper over the topic-draft DAO. save and saveByUid first look up the user's stored
 * row by uid and update it in place, and insert only when none exists. Lookups use bound raw WHERE
 * clauses and return the first match or null. The two-argument deletes write their SQL directly on
 * the database handle taken from the DAO.
 */
package com.android.mainbo.db.helper;

import android.content.Context;

import com.android.mainbo.bean.TopicDraft;
import com.android.mainbo.db.TopicDraftDao;

import java.util.List;

public class TopicDraftDaoHelper extends BaseDaoHelper<TopicDraft> {

	private static TopicDraftDaoHelper instance;

	private TopicDraftDao dao;

	/**
	 * The first call fixes the DAO and the inherited db handle from the given context's session.
	 * Later calls return that instance and ignore their context.
	 */
	public static TopicDraftDaoHelper getInstance(Context context) {
		if (instance == null) {
			instance = new TopicDraftDaoHelper();
			instance.dao = getDaoSession(context).getTopicDraftDao();
			instance.db = instance.dao.getDatabase();
		}
		return instance;
	}

	private TopicDraftDaoHelper() {
	}
	
	/**
	 * Deletes by primary key.
	 */
	public void delete(long id) {
		log(dao.getTablename(), "delete(id:" + id + ")");
		dao.deleteByKey(id);
	}

	public void deleteAll(long id, int uid) {
		log(dao.getTablename(), "deleteAll(id:" + id + ",uid:" + uid + ")");
		// id and uid are numbers, so they are written into the SQL text unquoted; every row
		// matching both is removed.
		db.execSQL("DELETE FROM " + dao.getTablename() + " WHERE id=" + id
				+ " AND uid=" + uid);
	}

	public void delete(long id, int uid) {
		log(dao.getTablename(), "deleteAll(id:" + id + ",uid:" + uid + ")");
		db.execSQL("DELETE FROM " + dao.getTablename() + " WHERE id=" + id
				+ " AND uid=" + uid);
	}

	public TopicDraft find(long id, long uid) {
		log(dao.getTablename(), "find(id:" + id + ",uid:" + uid + ")");
		// Arguments are passed as strings to the ? placeholders, and when several rows match, the
		// first one returned wins.
		List<TopicDraft> rs = dao.queryRaw("WHERE id =? AND uid=?", id + "",
				uid + "");
		return rs != null && rs.size() > 0 ? rs.get(0) : null;
	}

	public TopicDraft find(String id, long uid) {
		log(dao.getTablename(), "find(id:" + id + ")");
		List<TopicDraft> rs = dao
				.queryRaw("WHERE id=? AND uid=?", id, uid + "");
		return rs != null && rs.size() > 0 ? rs.get(0) : null;
	}

	public TopicDraft find(int uid) {
		log(dao.getTablename(), "find(uid:" + uid + ")");
		List<TopicDraft> rs = dao.queryRaw("WHERE uid=?", uid + "");
		return rs != null && rs.size() > 0 ? rs.get(0) : null;
	}

	public void save(TopicDraft msg) {
		log(dao.getTablename(), "save(msg:" + msg + ")");
		if (msg != null) {
			// Example: a draft with uid 7, when a row with id 3 already has uid 7, takes id 3 and
			// overwrites that row. With no such row it is inserted as new.
			List<TopicDraft> drafts = dao.queryRaw("WHERE uid=?", msg.getUid() + "");
			if (drafts != null && drafts.size() != 0) {

				TopicDraft stored = drafts.get(0);
				msg.setId(stored.getId());
				dao.update(msg);
			} else {
				log(dao.getTablename(), "insert(msg:" + msg + ")");
				dao.insert(msg);
			}
		}
	}

	/**
	 * Takes over the id of the user's first stored draft and updates it, or inserts when there is
	 * none. Null input does nothing. The topic draft (title, content) and the reply draft
	 * (contentText) share the row: a field left null keeps its stored value.
	 */
	public void saveByUid(TopicDraft msg) {
		if (msg != null) {
			TopicDraft stored = find(msg.getUid());
			if (stored == null) {
				msg.setTitle(msg.getTitle());
				msg.setContent(msg.getContent());
				dao.insert(msg);
			} else {
				msg.setId(stored.getId());
				msg.setTitle(msg.getTitle() != null ? msg.getTitle() : stored.getTitle());
				msg.setContent(msg.getContent() != null ? msg.getContent() : stored.getContent());
				msg.setContentText(msg.getContentText() != null ? msg.getContentText() : stored.getContentText());
				dao.update(msg);
			}
		}
	}

	public void update(String id, long myid, int status) {
		// Finds the draft by id and owner; when none matches, the call only logs and changes
		// nothing.
		TopicDraft msg = find(id, myid);
		log(dao.getTablename(), "update(id:" + id + ",status:" + status + ")",
				msg);
		if (msg != null) {
			msg.setStatus(status);
			dao.update(msg);
		}
	}

}
