package com.almetor.babysafety_teacher.ui.send.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.Leftovers;
import com.almetor.babysafety_teacher.push.BbaClientService;
import com.almetor.babysafety_teacher.push.ServiceHost;
import com.galdavel.db.TpushConfigDb;
import com.galdavel.service.ServerService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Backend;
import standin.PushStandIn;
import standin.UploadHost;

/**
 * What the chat job tests (teacher and leader) share: a fresh app process with the push services
 * run by ServiceHost, the user logged in and registered on the push channel, the main looper and
 * the services run until a condition holds, and other users' phones on the push channel.
 */
public final class ChatJobs {

    public final Backend backend;
    public final ServiceHost host;
    private final List<Phone> phones = new ArrayList<Phone>();

    /** Clears what earlier tests left and starts the stand-ins; call from @Before. */
    public ChatJobs() {
        Leftovers.clear();
        // a new app process: no receivers of screens other tests left open, no push database open
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        TpushConfigDb db = ReflectionHelpers.getStaticField(TpushConfigDb.class, "config_db");
        if (db != null)
            db.closeDb();
        backend = Jobs.begin();
        host = new ServiceHost(BbaClientService.class, ServerService.class);
    }

    /** Closes the phones and stops the push services; call from @After. */
    public void end() throws IOException {
        for (Phone p : phones)
            p.close();
        UploadHost.inService(true);
        host.shutdown();
        Leftovers.clear();
        // the receivers of the screens opened here go with this app process
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /**
     * Logs in and runs the push services until the device is logged in on the push channel with
     * the user's uid among its tags, and the home screen's start-up requests (the contacts among
     * them) have answered; returns the home screen.
     */
    public <T extends Activity> T login(String phone, int uid) {
        T home = Jobs.login(phone);
        waitFor(() -> host.get(ServerService.class) != null);
        String tag = String.valueOf(uid);
        // the state check PushTimerManager2 runs after 10 s, run at once until the native module
        // has connected and registered
        for (int i = 0; i < 20; i++) {
            ServerService.sendSerBoroadCt(new Intent(), ServerService.SERVICE_REGISTER_USER);
            if (poll(() -> registered(tag), 1000)) {
                Leftovers.clear();
                return home;
            }
        }
        throw new AssertionError("not registered: " + PushStandIn.devices());
    }

    private static boolean registered(String tag) {
        for (JSONObject d : PushStandIn.devices()) {
            JSONArray tags = d.optJSONArray("tags");
            for (int i = 0; tag.equals(d.optString("usrTag")) && d.optBoolean("login") && i < tags.length(); i++) {
                if (tag.equals(tags.optString(i)))
                    return true;
            }
        }
        return false;
    }

    /** The phone of another user (a parent, a teacher) logged in on the push channel. */
    public Phone phone(int uid) throws IOException {
        Phone p = new Phone(uid);
        phones.add(p);
        return p;
    }

    /** Runs the main looper (its clock moving on) and the services until the condition holds. */
    public void waitFor(BooleanSupplier condition) {
        if (!poll(condition, 20000))
            throw new AssertionError("timed out; last toast: " + Jobs.lastToast());
    }

    private boolean poll(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            host.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean())
                return true;
            if (System.currentTimeMillis() > end)
                return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The chat picture upload host in service (true) or out of service (false). */
    public void uploads(boolean inService) {
        UploadHost.inService(inService);
    }

    /** Tells the app the screen is the one on top, as ActivityManager.getRunningTasks does. */
    public void onTop(Activity screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = screen.getComponentName();
        shadowOf((ActivityManager) Jobs.app().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
    }

    /** The notification posted under the id, or null. */
    public static Notification notification(int id) {
        NotificationManager nm = (NotificationManager) Jobs.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(id);
    }

    /**
     * Another user's phone on the push channel (as the parents' app speaks it), a raw socket speaking the stand-in's framing
     * [u16 LE type][u32 LE length][payload]: registered with usrTag = the parent's uid, logged in,
     * that uid as its tag; a thread keeps what the server sends.
     */
    public final class Phone {
        private final String tag;
        private final Socket socket;
        private final DataInputStream in;
        private final OutputStream out;
        private final int pushUid;
        private final List<Object[]> received = new ArrayList<Object[]>();

        Phone(int uid) throws IOException {
            tag = String.valueOf(uid);
            socket = new Socket("127.0.0.1", PushStandIn.PORT);
            socket.setSoTimeout(20000);
            in = new DataInputStream(socket.getInputStream());
            out = socket.getOutputStream();
            send(0x2003, concat(str("bba_parent"), new byte[] {1}, str(tag), str("PHONE-" + uid)));
            pushUid = payload(read(), 0x5004).getInt();
            send(0x2002, concat(str("bba_parent"), int32(pushUid)));
            payload(read(), 0x5005);
            send(0x2008, concat(str("bba_parent"), int32(pushUid), new byte[] {1, 0}, str(tag), new byte[] {1}));
            payload(read(), 0x5006);
            Thread reader = new Thread(() -> {
                try {
                    socket.setSoTimeout(0);
                    while (true) {
                        Object[] packet = read();
                        synchronized (received) {
                            received.add(packet);
                        }
                    }
                } catch (IOException e) {
                    // closed
                }
            }, "push-phone");
            reader.setDaemon(true);
            reader.start();
        }

        /** Sends a chat text to the user of the tag as the parents' app does; returns its notice id. */
        public int say(String toTag, String content) throws IOException {
            send(0x2020, concat(str("bba_parent"), new byte[] {1, 0}, str(toTag), int32(pushUid), str(tag),
                    new byte[] {2}, str("收到家长向您发送的宝信"), str(content), int32(0), str("")));
            return await(0x5010).getInt();
        }

        /** The JSON of the next chat or push that reached the phone. */
        public JSONObject awaitPush() throws Exception {
            ByteBuffer p = await(0x9002);
            p.getInt();
            byte[] json = new byte[p.getShort() & 0xFFFF];
            p.get(json);
            return new JSONObject(new String(json, StandardCharsets.UTF_8));
        }

        /** The payload of the next packet of that type the server sent. */
        public ByteBuffer await(int type) {
            ByteBuffer[] found = new ByteBuffer[1];
            waitFor(() -> {
                synchronized (received) {
                    for (Object[] packet : received) {
                        if ((Integer) packet[0] == type) {
                            received.remove(packet);
                            found[0] = payload(packet, type);
                            return true;
                        }
                    }
                    return false;
                }
            });
            return found[0];
        }

        private Object[] read() throws IOException {
            byte[] head = new byte[6];
            in.readFully(head);
            ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
            int type = h.getShort() & 0xFFFF;
            byte[] payload = new byte[h.getInt()];
            in.readFully(payload);
            return new Object[] {type, payload};
        }

        private ByteBuffer payload(Object[] packet, int type) {
            assertEquals(Integer.toHexString(type), Integer.toHexString((Integer) packet[0]));
            return ByteBuffer.wrap((byte[]) packet[1]).order(ByteOrder.LITTLE_ENDIAN);
        }

        private void send(int type, byte[] payload) throws IOException {
            out.write(concat(ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN).putShort((short) type)
                    .putInt(payload.length).array(), payload));
            out.flush();
        }

        void close() throws IOException {
            socket.close();
        }
    }

    private static byte[] str(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        return concat(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) b.length).array(), b);
    }

    private static byte[] int32(int v) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array();
    }

    private static byte[] concat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts)
            n += p.length;
        ByteBuffer b = ByteBuffer.allocate(n);
        for (byte[] p : parts)
            b.put(p);
        return b.array();
    }
}
