package com.almetor.babysafety_teacher.db;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.db.chat.ChatDbHelper;
import com.almetor.babysafety_teacher.db.del.DelDbHelper;
import com.almetor.babysafety_teacher.db.read.ReadDbHelper;
import com.almetor.babysafety_teacher.db.request.RequestDBHelper;

/**
 * Hands out the per-user database helpers. Each helper is opened on first use for the current
 * user (its file name carries the uid) and kept until closeDB()/cleanDB(), or until the current
 * user changes; the next get then opens a new one.
 */
public class DataBaseFactory {

    private static DataBaseFactory instance;

    private ChatDbHelper chatDbHelper;
    private ReadDbHelper readDbHelper;
    private DelDbHelper delDbHelper;
    private RequestDBHelper requestDbHelper;

    /**
     * The uid the open helpers belong to.
     */
    private int uid;

    private DataBaseFactory() {
    }

    public static synchronized DataBaseFactory getInstance() {
        if (instance == null) {
            instance = new DataBaseFactory();
        }
        return instance;
    }

    public synchronized ChatDbHelper getChatDbHelper() {
        checkUser();
        if (chatDbHelper == null) {
            chatDbHelper = new ChatDbHelper();
        }
        return chatDbHelper;
    }

    public synchronized ReadDbHelper getReadDbHelper() {
        checkUser();
        if (readDbHelper == null) {
            readDbHelper = new ReadDbHelper();
        }
        return readDbHelper;
    }

    public synchronized DelDbHelper getDelDbHelper() {
        checkUser();
        if (delDbHelper == null) {
            delDbHelper = new DelDbHelper();
        }
        return delDbHelper;
    }

    public synchronized RequestDBHelper getRequestDbHelper() {
        checkUser();
        if (requestDbHelper == null) {
            requestDbHelper = new RequestDBHelper();
        }
        return requestDbHelper;
    }

    /**
     * Closes every open helper and forgets it (logout, re-login); table handlers taken earlier
     * throw IllegalStateException from then on. The data stays in the files.
     */
    public synchronized void closeDB() {
        if (chatDbHelper != null) {
            chatDbHelper.close();
            chatDbHelper = null;
        }
        if (readDbHelper != null) {
            readDbHelper.close();
            readDbHelper = null;
        }
        if (delDbHelper != null) {
            delDbHelper.close();
            delDbHelper = null;
        }
        if (requestDbHelper != null) {
            requestDbHelper.close();
            requestDbHelper = null;
        }
    }

    /**
     * Releases the helpers on the login screen, the same as closeDB(); nothing is deleted.
     */
    public synchronized void cleanDB() {
        closeDB();
    }

    /**
     * The helpers open the file of the user current at their creation, so a different user closes
     * them first.
     */
    private void checkUser() {
        int current = AppManager.getInstance().getUser_2().getUid();
        if (current != uid) {
            closeDB();
            uid = current;
        }
    }
}
