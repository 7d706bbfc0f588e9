/*
 * Drives the push channel through a series of jobs: registration and tags, tag changes from
 * settings, and pushed articles, attendance and notices turning into notifications and badges. It
 * also covers chat texts and images in both directions with their sent and failed states, the
 * offline packet logging the user out, and the keep-alive receiver restarting the services. Each
 * test logs in, mostly through the PushApp rule, then acts through PushStandIn, the backend or a
 * ParentPhone. It then waits with this class's waitFor, which polls with the main clock held still
 * because the push timers count real time. The helpers find devices in PushStandIn.devices() and
 * pick up notifications and chat rows as they appear.
 */
package com.almetor.babysafety_teacher.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.bean.ChatMsg;
import com.almetor.babysafety_teacher.bean.Information;
import com.almetor.babysafety_teacher.broadcast.NotifyReceiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.leader.ui.send.notice.L_NoticeDetActivity;
import com.almetor.babysafety_teacher.ui.clazz.attendance2.teacher.AttDetActivity;
import com.almetor.babysafety_teacher.ui.info.detail.InfoDetActivity;
import com.almetor.babysafety_teacher.ui.login.LoginActivity;
import com.almetor.babysafety_teacher.ui.send.chat.ChatActivity;
import com.galdavel.service.ServerService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.Backend;
import standin.PushHook;
import standin.PushStandIn;

/**
 * The push channel from login on: the app starts BbaClientService, which starts and binds the SDK's
 * ServerService; its native module talks to the push stand-in. ServiceHost runs the services.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    /**
     * Uid of the parent whose phone and chat rows the chat tests use; the teacher logs in with 102
     * and the leader with 101.
     */
    private static final int PARENT = 201;

    @Rule
    public final PushApp app = new PushApp();
    private Backend backend;
    private ServiceHost host;
    /**
     * Created with new ParentPhone rather than app.phone, so the rule does not close it; tearDown
     * does.
     */
    private ParentPhone parent;

    @Before
    public void setUp() {
        backend = app.backend;
        host = app.host;
    }

    @After
    public void tearDown() throws IOException {
        if (parent != null)
            parent.close();
    }

    /** J1: after login the push service registers, logs in, registers the user's tags and heartbeats. */
    @Test
    public void pushServiceRegistersTagsAndHeartbeats() {
        Jobs.login(Jobs.TEACHER);
        // the home screen starts the push client once the user's info is in
        waitFor(() -> host.get(BbaClientService.class) != null && host.get(ServerService.class) != null, 20000);

        // PushTimerManager2 checks the state after 10 s and heartbeats after 15 s (real time)
        JSONObject device = awaitDevice("102", d -> d.optBoolean("login") && d.optInt("heartbeats") > 0, 40000);
        List<String> tags = tags(device);
        // containsAll lets the device hold more tags than listed; the list mixes the bare uid with
        // module tags.
        assertTrue(tags.toString(), tags.containsAll(Arrays.asList("102", "b_s_a", "b_1_a", "b_1_u_102", "b_2_a",
                "b_2_u_102", "b_3_a", "b_4_u_102", "b_5_u_102")));
    }

    /** J1/J5: a module switched off in the message settings is no longer among the device's tags. */
    @Test
    public void moduleSwitchedOffLeavesItsTag() {
        app.login(Jobs.TEACHER, 102);

        // what the message settings screen does when notices are switched off and it closes
        Jobs.app().getConfig().receiveNotice(false);
        // Changing the config alone does not reach the server; setTags sends the new tag set, as
        // the settings screen does when it closes.
        PushUtil2.setTags();

        // Waits until "b_1_a" has gone, then checks that "b_1_u_102" went with it and that the
        // other modules' tags stayed.
        List<String> tags = tags(awaitDevice("102", d -> !tags(d).contains("b_1_a"), 20000));
        assertFalse(tags.contains("b_1_u_102"));
        assertTrue(tags.containsAll(Arrays.asList("102", "b_s_a", "b_2_u_102")));
    }

    /** J2: a new article and an attendance record reach a teacher as notifications and badges. */
    @Test
    public void teacherGetsPushedArticleAndAttendance() {
        Activity home = app.login(Jobs.TEACHER, 102);

        // The article's id must come back in the Information extra of the notification's intent.
        JSONObject article = backend.addArticle(1, "防溺水安全提示", "夏季防溺水", "<p>不要独自下水</p>");
        Intent open = awaitNotification(NotifyReceiverIds.INFO);
        assertEquals(InfoDetActivity.class.getName(), open.getComponent().getClassName());
        Information info = open.getParcelableExtra(InfoDetActivity.TAG);
        assertEquals(article.optInt("id"), info.getId());
        TextView infoBadge = ReflectionHelpers.getField(home, "infoBadgeView");
        // The badge is polled because it may change only after the notification is posted.
        Jobs.idleUntil(() -> "1".equals(infoBadge.getText().toString()));

        JSONObject att = backend.addAttendance(102, true, "");
        open = awaitNotification(NotifyReceiverIds.ATT);
        assertEquals(AttDetActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(att.optInt("id"), open.getIntExtra(AttDetActivity.TAG, -1));
        TextView classCount = ReflectionHelpers.getField(home, "classCountView");
        Jobs.idleUntil(() -> "1".equals(classCount.getText().toString()));
    }

    /** J2: on a leader's device a pushed notice opens the leader's notice screen. */
    @Test
    public void leaderGetsPushedNoticeOnOwnScreen() throws Exception {
        Activity home = app.login(Jobs.LEADER, 101);

        // a notice to the leader, as the backend pushes it (Backend.push)
        PushHook.push(Arrays.asList("b_1_u_101"), new JSONObject().put("tl", "国庆放假通知").put("ct", "10月1日至7日放假")
                .put("parms", "{'id':1}").put("mod", 1).put("st_tm", System.currentTimeMillis() / 1000)
                .put("m_type", 1).put("us", "102").put("uid", 102));
        Intent open = awaitNotification(NotifyReceiverIds.NOTICE);
        assertEquals(L_NoticeDetActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra(L_NoticeDetActivity.TAG, -1));
        TextView msgBadge = ReflectionHelpers.getField(home, "msgBadgeView");
        Jobs.idleUntil(() -> "1".equals(msgBadge.getText().toString()));
    }

    /** J3: a chat text reaches the parent's device, and the teacher's message turns to sent. */
    @Test
    public void chatTextReachesParentAndTurnsSent() throws Exception {
        app.login(Jobs.TEACHER, 102);
        // The phone waits through this class's waitFor, with the main clock held still and a 20 s
        // limit.
        parent = new ParentPhone(PARENT, c -> waitFor(c, 20000));

        long time = System.currentTimeMillis();
        // The row must exist before the send; it is found again by PARENT and time, so time is
        // what links the row to the push.
        DataBaseFactory.getInstance().getChatDbHelper().getChatTbHandler().insert(new ChatMsg(PARENT, "明天见", time));
        PushUtil2.send(String.valueOf(PARENT), "明天见", time, "王老师");

        JSONObject got = parent.awaitPush();
        assertEquals("明天见", got.getString("ct"));
        assertEquals("102", got.getString("us"));
        assertEquals(2, got.getInt("m_type"));
        ChatMsg sent = awaitChatRow(time, m -> m.getStatus() == ChatMsg.Status.sent, 20000);
        // The row's id must equal the notice id the parent received.
        assertEquals(got.getInt("notice_id"), sent.getId());
    }

    /** J2: a parent's chat text is stored, counted unread, notified and receipted back to the parent. */
    @Test
    public void parentChatTextReachesTeacher() throws Exception {
        Activity home = app.login(Jobs.TEACHER, 102);
        parent = new ParentPhone(PARENT, c -> waitFor(c, 20000));

        // say returns the ack's notice id, which must match both the stored row's id and the
        // receipt below.
        int id = parent.say("102", "收到刘芳向您发送的宝信", "老师好");
        Intent open = awaitNotification(NotifyReceiver.MODULE_IM_CODE);
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(PARENT, open.getIntExtra(ChatActivity.TAG, -1));
        List<ChatMsg> rows = DataBaseFactory.getInstance().getChatDbHelper().getChatTbHandler().query(PARENT, 10);
        assertEquals(1, rows.size());
        assertEquals("老师好", rows.get(0).getContent());
        assertEquals(id, rows.get(0).getId());
        assertFalse(rows.get(0).isSelf());
        TextView msgBadge = ReflectionHelpers.getField(home, "msgBadgeView");
        Jobs.idleUntil(() -> "1".equals(msgBadge.getText().toString()));
        ByteBuffer receipt = parent.await(0x5007);
        assertEquals(id, receipt.getInt());
        assertEquals(2, receipt.get());
    }

    /** J3: a text the server never acks turns to failed once the five 10 s rounds are over. */
    @Test
    public void unackedChatTextFails() {
        app.login(Jobs.TEACHER, 102);
        // PushStandIn holds back its acks, so the text can only end by timing out.
        PushStandIn.holdAcks(true);

        long time = System.currentTimeMillis();
        DataBaseFactory.getInstance().getChatDbHelper().getChatTbHandler().insert(new ChatMsg(PARENT, "在吗", time));
        PushUtil2.send(String.valueOf(PARENT), "在吗", time, "王老师");

        // Checked right after the send, before any polling, while the row is still sending.
        assertEquals(ChatMsg.Status.sending, chatRow(time).getStatus());
        // 70 s leaves room beyond the five 10 s rounds, which count real time.
        awaitChatRow(time, m -> m.getStatus() == ChatMsg.Status.failure, 70000);
    }

    /** J4: a chat image is compressed, uploaded, and its address goes out as a chat text. */
    @Test
    public void chatImageIsUploadedAndSent() throws Exception {
        app.login(Jobs.TEACHER, 102);
        parent = new ParentPhone(PARENT, c -> waitFor(c, 20000));

        File picture = new File(Jobs.app().getFilesDir(), "photo.jpg");
        // 1200 × 900 ARGB_8888 is 4,320,000 bytes raw; the 150 KB limit checked later applies to
        // the app's upload, not to this source file.
        Bitmap bitmap = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(90, 160, 220));
        try (OutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        long time = System.currentTimeMillis();
        DataBaseFactory.getInstance().getChatDbHelper().getChatTbHandler()
                .insert(new ChatMsg(PARENT, (CharSequence) picture.getPath(), time));
        PushUtil2.sendImage(String.valueOf(PARENT), picture.getPath(), time);

        JSONObject got = parent.awaitPush();
        // parms carries the remote name, and backend.file looks the upload up by that name.
        String remote = got.getString("parms");
        assertTrue(remote, remote.length() > 0);
        byte[] uploaded = backend.file(remote);
        assertNotNull("uploaded file on the files host", uploaded);
        assertTrue("compressed to at most 150 KB", uploaded.length <= 150 * 1024);
        ChatMsg sent = awaitChatRow(time, m -> m.getStatus() == ChatMsg.Status.sent, 20000);
        assertEquals("http://files.example/" + remote, sent.getImageUrl());
    }

    /** J5: the server's offline packet logs the user out, which stops the push service. */
    @Test
    public void offlinePacketLogsOutAndStopsPush() {
        app.login(Jobs.TEACHER, 102);

        // kick must return true for the test to go on.
        assertTrue(PushStandIn.kick("102"));
        Intent[] next = new Intent[1];
        // next[0] keeps each intent the condition takes, since getNextStartedActivity removes it;
        // polling goes on past starts of other activities until LoginActivity appears.
        waitFor(() -> (next[0] = shadowOf(Jobs.app()).getNextStartedActivity()) != null
                && LoginActivity.class.getName().equals(next[0].getComponent().getClassName()), 20000);
        assertTrue(next[0].getBooleanExtra("re_login", false));
        waitFor(() -> host.get(ServerService.class) == null && host.get(BbaClientService.class) == null, 20000);
        awaitDevice("102", d -> !d.optBoolean("connected"), 20000);
        // The logout must leave the stored session id empty.
        assertTrue(TextUtils.isEmpty(Jobs.app().getUser_2().getSessionId()));

        // and it stays stopped when the keep-alive receiver runs
        Jobs.app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Runs whatever the broadcast started, once, before the null checks.
        host.settle();
        assertNull(host.get(ServerService.class));
        assertNull(host.get(BbaClientService.class));
    }

    /** J7: when the push services are gone, the keep-alive receiver starts both again. */
    @Test
    public void keepAliveReceiverRestartsPushServices() {
        Jobs.login(Jobs.TEACHER);
        Jobs.idleUntil(() -> shadowOf(Jobs.app()).getAllStartedServices().stream()
                .anyMatch(i -> i.getComponent().getClassName().equals(BbaClientService.class.getName())));
        // the push processes die before their services ran
        shadowOf(Jobs.app()).clearStartedServices();

        Jobs.app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        host.settle();
        assertNotNull(host.get(ServerService.class));
        assertNotNull(host.get(BbaClientService.class));
    }

    // ---------------------------------------------------------------- helpers

    /** Notification ids NotifyReceiver posts under (the module code). */
    private interface NotifyReceiverIds {
        int NOTICE = 1, INFO = 3, ATT = 4;
    }

    /**
     * Returns the first device with this usrTag that meets the condition, or null;
     * PushStandIn.devices() is read fresh on each call.
     */
    private static JSONObject device(String usrTag, Predicate<JSONObject> condition) {
        for (JSONObject d : PushStandIn.devices()) {
            if (usrTag.equals(d.optString("usrTag")) && condition.test(d))
                return d;
        }
        return null;
    }

    private JSONObject awaitDevice(String usrTag, Predicate<JSONObject> condition, long millis) {
        JSONObject[] found = new JSONObject[1];
        // The assignment inside the condition keeps the matching device, so the caller gets it
        // without another lookup.
        waitFor(() -> (found[0] = device(usrTag, condition)) != null, millis);
        return found[0];
    }

    private Intent awaitNotification(int id) {
        Notification[] n = new Notification[1];
        waitFor(() -> (n[0] = Jobs.notification(id)) != null, 20000);
        ((NotificationManager) Jobs.app().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
        assertNotNull("no screen to open", n[0].contentIntent);
        // The saved intent is what tapping the notification would start.
        return shadowOf(n[0].contentIntent).getSavedIntent();
    }

    private ChatMsg chatRow(long time) {
        // Looks up the row by PARENT and send time; null until it is inserted.
        return DataBaseFactory.getInstance().getChatDbHelper().getChatTbHandler().queryOneByTime(PARENT, time);
    }

    private ChatMsg awaitChatRow(long time, Predicate<ChatMsg> condition, long millis) {
        ChatMsg[] row = new ChatMsg[1];
        waitFor(() -> (row[0] = chatRow(time)) != null && condition.test(row[0]), millis);
        return row[0];
    }

    /** Runs the main looper and the services until the condition holds (the push timers run in real time). */
    private void waitFor(BooleanSupplier condition, long millis) {
        // Passes false, so the main looper's clock stays still, unlike PushApp.waitFor; on timeout
        // the message lists the push devices.
        if (!app.poll(condition, millis, false))
            throw new AssertionError("timed out; push devices: " + PushStandIn.devices());
    }

    private static List<String> tags(JSONObject device) {
        List<String> tags = new ArrayList<String>();
        JSONArray a = device.optJSONArray("tags");
        // A device with no tags array gives an empty list instead of failing.
        for (int i = 0; a != null && i < a.length(); i++)
            tags.add(a.optString(i));
        return tags;
    }
}
