package com.almetor.babysafety_teacher.db.chat;

import android.database.sqlite.SQLiteDatabase;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.db.BaseWritableDbHelper;

/**
 * Per-user chat database: the messages (chat), the school's receivers (new_receiver_tbl), the
 * teacher's conversation list (chat_receiver) and the leader's conversation state per receiver
 * (chat_receiver_state).
 */
public class ChatDbHelper extends BaseWritableDbHelper {

    public static final int version = 1;

    private ChatTbHandler chatTbHandler = new ChatTbHandler(this);
    private NewReceiverTbL receiverTb = new NewReceiverTbL(this);
    private ReceiverTbHandler receiverTbHandler = new ReceiverTbHandler(this);
    private ChatReceiverTb chatReceiverTb = new ChatReceiverTb(this);

    public ChatDbHelper() {
        // e.g. uid 42 gives "42_chat.db".
        super(AppManager.getInstance(), String.format("%d_chat.db", AppManager.getInstance().getUser_2().getUid()),
                null,
                version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + ChatTbHandler.TABLE_NAME_CHAT
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER, time INTEGER, content TEXT,"
                + " image_url TEXT, status INTEGER, msg_id INTEGER, userType INTEGER, showTime INTEGER)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + NewReceiverTbL.RECEIVER_TBL_NAME
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, relate TEXT, phone TEXT, isMsg INTEGER,"
                + " name TEXT, userId INTEGER, childId INTEGER, login INTEGER, avatar TEXT,"
                + " uType INTEGER, classId INTEGER)");
        sqLiteDatabase.execSQL(ReceiverTbHandler.CREATE_SQL);
        sqLiteDatabase.execSQL(ChatReceiverTb.CREATE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVer, int newVer) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + ChatTbHandler.TABLE_NAME_CHAT);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + NewReceiverTbL.RECEIVER_TBL_NAME);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + ReceiverTbHandler.TB_NAME);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + ChatReceiverTb.TB_NAME);
        onCreate(sqLiteDatabase);
    }

    @Override
    public void clearAllData() {
        chatTbHandler.deleteAll();
        receiverTb.deleteAll();
        receiverTbHandler.deleteAll();
        chatReceiverTb.deleteAll();
    }

    public ChatTbHandler getChatTbHandler() {
        return chatTbHandler;
    }

    public NewReceiverTbL getReceiverTb() {
        return receiverTb;
    }

    public ReceiverTbHandler getReceiverTbHandler() {
        return receiverTbHandler;
    }

    public ChatReceiverTb getChatReceiverTb() {
        return chatReceiverTb;
    }
}
