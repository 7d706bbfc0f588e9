/*
 * Keeps the teacher's conversation list in one SQLite table, with the UNIQUE contactId column
 * keeping it to one row per contact. Two writers share each row. update(List) refreshes only the
 * contact columns from the server and leaves the conversation columns alone. update(int, ...)
 * writes only the conversation columns and may create a bare row before the contact is known.
 * Every read goes through query(), which sorts by locTime descending, and the search lists map
 * those same rows to SeekResult.
 */
package com.almetor.babysafety_teacher.db.chat;

import android.content.ContentValues;
import android.database.Cursor;

import com.almetor.babysafety_teacher.bean.ChatReceiver;
import com.almetor.babysafety_teacher.bean.SeekResult;
import com.almetor.babysafety_teacher.db.BaseWritableDbHelper;
import com.almetor.babysafety_teacher.db.TableHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Teacher side conversation list: one row per contact (keyed by contactId) with the contact's
 * data from the server and the conversation state (last content, server time, local time, unread
 * count) kept by the chat.
 */
public class ReceiverTbHandler extends TableHandler<ChatReceiver> {

    public static final String TB_NAME = "chat_receiver";

    public static final String COL_CONTACT_ID = "contactId";
    public static final String COL_UID = "uid";
    public static final String COL_SCHOOL_ID = "schoolId";
    public static final String COL_USER_NAME = "userName";
    public static final String COL_USER_TYPE = "userType";
    public static final String COL_PHONE = "phone";
    // 1 = has never logged in to the app (clientlogin 3), 0 = app installed
    public static final String COL_FIRST_LOGIN = "firstLogin";
    public static final String COL_CLASS_NAME = "className";
    public static final String COL_AVATAR = "avatar";
    // time of the last message as sent by the server, ms
    public static final String COL_TIME = "time";
    // local time of the last message, ms; 0 = no conversation yet
    public static final String COL_LOC_TIME = "locTime";
    public static final String COL_CONTENT = "content";
    public static final String COL_MSG_COUNT = "msgCount";
    public static final String COL_PARENT_ID = "parentId";
    public static final String COL_RELATE_NAME = "relateName";
    public static final String COL_RELATE_ID = "relateId";

    /**
     * Because contactId is UNIQUE, a plain insert for a stored contact fails and
     * SQLiteDatabase.insert returns -1, so no duplicate is added. The defaults fill a row created
     * with only the conversation columns, for example uid -1, userName '' and firstLogin 0.
     */
    static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TB_NAME
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, contactId INTEGER UNIQUE, uid INTEGER DEFAULT -1,"
            + " schoolId INTEGER DEFAULT -1, userName TEXT DEFAULT '', userType INTEGER DEFAULT -1,"
            + " phone TEXT DEFAULT '', firstLogin INTEGER DEFAULT 0, className TEXT DEFAULT '',"
            + " avatar TEXT DEFAULT '', time INTEGER DEFAULT 0, locTime INTEGER DEFAULT 0,"
            + " content TEXT DEFAULT '', msgCount INTEGER DEFAULT 0, parentId INTEGER DEFAULT -1,"
            + " relateName TEXT DEFAULT '', relateId INTEGER DEFAULT -1)";

    /**
     * Rows shown in the conversation list: contacts with the app installed, and anyone a message
     * was exchanged with.
     */
    private static final String CHAT_ROWS = "(" + COL_FIRST_LOGIN + " = 0 OR " + COL_LOC_TIME + " > 0)";

    /**
     * Newest local time comes first. Rows tied on locTime, such as every row with no conversation
     * yet (0), keep their insertion order through _id.
     */
    private static final String ORDER = COL_LOC_TIME + " DESC, _id ASC";

    protected ReceiverTbHandler(BaseWritableDbHelper helper) {
        super(helper);
    }

    @Override
    public void insert(ChatReceiver e) {
        // For a contactId already stored, the UNIQUE constraint makes this insert write nothing
        // and the -1 result is dropped; update(ChatReceiver) is the call that writes either way.
        db.insert(TB_NAME, null, getContentValue(e));
    }

    @Override
    public void delete(ChatReceiver e) {
        // Only the contactId of e is used to find the row; its other fields are ignored.
        db.delete(TB_NAME, COL_CONTACT_ID + " = ?", new String[]{String.valueOf(e.getContactId())});
    }

    /**
     * Writes the whole row of e.getContactId(), inserting it when missing.
     *
     * @return number of rows written (1), 0 on failure
     */
    @Override
    public int update(ChatReceiver e) {
        // An update that matches no row returns 0, which means the contact is not stored, so the
        // same values are then inserted. getContentValue is called again because it refills one
        // reused object.
        int ret = db.update(TB_NAME, getContentValue(e), COL_CONTACT_ID + " = ?",
                new String[]{String.valueOf(e.getContactId())});
        if (ret < 1) {
            // SQLiteDatabase.insert returns the new row id or -1, which maps to 1 written or 0
            // failed.
            ret = db.insert(TB_NAME, null, getContentValue(e)) == -1 ? 0 : 1;
        }
        return ret;
    }

    @Override
    public ContentValues getContentValue(ChatReceiver e) {
        // cv is a field reused on every call, so the returned object is refilled by the next call
        // and must be consumed before then.
        cv.clear();
        putContact(cv, e);
        cv.put(COL_TIME, e.getTime());
        cv.put(COL_LOC_TIME, e.getLocTime());
        cv.put(COL_CONTENT, nz(e.getContent()));
        cv.put(COL_MSG_COUNT, e.getMsgCount());
        return cv;
    }

    /**
     * Writes only the contact columns and never time, locTime, content or msgCount, which is what
     * lets update(List) refresh a contact without losing its conversation. Null strings become ''
     * to match the column defaults. firstLogin is stored as 1/0 and query() reads it back as == 1.
     */
    private static void putContact(ContentValues values, ChatReceiver e) {
        values.put(COL_CONTACT_ID, e.getContactId());
        values.put(COL_UID, e.getUid());
        values.put(COL_SCHOOL_ID, e.getSchoolId());
        values.put(COL_USER_NAME, nz(e.getUserName()));
        values.put(COL_USER_TYPE, e.getUserType());
        values.put(COL_PHONE, nz(e.getPhone()));
        values.put(COL_FIRST_LOGIN, e.isFirstLogin() ? 1 : 0);
        values.put(COL_CLASS_NAME, nz(e.getClassName()));
        values.put(COL_AVATAR, nz(e.getAvatar()));
        values.put(COL_PARENT_ID, e.getParentId());
        values.put(COL_RELATE_NAME, nz(e.getRelateName()));
        values.put(COL_RELATE_ID, e.getRelateId());
    }

    @Override
    public String getTableName() {
        return TB_NAME;
    }

    /**
     * Stores the contacts from the server: a known contact gets its contact data refreshed and
     * keeps its conversation state; a new one starts with no conversation.
     */
    public void update(List<ChatReceiver> list) {
        // A null or empty list writes nothing and opens no transaction.
        if (list == null || list.isEmpty()) {
            return;
        }
        // One transaction covers the whole list. If any statement throws, endTransaction rolls
        // every row back, and on success SQLite commits once instead of once per row.
        db.beginTransaction();
        try {
            for (ChatReceiver e : list) {
                // Each contact gets its own ContentValues rather than the shared cv, so the
                // conversation columns added for a new row cannot leak into the next contact's
                // update.
                ContentValues values = new ContentValues();
                putContact(values, e);
                int ret = db.update(TB_NAME, values, COL_CONTACT_ID + " = ?",
                        new String[]{String.valueOf(e.getContactId())});
                // No row matched, so the contact is new and starts with an empty conversation. Its
                // locTime of 0 keeps it out of CHAT_ROWS unless its firstLogin is 0.
                if (ret < 1) {
                    values.put(COL_TIME, 0L);
                    values.put(COL_LOC_TIME, 0L);
                    values.put(COL_CONTENT, "");
                    values.put(COL_MSG_COUNT, 0);
                    db.insert(TB_NAME, null, values);
                }
            }
            // Without this call, endTransaction in the finally block rolls back every write above.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Records the last message of a conversation (received or sent); a contact not stored yet gets
     * a row with only its id until the contact list is refreshed.
     *
     * @param incUnread true for a received message: the unread count goes up by one
     */
    public void update(int contactId, String content, long serverTime, long localTime, boolean incUnread) {
        // Both statements share one argument order: content, time, locTime, the msgCount increment
        // or initial value, then contactId. For a stored row with msgCount 2 and incUnread true
        // the UPDATE makes it 3. For a new row the INSERT stores 1, or 0 for a sent message.
        Object[] args = {nz(content), serverTime, localTime, incUnread ? 1 : 0, contactId};
        // The transaction makes the existence check and the write below one unit.
        db.beginTransaction();
        try {
            Cursor c = db.rawQuery("SELECT 1 FROM " + TB_NAME + " WHERE " + COL_CONTACT_ID + " = ?",
                    new String[]{String.valueOf(contactId)});
            boolean exists;
            try {
                // moveToFirst returns true only when a row with this contactId matched.
                exists = c.moveToFirst();
            } finally {
                c.close();
            }
            if (exists) {
                // msgCount is raised inside SQL instead of being read and rewritten. A sent
                // message adds 0 and leaves the unread count as it was rather than clearing it.
                db.execSQL("UPDATE " + TB_NAME + " SET " + COL_CONTENT + " = ?, " + COL_TIME + " = ?, "
                        + COL_LOC_TIME + " = ?, " + COL_MSG_COUNT + " = " + COL_MSG_COUNT + " + ? WHERE "
                        + COL_CONTACT_ID + " = ?", args);
            } else {
                // Only these five columns are set; the rest take their defaults. Because
                // firstLogin defaults to 0, the bare row already shows up in CHAT_ROWS.
                db.execSQL("INSERT INTO " + TB_NAME + "(" + COL_CONTENT + ", " + COL_TIME + ", "
                        + COL_LOC_TIME + ", " + COL_MSG_COUNT + ", " + COL_CONTACT_ID
                        + ") VALUES(?, ?, ?, ?, ?)", args);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * @return total unread messages of all conversations
     */
    public int queryUnread() {
        // SUM over a table with no rows is NULL, which IFNULL turns into 0.
        Cursor c = db.rawQuery("SELECT IFNULL(SUM(" + COL_MSG_COUNT + "), 0) FROM " + TB_NAME, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * @return the contact, or null when not stored
     */
    public ChatReceiver queryReceiver(int contactId) {
        // A limit of 1 plus the UNIQUE contactId means at most one row comes back.
        List<ChatReceiver> list = query(COL_CONTACT_ID + " = ?", new String[]{String.valueOf(contactId)}, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Conversation list without the user himself, latest conversation first.
     */
    public List<ChatReceiver> queryOthers(int selfUid) {
        // Rows whose contactId equals selfUid are excluded, and CHAT_ROWS then keeps only contacts
        // with the app or with a conversation.
        return query(COL_CONTACT_ID + " <> ? AND " + CHAT_ROWS, new String[]{String.valueOf(selfUid)}, null);
    }

    /**
     * The list re-read after the contacts came from the server; the same rows and order as
     * queryOthers.
     */
    public List<ChatReceiver> queryOthersForUpdate(int selfUid) {
        // Delegates unchanged, with no extra filter and the same ORDER.
        return queryOthers(selfUid);
    }

    /**
     * @return local time of the latest message of any conversation, 0 when there is none
     */
    public long queryLatestTime() {
        // IFNULL makes an empty table yield 0. Contacts with no conversation have locTime 0, so
        // they never raise the maximum.
        Cursor c = db.rawQuery("SELECT IFNULL(MAX(" + COL_LOC_TIME + "), 0) FROM " + TB_NAME, null);
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * Search list of the contacts that have the app installed, without the user himself.
     */
    public List<SeekResult> queryInstallList(int selfUid) {
        // The filter is firstLogin only, so a contact with a conversation but without the app is
        // left out here.
        return toSeekResults(query(COL_CONTACT_ID + " <> ? AND " + COL_FIRST_LOGIN + " = 0",
                new String[]{String.valueOf(selfUid)}, null));
    }

    /**
     * Search list of all stored contacts without the user himself.
     */
    public List<SeekResult> queryAllList(int selfUid) {
        return toSeekResults(query(COL_CONTACT_ID + " <> ?", new String[]{String.valueOf(selfUid)}, null));
    }

    /**
     * Copies five fields per row in ORDER, into a list presized to the row count.
     */
    private List<SeekResult> toSeekResults(List<ChatReceiver> receivers) {
        List<SeekResult> results = new ArrayList<SeekResult>(receivers.size());
        for (ChatReceiver r : receivers) {
            results.add(new SeekResult(r.getContactId(), r.getUserName(), r.getAvatar(), r.getPhone(),
                    r.getRelateName()));
        }
        return results;
    }

    private List<ChatReceiver> query(String selection, String[] args, String limit) {
        // Null columns selects every column. Every read in this class passes ORDER, so all lists
        // share the same sort.
        Cursor c = db.query(TB_NAME, null, selection, args, null, null, ORDER, limit);
        List<ChatReceiver> list = new ArrayList<ChatReceiver>(c.getCount());
        try {
            while (c.moveToNext()) {
                // NULL text columns, for example on a bare row, come back as '' through nz.
                list.add(new ChatReceiver(
                        c.getInt(c.getColumnIndex(COL_CONTACT_ID)),
                        c.getInt(c.getColumnIndex(COL_UID)),
                        c.getInt(c.getColumnIndex(COL_SCHOOL_ID)),
                        nz(c.getString(c.getColumnIndex(COL_USER_NAME))),
                        c.getInt(c.getColumnIndex(COL_USER_TYPE)),
                        nz(c.getString(c.getColumnIndex(COL_PHONE))),
                        c.getInt(c.getColumnIndex(COL_FIRST_LOGIN)) == 1,
                        nz(c.getString(c.getColumnIndex(COL_CLASS_NAME))),
                        nz(c.getString(c.getColumnIndex(COL_AVATAR))),
                        c.getLong(c.getColumnIndex(COL_TIME)),
                        c.getLong(c.getColumnIndex(COL_LOC_TIME)),
                        nz(c.getString(c.getColumnIndex(COL_CONTENT))),
                        c.getInt(c.getColumnIndex(COL_MSG_COUNT)),
                        c.getInt(c.getColumnIndex(COL_PARENT_ID)),
                        nz(c.getString(c.getColumnIndex(COL_RELATE_NAME))),
                        c.getInt(c.getColumnIndex(COL_RELATE_ID))));
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            c.close();
        }
        return list;
    }

    /**
     * Used on both writes and reads, so null never reaches a text column or a ChatReceiver string.
     */
    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
