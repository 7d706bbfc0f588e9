package com.almetor.babysafety_teacher.db.chat;

import android.content.ContentValues;
import android.database.Cursor;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.ChatReceiver2;
import com.almetor.babysafety_teacher.bean.SeekResult;
import com.almetor.babysafety_teacher.db.BaseWritableDbHelper;
import com.almetor.babysafety_teacher.db.TableHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Leader side conversation list. The receivers themselves are the school's receivers of
 * new_receiver_tbl (NewReceiverTbL, synced by UpdReceiverReq); this table only keeps the
 * conversation state per receiver userId (last content, server time, local time, unread count),
 * and the queries join the two.
 */
public class ChatReceiverTb extends TableHandler<ChatReceiver2> {

    public static final String TB_NAME = "chat_receiver_state";

    public static final String COL_USER_ID = "userId";
    // local time of the last message, ms
    public static final String COL_LOC_TIME = "locTime";
    // time of the last message as sent by the server, ms
    public static final String COL_SERVER_TIME = "serverTime";
    public static final String COL_MSG_COUNT = "msgCount";
    public static final String COL_CONTENT = "content";

    static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TB_NAME
            + "(userId INTEGER PRIMARY KEY, locTime INTEGER DEFAULT 0, serverTime INTEGER DEFAULT 0,"
            + " msgCount INTEGER DEFAULT 0, content TEXT DEFAULT '')";

    private static final String R = NewReceiverTbL.RECEIVER_TBL_NAME;

    private static final String SELECT = "SELECT r." + NewReceiverTbL.COL_RELATE + ", r." + NewReceiverTbL.COL_PHONE
            + ", r." + NewReceiverTbL.COL_IS_MSG + ", r." + NewReceiverTbL.COL_NAME + ", r." + NewReceiverTbL.COL_USER_ID
            + ", r." + NewReceiverTbL.COL_CHILD_ID + ", r." + NewReceiverTbL.COL_LOGIN + ", r." + NewReceiverTbL.COL_AVATAR
            + ", r." + NewReceiverTbL.COL_USER_TYPE + ", r." + NewReceiverTbL.COL_CLASS_ID
            + ", IFNULL(s.locTime, 0) AS locTime, IFNULL(s.serverTime, 0) AS serverTime"
            + ", IFNULL(s.msgCount, 0) AS msgCount, IFNULL(s.content, '') AS content"
            + " FROM " + R + " r LEFT JOIN " + TB_NAME + " s ON r." + NewReceiverTbL.COL_USER_ID + " = s.userId";

    /**
     * Rows shown in a conversation list: receivers other than the user himself that have the app
     * installed, and anyone a message was exchanged with.
     */
    private static final String CHAT_ROWS = " WHERE r." + NewReceiverTbL.COL_USER_ID + " <> ? AND (r."
            + NewReceiverTbL.COL_LOGIN + " = 1 OR IFNULL(s.locTime, 0) > 0)";

    private static final String ORDER = " ORDER BY IFNULL(s.locTime, 0) DESC, r._id ASC";

    protected ChatReceiverTb(BaseWritableDbHelper helper) {
        super(helper);
    }

    @Override
    public void insert(ChatReceiver2 e) {
        db.insert(TB_NAME, null, getContentValue(e));
    }

    @Override
    public void delete(ChatReceiver2 e) {
        db.delete(TB_NAME, COL_USER_ID + " = ?", new String[]{String.valueOf(e.getUserId())});
    }

    /**
     * Writes the conversation state of e.getUserId(), inserting it when missing.
     *
     * @return number of rows written (1), 0 on failure
     */
    @Override
    public int update(ChatReceiver2 e) {
        int ret = db.update(TB_NAME, getContentValue(e), COL_USER_ID + " = ?",
                new String[]{String.valueOf(e.getUserId())});
        if (ret < 1) {
            ret = db.insert(TB_NAME, null, getContentValue(e)) == -1 ? 0 : 1;
        }
        return ret;
    }

    @Override
    public ContentValues getContentValue(ChatReceiver2 e) {
        cv.clear();
        cv.put(COL_USER_ID, e.getUserId());
        cv.put(COL_LOC_TIME, e.getLocTime());
        cv.put(COL_SERVER_TIME, e.getServerTime());
        cv.put(COL_MSG_COUNT, e.getMsgCount());
        cv.put(COL_CONTENT, e.getContent() == null ? "" : e.getContent());
        return cv;
    }

    @Override
    public String getTableName() {
        return TB_NAME;
    }

    /**
     * Writes the conversation state of every item in one transaction.
     */
    public void update(List<ChatReceiver2> list) {
        add(list);
    }

    /**
     * Records the last message of a conversation (received or sent).
     *
     * @param add true for a received message: the unread count goes up by one
     */
    public void update(int opUid, String content, long serverTime, long recvTime, boolean add) {
        Object[] args = {content == null ? "" : content, serverTime, recvTime, add ? 1 : 0, opUid};
        db.beginTransaction();
        try {
            Cursor c = db.rawQuery("SELECT 1 FROM " + TB_NAME + " WHERE " + COL_USER_ID + " = ?",
                    new String[]{String.valueOf(opUid)});
            boolean exists;
            try {
                exists = c.moveToFirst();
            } finally {
                c.close();
            }
            if (exists) {
                db.execSQL("UPDATE " + TB_NAME + " SET " + COL_CONTENT + " = ?, " + COL_SERVER_TIME + " = ?, "
                        + COL_LOC_TIME + " = ?, " + COL_MSG_COUNT + " = " + COL_MSG_COUNT + " + ? WHERE "
                        + COL_USER_ID + " = ?", args);
            } else {
                db.execSQL("INSERT INTO " + TB_NAME + "(" + COL_CONTENT + ", " + COL_SERVER_TIME + ", "
                        + COL_LOC_TIME + ", " + COL_MSG_COUNT + ", " + COL_USER_ID
                        + ") VALUES(?, ?, ?, ?, ?)", args);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void clearUnread(int userId) {
        ContentValues values = new ContentValues();
        values.put(COL_MSG_COUNT, 0);
        db.update(TB_NAME, values, COL_USER_ID + " = ?", new String[]{String.valueOf(userId)});
    }

    /**
     * @return the receiver with its conversation state, or null when the receiver is not stored
     */
    public ChatReceiver2 queryReceiver(int userId) {
        List<ChatReceiver2> list = query(SELECT + " WHERE r." + NewReceiverTbL.COL_USER_ID + " = ?" + ORDER
                + " LIMIT 1", new String[]{String.valueOf(userId)});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Conversation list of the whole school, latest conversation first.
     */
    public List<ChatReceiver2> queryOthers() {
        return query(SELECT + CHAT_ROWS + ORDER, new String[]{selfUid()});
    }

    /**
     * Conversation list of one class.
     */
    public List<ChatReceiver2> queryOthers(int classId) {
        return query(SELECT + CHAT_ROWS + " AND r." + NewReceiverTbL.COL_CLASS_ID + " = ?" + ORDER,
                new String[]{selfUid(), String.valueOf(classId)});
    }

    /**
     * Conversation list of the staff (uType 2, 3).
     */
    public List<ChatReceiver2> queryTeachers() {
        return query(SELECT + CHAT_ROWS + " AND r." + NewReceiverTbL.COL_USER_TYPE + " IN (2, 3)" + ORDER,
                new String[]{selfUid()});
    }

    /**
     * The list re-read after the receivers were synced; the same rows and order as queryOthers().
     */
    public List<ChatReceiver2> queryOthersForUpdate() {
        return queryOthers();
    }

    /**
     * @return local time of the latest message of any conversation, 0 when there is none
     */
    public long queryLatestTime() {
        return queryLong("SELECT IFNULL(MAX(" + COL_LOC_TIME + "), 0) FROM " + TB_NAME, null);
    }

    public long queryLatestTime(int classId) {
        return queryLong("SELECT IFNULL(MAX(s.locTime), 0) FROM " + TB_NAME + " s JOIN " + R + " r ON r."
                + NewReceiverTbL.COL_USER_ID + " = s.userId WHERE r." + NewReceiverTbL.COL_CLASS_ID + " = ?",
                new String[]{String.valueOf(classId)});
    }

    public long queryTcLatestTime() {
        return queryLong("SELECT IFNULL(MAX(s.locTime), 0) FROM " + TB_NAME + " s JOIN " + R + " r ON r."
                + NewReceiverTbL.COL_USER_ID + " = s.userId WHERE r." + NewReceiverTbL.COL_USER_TYPE + " IN (2, 3)",
                null);
    }

    /**
     * Search list of the receivers that have the app installed, without the user himself.
     */
    public List<SeekResult> queryAllInstall(int selfUid) {
        List<ChatReceiver2> receivers = query(SELECT + " WHERE r." + NewReceiverTbL.COL_USER_ID + " <> ? AND r."
                + NewReceiverTbL.COL_LOGIN + " = 1" + ORDER, new String[]{String.valueOf(selfUid)});
        List<SeekResult> results = new ArrayList<SeekResult>(receivers.size());
        for (ChatReceiver2 r : receivers) {
            results.add(new SeekResult(r.getUserId(), r.getName(), r.getAvatar(), r.getPhone(), r.getRelateName()));
        }
        return results;
    }

    private static String selfUid() {
        return String.valueOf(AppManager.getInstance().getUser_2().getUid());
    }

    private long queryLong(String sql, String[] args) {
        Cursor c = db.rawQuery(sql, args);
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    private List<ChatReceiver2> query(String sql, String[] args) {
        Cursor c = db.rawQuery(sql, args);
        List<ChatReceiver2> list = new ArrayList<ChatReceiver2>(c.getCount());
        try {
            while (c.moveToNext()) {
                // Built through NewReceiver's JSON keys: the positional ChatReceiver2 constructors
                // name their arguments differently from the slots they fill.
                JSONObject json = new JSONObject();
                json.put("relate", nz(c.getString(c.getColumnIndex(NewReceiverTbL.COL_RELATE))));
                json.put("phone", nz(c.getString(c.getColumnIndex(NewReceiverTbL.COL_PHONE))));
                json.put("ismsg", c.getInt(c.getColumnIndex(NewReceiverTbL.COL_IS_MSG)) == 1 ? 2 : 0);
                json.put("name", nz(c.getString(c.getColumnIndex(NewReceiverTbL.COL_NAME))));
                json.put("userid", c.getInt(c.getColumnIndex(NewReceiverTbL.COL_USER_ID)));
                json.put("childid", c.getInt(c.getColumnIndex(NewReceiverTbL.COL_CHILD_ID)));
                // NewReceiver(JSONObject) reads any login other than 3 as installed
                json.put("login", c.getInt(c.getColumnIndex(NewReceiverTbL.COL_LOGIN)) == 1 ? 1 : 3);
                json.put("avatar", nz(c.getString(c.getColumnIndex(NewReceiverTbL.COL_AVATAR))));
                json.put("utype", c.getInt(c.getColumnIndex(NewReceiverTbL.COL_USER_TYPE)));
                json.put("classid", c.getInt(c.getColumnIndex(NewReceiverTbL.COL_CLASS_ID)));
                list.add(new ChatReceiver2(json,
                        c.getLong(c.getColumnIndex(COL_LOC_TIME)),
                        c.getLong(c.getColumnIndex(COL_SERVER_TIME)),
                        c.getLong(c.getColumnIndex(COL_MSG_COUNT)),
                        nz(c.getString(c.getColumnIndex(COL_CONTENT)))));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
        return list;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
