/*
 * Keeps message recipients in the SQLite table new_receiver_tbl and answers many filtered lookups
 * over them. Each lookup formats a complete SQL string, runs it with rawQuery and passes the
 * cursor to the private query(Cursor), which maps each row to a NewReceiver and closes the cursor.
 * The filters combine uType (2 or 3 for teachers, 5 for parents, as the field comment states),
 * login (1 logged in, 0 not), isMsg, classId and, in the overloads taking self or selfId, the
 * exclusion of that userId. Rows are deleted and updated by userId, with the id written into the
 * SQL as a literal rather than bound as an argument.
 */
package com.almetor.babysafety_teacher.db.chat;

import android.content.ContentValues;
import android.database.Cursor;

import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.db.BaseWritableDbHelper;
import com.almetor.babysafety_teacher.db.TableHandler;

import java.util.ArrayList;
import java.util.List;

public class NewReceiverTbL extends TableHandler<NewReceiver>{
    /**
     * Table name; also returned by getTableName and used in every statement below.
     */
    public static final String RECEIVER_TBL_NAME = "new_receiver_tbl";

    public static final String COL_RELATE    = "relate";
    public static final String COL_PHONE     = "phone";
    public static final String COL_IS_MSG    = "isMsg";
    public static final String COL_NAME      = "name";
    public static final String COL_USER_ID   = "userId";
    public static final String COL_CHILD_ID  = "childId";
    public static final String COL_LOGIN     = "login";
    //头像图片url
    public static final String COL_AVATAR    = "avatar";
    //2、3教师 5家长
    public static final String COL_USER_TYPE = "uType";
    /**
     * Class the recipient belongs to; the getByClassId, getInstByClassId, getUnInstByClassId and
     * getAllSmsClsRecv lookups filter on it.
     */
    public static final String COL_CLASS_ID = "classId";

    protected NewReceiverTbL(BaseWritableDbHelper helper) {
        super(helper);
    }

    @Override
    public void insert(NewReceiver e) {
        db.insert(RECEIVER_TBL_NAME, null, getContentValue(e));
    }

    @Override
    public void delete(NewReceiver e) {
        // "%1s" is a string with minimum width 1, so it prints the column name as is; userId 42
        // gives the clause "userId = 42" with no whereArgs, and every row with that userId goes.
        db.delete(RECEIVER_TBL_NAME,
                String.format("%1s = %2$d", COL_USER_ID, e.getUserId()),
                null);
    }

    @Override
    public int update(NewReceiver e) {
        // Overwrites all ten columns of every row whose userId matches and returns the count
        // SQLite reports.
        return db.update(RECEIVER_TBL_NAME, getContentValue(e),
                    String.format("%1s = %2$d", COL_USER_ID, e.getUserId()),
                    null);
    }

    @Override
    public ContentValues getContentValue(NewReceiver e) {
        // A fresh ContentValues per call, sized for the ten columns; the two booleans are written
        // as 1 or 0 so query can read them back with == 1.
        ContentValues cv = new ContentValues(10);
        cv.put(COL_RELATE, e.getRelateName());
        cv.put(COL_PHONE, e.getPhone());
        cv.put(COL_IS_MSG, e.isMsg() ? 1 : 0);
        cv.put(COL_NAME, e.getName());
        cv.put(COL_USER_ID, e.getUserId());
        cv.put(COL_CHILD_ID, e.getChildId());
        cv.put(COL_LOGIN, e.isLogin() ? 1 : 0);
        cv.put(COL_AVATAR, e.getAvatar());
        cv.put(COL_USER_TYPE, e.getuType());
        cv.put(COL_CLASS_ID, e.getClassId());

        return cv;
    }

    @Override
    public String getTableName() {
        return RECEIVER_TBL_NAME;
    }

    /**
     * Same clause as delete(NewReceiver) but needs only the id, and returns how many rows went.
     */
    public int delete(int userId) {
        return db.delete(RECEIVER_TBL_NAME,
                String.format("%1s = %2$d", COL_USER_ID, userId),
                null);
    }

    private List<NewReceiver> query(Cursor c) {
        List<NewReceiver> teachers;

        // A null cursor gives an empty list rather than an exception; otherwise every column is
        // read by name, so the SELECT * queries depend on all ten columns being in the table.
        if (c != null) {
            teachers = new ArrayList<NewReceiver>(c.getCount());
            while (c.moveToNext()) {
                String relate   = c.getString(c.getColumnIndex(COL_RELATE));
                String phone    = c.getString(c.getColumnIndex(COL_PHONE));
                boolean isMsg   = (c.getInt(c.getColumnIndex(COL_IS_MSG)) == 1);
                String name     = c.getString(c.getColumnIndex(COL_NAME));
                int userId      = c.getInt(c.getColumnIndex(COL_USER_ID));
                int childId     = c.getInt(c.getColumnIndex(COL_CHILD_ID));
                boolean isLogin = (c.getInt(c.getColumnIndex(COL_LOGIN)) == 1);
                String avatar   = c.getString(c.getColumnIndex(COL_AVATAR));
                int uType       = c.getInt(c.getColumnIndex(COL_USER_TYPE));
                int classId     = c.getInt(c.getColumnIndex(COL_CLASS_ID));
                teachers.add(new NewReceiver(relate, phone, isMsg, name, userId,
                        isLogin, childId, avatar, uType, classId));
            }
            // Closed here, so callers must not use the cursor after passing it in.
            c.close();
        } else {
            teachers = new ArrayList<NewReceiver>(0);
        }

        return teachers;
    }

    public List<NewReceiver> getTeachers() {
        // Teachers are rows with uType 3 or 2, the same set as IN(2, 3) in the overloads.
        String sqlSql = String.format(
                "SELECT * FROM %1$s WHERE %2$s = 3 OR %2$s = 2;",
                RECEIVER_TBL_NAME, COL_USER_TYPE);

        Cursor c = db.rawQuery(sqlSql, null);
        return query(c);
    }

    public List<NewReceiver> getTeachers(int self) {
        // The caller's own row is left out: with self 7, the teacher whose userId is 7 is skipped.
        String format = "SELECT * FROM %1$s WHERE %2$s IN(2, 3) AND %3$s <> %4$d;";
        String sqlSql = String.format(format,
                RECEIVER_TBL_NAME, COL_USER_TYPE, COL_USER_ID, self);

        Cursor c = db.rawQuery(sqlSql, null);
        return query(c);
    }

    public List<NewReceiver> getParents() {
        // Parents are rows with uType 5.
        String sqlSql = String.format(
                "SELECT * FROM %1$s WHERE %2$s = 5;",
                RECEIVER_TBL_NAME, COL_USER_TYPE);
        Cursor c = db.rawQuery(sqlSql, null);
        return query(c);
    }

    public List<NewReceiver> getTeachers(boolean isInstalled) {
        // false turns the test into login <> 1, so any stored value other than 1 counts as not
        // installed, which is wider than the login = 0 used by getUnInstTeachers.
        String sqlSql = String.format(
                "SELECT * FROM %1$s WHERE %2$s IN(2, 3) and %3$s %4$s 1;",
                RECEIVER_TBL_NAME, COL_USER_TYPE, COL_LOGIN, isInstalled ? "=" : "<>");
        //login 1已登录  0未登录
        Cursor c = db.rawQuery(sqlSql, null);
        return query(c);
    }

    public List<NewReceiver> getParents(boolean isInstalled) {
        // Same switch for parents: true keeps login = 1, false keeps every login other than 1.
        String sqlSql = String.format(
                "SELECT * FROM %1$s WHERE %2$s = 5 and %3$s %4$s 1;",
                RECEIVER_TBL_NAME, COL_USER_TYPE, COL_LOGIN, isInstalled ? "=" : "<>");
        //login 1已登录  0未登录
        Cursor c = db.rawQuery(sqlSql, null);
        return query(c);
    }

    public void delete(List<Integer> arrayId) {
        // Null or empty does nothing; each id runs its own delete, one statement per id.
        if (arrayId != null && !arrayId.isEmpty()) {
            for (int id : arrayId)
                delete(id);
        }
    }

    public List<NewReceiver> getByClassId(int classId) {
        // Every recipient of the class, the caller included.
        String sqlSql = String.format(
                "SELECT * FROM %1$s WHERE %2$s = %3$d;", RECEIVER_TBL_NAME, COL_CLASS_ID, classId);

        Cursor c = db.rawQuery(sqlSql, null);
        return query(c);
    }

    public List<NewReceiver> getByClassId(int classId, int self) {
        // As getByClassId but without the row whose userId equals self.
        String format = "SELECT * FROM %1$s WHERE %2$s = %3$d AND %4$s <> %5$d;";
        String sqlSql = String.format(format,
                RECEIVER_TBL_NAME, COL_CLASS_ID, classId, COL_USER_ID, self);

        Cursor c = db.rawQuery(sqlSql, null);
        return query(c);
    }

    public List<NewReceiver> getDistintByClassId(int classId, int selfId) {
        // The first SELECT groups the class rows with childId above 0, so one row per child
        // remains, SQLite taking the other columns from one row of each group; the second adds
        // rows with childId 0 or below, minus selfId, and UNION drops exact duplicate rows. %4$S
        // upper-cases the column name, which SQLite matches without regard to case. Example: two
        // rows with childId 9 and a teacher with childId 0 give one row for child 9 plus the
        // teacher, unless the teacher's userId is selfId.
        String sql = String.format("SELECT * FROM %1$s WHERE %2$s = %3$d GROUP BY %4$S HAVING " +
                                "%4$S > 0  UNION  SELECT * FROM %1$s WHERE %2$s = %3$d AND %4$S <= 0 " +
                                "AND %5$s <> %6$d;", getTableName(), COL_CLASS_ID, classId,
                COL_CHILD_ID, COL_USER_ID, selfId);
        Cursor c = db.rawQuery(sql, null);
        return query(c);
    }

    public List<NewReceiver> getAll() {
        // No filter: the whole table.
        String sqlSql = String.format(
                "SELECT * FROM %1$s;", RECEIVER_TBL_NAME);

        Cursor c = db.rawQuery(sqlSql, null);
        return query(c);
    }

    public List<NewReceiver> getAll(int self) {
        // Whole table except the caller's own row.
        String format = "SELECT * FROM %1$s WHERE %2$s <> %3$d;";
        String sqlSql = String.format(format,
                RECEIVER_TBL_NAME, COL_USER_ID, self);

        Cursor c = db.rawQuery(sqlSql, null);
        return query(c);
    }

    public List<NewReceiver> getInstAll() {
        // login = 1 only; %2$S upper-cases the name, which SQLite still matches.
        String sqlSql = String.format(
                "SELECT * FROM %1$s WHERE %2$S = 1;", RECEIVER_TBL_NAME, COL_LOGIN);

        Cursor c = db.rawQuery(sqlSql, null);
        return query(c);
    }

    public List<NewReceiver> getInstAll(int self) {
        // Logged-in rows except the caller's.
        String format = "SELECT * FROM %1$s WHERE %2$S = 1 AND %3$s <> %4$d;";
        String sqlSql = String.format(format,
                RECEIVER_TBL_NAME, COL_LOGIN, COL_USER_ID, self);

        Cursor c = db.rawQuery(sqlSql, null);
        return query(c);
    }

    public List<NewReceiver> getInstByClassId(int classId) {
        // Logged-in recipients of one class.
        String sqlSql = String.format(
                "SELECT * FROM %1$s WHERE %2$s = %3$d AND %4$s = 1;",
                RECEIVER_TBL_NAME, COL_CLASS_ID, classId, COL_LOGIN);

        Cursor c = db.rawQuery(sqlSql, null);
        return query(c);
    }

    public List<NewReceiver> getInstByClassId(int classId, int self) {
        // Logged-in recipients of one class except self.
        String format = "SELECT * FROM %1$s WHERE %2$s = %3$d AND %4$S = 1 AND %5$s <> %6$d;";
        String sqlSql = String.format(format,
                RECEIVER_TBL_NAME, COL_CLASS_ID, classId, COL_LOGIN, COL_USER_ID, self);

        Cursor c = db.rawQuery(sqlSql, null);
        return query(c);
    }

    public List<NewReceiver> getInstTeachers() {
        // Logged-in teachers only.
        String sqlSql = String.format(
                "SELECT * FROM %1$s WHERE %2$s IN(2, 3) AND %3$s = 1;",
                RECEIVER_TBL_NAME, COL_USER_TYPE, COL_LOGIN);
        //login 1已登录  0未登录
        Cursor c = db.rawQuery(sqlSql, null);
        return query(c);
    }

    public List<NewReceiver> getInstTeachers(int self) {
        // Logged-in teachers other than self.
        String format = "SELECT * FROM %1$s WHERE %2$s IN(2, 3) AND %3$s = 1 AND %4$s <> %5$d;";
        String sqlSql = String.format(format,
                RECEIVER_TBL_NAME, COL_USER_TYPE, COL_LOGIN, COL_USER_ID, self);
        //login 1已登录  0未登录
        Cursor c = db.rawQuery(sqlSql, null);
        return query(c);
    }

    public List<NewReceiver> getUnInstAll() {
        // Exactly login = 0, so a row holding any other value appears in neither this nor
        // getInstAll.
        String sqlSql = String.format(
                "SELECT * FROM %1$s WHERE %2$S = 0;", RECEIVER_TBL_NAME, COL_LOGIN);

        Cursor c = db.rawQuery(sqlSql, null);
        return query(c);
    }

    public List<NewReceiver> getUnInstByClassId(int classId) {
        // Recipients of one class whose login is exactly 0.
        String sqlSql = String.format(
                "SELECT * FROM %1$s WHERE %2$s = %3$d AND %4$S = 0;",
                RECEIVER_TBL_NAME, COL_CLASS_ID, classId, COL_LOGIN);

        Cursor c = db.rawQuery(sqlSql, null);
        return query(c);
    }

    public List<NewReceiver> getUnInstTeachers() {
        // Teachers whose login is exactly 0.
        String sqlSql = String.format(
                "SELECT * FROM %1$s WHERE %2$s IN(2, 3) AND %3$s = 0;",
                RECEIVER_TBL_NAME, COL_USER_TYPE, COL_LOGIN);
        //login 1已登录  0未登录
        Cursor c = db.rawQuery(sqlSql, null);
        return query(c);
    }

    public List<NewReceiver> getAllSmsRecv(int self) {
        // Everyone except self whose isMsg flag is 1.
        String sqlSql = String.format(
                "SELECT * FROM %1$s WHERE %2$s <> %3$d AND %4$s = 1;",
                RECEIVER_TBL_NAME, COL_USER_ID, self, COL_IS_MSG);

        Cursor c = db.rawQuery(sqlSql, null);
        return query(c);
    }

    public List<NewReceiver> getAllSmsTcRecv(int self) {
        // Teachers except self with isMsg 1.
        String format = "SELECT * FROM %1$s WHERE %2$s IN(2, 3) AND %3$s <> %4$d AND %5$S = 1;";
        String sqlSql = String.format(format,
                RECEIVER_TBL_NAME, COL_USER_TYPE, COL_USER_ID, self, COL_IS_MSG);

        Cursor c = db.rawQuery(sqlSql, null);
        return query(c);
    }

    public List<NewReceiver> getAllSmsClsRecv(int classId, int self) {
        // One class, except self, with isMsg 1.
        String format = "SELECT * FROM %1$s WHERE %2$s = %3$d AND %4$s <> %5$d AND %6$s = 1;";
        String sqlSql = String.format(format,
                RECEIVER_TBL_NAME, COL_CLASS_ID, classId, COL_USER_ID, self, COL_IS_MSG);

        Cursor c = db.rawQuery(sqlSql, null);
        return query(c);
    }

}
