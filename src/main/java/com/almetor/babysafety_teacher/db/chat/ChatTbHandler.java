/*
 * Keeps chat messages in the SQLite table "chat", turning each ChatMsg into a row through
 * getContentValue and each result cursor back into ChatMsg objects through the private
 * query(Cursor), which every public lookup ends in. A message row is found either by its
 * conversation uid together with its time, or by the server id in msg_id once
 * updateSentState(bUid, time, msgId) has written it there. The status column carries the codes
 * named in the method comments: 2 sending, 3 sent, -1 failed, 0 reached and 1 read.
 * getContentValue refills one shared ContentValues, so its result must be used before the next
 * call.
 */
package com.almetor.babysafety_teacher.db.chat;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.almetor.babysafety_teacher.bean.ChatMsg;
import com.almetor.babysafety_teacher.db.BaseWritableDbHelper;
import com.almetor.babysafety_teacher.db.TableHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatTbHandler extends TableHandler<ChatMsg> {

	/**
	 * Projection for every query here; the private query(Cursor) reads columns by these names, so
	 * a name missing here makes getColumnIndex return -1 for it.
	 */
	private String[] columns = new String[] { "uid", "time", "content",
			"image_url", "status", "msg_id", "userType", "showTime" };

	public static final String TABLE_NAME_CHAT = "chat";
	protected ChatTbHandler(BaseWritableDbHelper helper) {
		super(helper);
	}
	@Override
	public void insert(ChatMsg e) {
		db.insert(TABLE_NAME_CHAT, null, getContentValue(e));
	}

	@Override
	public void delete(ChatMsg e) {
		// Every row of this conversation with the same time value is removed, not just one
		// message.
		db.delete(TABLE_NAME_CHAT, "time = ? and uid = ?", new String[] {
				String.valueOf(e.getTime()), String.valueOf(e.getbUid()) });

	}

	@Override
	public int update(ChatMsg e) {
		// Like delete, this matches on time and uid together, so only this conversation's row
		// is overwritten.
		return db.update(TABLE_NAME_CHAT, getContentValue(e), "time = ? and uid = ?",
				new String[] { String.valueOf(e.getTime()), String.valueOf(e.getbUid()) });
	}

	@Override
	public ContentValues getContentValue(ChatMsg e) {
		// cv is inherited and reused, so clearing drops the previous message's values before
		// refilling.
		cv.clear();
		cv.put(colUid, e.getbUid());
		cv.put(colTime, e.getTime());
		cv.put(colContent, e.getContent());
		cv.put(colImageUrl, e.getImageUrl());
		cv.put(colStatus, e.getStatus());
		cv.put(colMsgId, e.getId());
		// The boolean isSelf goes in as a Boolean, which SQLite stores as 1 or 0; query reads it
		// back with selfCode == 1.
		cv.put(colUserType, e.isSelf());
		cv.put(colShowTime, e.getShowTime());
		return cv;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME_CHAT;
	}

	/**
	 * Walks the cursor from its start, builds one ChatMsg per row and closes the cursor, so
	 * callers hand it over and must not touch it afterwards; an empty cursor gives an empty list.
	 */
	private List<ChatMsg> query(Cursor c) {
		List<ChatMsg> msgList = new ArrayList<ChatMsg>(c.getCount());

		while (c.moveToNext()) {
			int uid = c.getInt(c.getColumnIndex(colUid));
			long time = c.getLong(c.getColumnIndex(colTime));
			String content = c.getString(c.getColumnIndex(colContent));
			String imageUrl = c.getString(c.getColumnIndex(colImageUrl));
			int statue = c.getInt(c.getColumnIndex(colStatus));
			int msgId = c.getInt(c.getColumnIndex(colMsgId));
			int selfCode = c.getInt(c.getColumnIndex(colUserType));

			long showTime = c.getLong(c.getColumnIndex(colShowTime));
			msgList.add(new ChatMsg(uid, time, showTime, content, imageUrl,
					statue, msgId, selfCode == 1));
		}
		c.close();
		return msgList;
	}

	/**
	 * Sorted by time ascending with a LIMIT, so this returns the oldest messages: with times 1 to
	 * 10 and limit 3 it gives 1, 2, 3.
	 */
	public List<ChatMsg> query(int bUid, int limit) {
		String[] whereArgs = new String[] { String.valueOf(bUid) };
		String where = colUid + " = ? ";
		Cursor c = db.query(TABLE_NAME_CHAT, columns, where, whereArgs, null,
				null, colTime, String.valueOf(limit));
		return query(c);
	}

	/**
	 * 根据消息id，查询消息
	 * 
	 * @param msgId
	 * @return
	 */
	public ChatMsg query(int msgId) {
		String[] whereArgs = new String[] { String.valueOf(msgId) };
		String where = colMsgId + " = ? ";
		// Limit "1" keeps a single row; ordering by time means the earliest wins if several rows
		// share the msg_id.
		Cursor c = db.query(TABLE_NAME_CHAT, columns, where, whereArgs, null,
				null, colTime, String.valueOf("1"));
		List<ChatMsg> list = query(c);
		if (list != null && !list.isEmpty()) {
			return list.get(0);
		} else {
			return null;
		}
	}

	public List<ChatMsg> query(int bUid, long time, int limit) {
		String[] whereArgs = new String[] { String.valueOf(bUid),
				String.valueOf(time) };
		// Strictly older than time, so the message at time itself is left out; this fetches the
		// page before an already shown message.
		String where = colUid + " = ? and " + colTime + " < ? ";
		Cursor c = db.query(TABLE_NAME_CHAT, columns, where, whereArgs,
				null, null, colTime + " DESC", String.valueOf(limit));
		List<ChatMsg> chatMsgList = query(c);
		// DESC with LIMIT picks the newest of the older rows, and reversing puts them back in
		// ascending order: times 1 to 10, time 8, limit 3 reads 7, 6, 5 and returns 5, 6, 7.
		Collections.reverse(chatMsgList);
		return chatMsgList;
	}

	public List<ChatMsg> queryLatest(int bUid, int limit) {
		String[] whereArgs = new String[] { String.valueOf(bUid) };
		String where = colUid + " = ? ";
		Cursor c = db.query(TABLE_NAME_CHAT, columns, where, whereArgs,
				null, null, colTime + " DESC", String.valueOf(limit));

		List<ChatMsg> chatMsgList = query(c);
		// Same steps without a time bound: times 1 to 10 and limit 3 read 10, 9, 8 and return 8,
		// 9, 10.
		Collections.reverse(chatMsgList);
		return chatMsgList;
	}

	public ChatMsg queryOneByTime(int bUid, long time) {
		String selection = new StringBuilder().append(colUid).append(" = ? and ")
				.append(colTime).append(" = ? ").toString();
		String[] whereArgs = new String[] { String.valueOf(bUid),
				String.valueOf(time) };
		// No ORDER BY, so if two rows share uid and time the one returned is whichever SQLite
		// yields first.
		Cursor c = db.query(TABLE_NAME_CHAT, columns, selection, whereArgs, null,
				null, null, String.valueOf("1"));
		List<ChatMsg> list = query(c);
		if (list != null && list.size() >= 1) {
			return list.get(0);
		} else {
			return null;
		}
		
	}

	public ChatMsg querySendOneByTime(int bUid, long time) {
		// userType = 1 is the stored form of isSelf true, so only messages sent from this side
		// match.
		String selection = new StringBuilder().append(colUid).append(" = ? and ")
				.append(colTime).append(" = ? and ").append(colUserType)
				.append(" = 1 ").toString();
		String[] whereArgs = new String[] { String.valueOf(bUid),
				String.valueOf(time) };
		Cursor c = db.query(TABLE_NAME_CHAT, columns, selection, whereArgs, null,
				null, null, String.valueOf("1"));
		List<ChatMsg> list = query(c);

		if (list != null && list.size() >= 1) {
			return list.get(0);
		} else {
			return null;
		}
		
		
	}

	/**
	 * 更新消息在服务器中的id，以及消息状态
	 * 
	 * @param bUid
	 * @param time
	 * @param msgId
	 */
	public void updateSentState(int bUid, long time, int msgId) {
		ContentValues contentValues = new ContentValues();
		// Marks the row as sent and gives it the server id; after this the msgId-based update
		// methods below can reach it.
		contentValues.put(colStatus, 3);
		contentValues.put(colMsgId, msgId);

		String where = colUid + " = ? and " + colTime + " = ? ";
		String[] whereArgs = new String[] { String.valueOf(bUid),
				String.valueOf(time) };

		int result = db.update(TABLE_NAME_CHAT, contentValues, where,
				whereArgs);
		Log.d("T_push", "update sent state " + result);

	}
	
	/**
	 * SENDING --> FAIL
	 */
	public void updateFailState(){
		// Touches all conversations: every row still in status 2 becomes -1, with no uid or time
		// filter.
		ContentValues contentValues = new ContentValues();
		contentValues.put(colStatus, -1);
		String where = colStatus + " = ?";
		int contionValue = 2;
		String[] whereArgs = new String[] { String.valueOf(contionValue) };
		db.update(TABLE_NAME_CHAT, contentValues, where,
				whereArgs);
	}

	/**
	 * 更新图片路径
	 * 
	 * @param time
	 * @param oldParth
	 * @param newPath
	 */
	public void updateImageUrl(long time, String oldParth, String newPath) {
		ContentValues cv = new ContentValues();
		cv.put(colImageUrl, newPath);
		// Matches the old path and time but not the uid.
		db.update(TABLE_NAME_CHAT, cv, colImageUrl + " = ? and " + colTime
				+ " = ? ", new String[] { oldParth, String.valueOf(time) });
	}

	/**
	 * 通过时间戳更新消息状态为失败
	 * 
	 * @param time
	 *            时间戳
	 */
	public void updateFailMsg(long time) {
		// time is formatted into the SQL as a literal with %d; every row with that time, in any
		// conversation, becomes -1.
		db.execSQL(String.format("update %1$s set %2$s = %3$d where %4$s = %5$d",
				getTableName(), colStatus, -1, colTime, time));
	}

	/***
	 * 更新对方的已读状态
	 * 
	 * @param msgId
	 */
	public void updateReadState(int msgId) {
		updateState(msgId, 1);
	}

	/***
	 * 更新对方的收到状态
	 * 
	 * @param msgId
	 */
	public void updateReachState(int msgId) {
		updateState(msgId, 0);
	}

	/***
	 * 更新发送失败状态
	 * 
	 * @param msgId
	 */
	public void updateFailState(int msgId) {
		updateState(msgId, -1);
	}

	/***
	 * 更新发送成功状态
	 * 
	 * @param msgId
	 */
	public void updateSentState(int msgId) {
		updateState(msgId, 3);
	}

	/***
	 * 根据消息id更新消息状态
	 * 
	 * @param msgId
	 *            消息id
	 * @param state
	 *            状态码
	 */
	private void updateState(int msgId, int state) {
		// A negative msgId updates nothing and logs nothing.
		if (msgId >= 0) {
			ContentValues contentValues = new ContentValues();
			contentValues.put(colStatus, state);

			String where = colMsgId + " = ? ";
			String[] whereArgs = new String[] { String.valueOf(msgId) };

			int result = db.update(TABLE_NAME_CHAT, contentValues,
					where, whereArgs);
			Log.d("T_push", "update state " + result);
		}

	}

	/**
	 * Column names shared by getContentValue, the projection and every where clause here.
	 */
	public static final String colUid = "uid";
	public static final String colTime = "time";
	public static final String colContent = "content";
	public static final String colImageUrl = "image_url";
	public static final String colVideo = "video";
	public static final String colAudio = "audio";
	public static final String colStatus = "status";
	public static final String colMsgId = "msg_id";
	public static final String colName = "name";
	public static final String colUserType = "userType";
	public static final String colShowTime = "showTime";
}
