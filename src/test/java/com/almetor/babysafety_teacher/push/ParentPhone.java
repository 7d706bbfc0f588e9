/*
 * Plays another user's phone on the push channel over a raw socket to PushStandIn on localhost.
 * The constructor does the register, login and tag exchanges in order, blocking on each reply,
 * then hands the socket to a daemon reader thread that queues every packet. Tests send chat texts
 * with say and take replies out of the shared queue with await. await polls through the waitFor it
 * was given, so the app keeps running while it waits. Every frame is a six-byte little-endian
 * header, and strings are length-prefixed UTF-8, built by str, int32 and concat.
 */
package com.almetor.babysafety_teacher.push;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.PushStandIn;

/**
 * Another user's phone (a parent's, a teacher's) on the push channel, as the parents' app speaks
 * it: a raw socket speaking the stand-in's framing [u16 LE type][u32 LE length][payload];
 * registered with usrTag = the user's uid, logged in and that uid registered as its tag; then a
 * thread keeps what the server sends.
 */
public final class ParentPhone implements Closeable {
    private final String tag;
    private final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;
    private final int pushUid;
    /**
     * Each entry is {Integer type, byte[] payload}; the reader thread appends and await removes,
     * always while holding this list's lock.
     */
    private final List<Object[]> received = new ArrayList<Object[]>();
    /** How the test waits for a condition while the app runs. */
    private final Consumer<BooleanSupplier> waitFor;

    public ParentPhone(int uid, Consumer<BooleanSupplier> waitFor) throws IOException {
        this.waitFor = waitFor;
        tag = String.valueOf(uid);
        socket = new Socket("127.0.0.1", PushStandIn.PORT);
        // The 20 s timeout limits only the blocking handshake reads below; the reader thread sets
        // it back to 0 so it can wait for server packets with no limit.
        socket.setSoTimeout(20000);
        in = new DataInputStream(socket.getInputStream());
        out = socket.getOutputStream();
        // Each handshake step sends one request and reads the very next packet, asserting its
        // type, so any other packet arriving first fails the test; the id read from the first
        // reply is reused in the next two requests.
        send(0x2003, concat(str("bba_parent"), new byte[] {1}, str(tag), str("PHONE-" + uid)));
        pushUid = payload(read(), 0x5004).getInt();
        send(0x2002, concat(str("bba_parent"), int32(pushUid)));
        payload(read(), 0x5005);
        send(0x2008, concat(str("bba_parent"), int32(pushUid), new byte[] {1, 0}, str(tag), new byte[] {1}));
        payload(read(), 0x5006);
        // Started only after the handshake, so the constructor's own reads never race it; the
        // thread ends when read throws after the socket closes.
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
        // Daemon, so a phone left open does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
    }

    /** Sends a chat text (0x2020) to the user of the tag as the parents' app does; returns the notice id of its ack (0x5010). */
    public int say(String toTag, String content) throws IOException {
        return say(toTag, "收到家长向您发送的宝信", content);
    }

    public int say(String toTag, String title, String content) throws IOException {
        // pushUid is the id returned at registration, and tag is this phone's own uid as text.
        send(0x2020, concat(str("bba_parent"), new byte[] {1, 0}, str(toTag), int32(pushUid), str(tag),
                new byte[] {2}, str(title), str(content), int32(0), str("")));
        // Blocks through waitFor until the ack arrives, then returns the first little-endian int
        // of its payload.
        return await(0x5010).getInt();
    }

    /** The JSON of the next chat or push that reached the phone (0x9002 [i32 notice id][u16 length][JSON]). */
    public JSONObject awaitPush() throws Exception {
        ByteBuffer p = await(0x9002);
        p.getInt();
        // The length is masked to an unsigned 16-bit value, so a JSON body over 32767 bytes does
        // not give a negative array size.
        byte[] json = new byte[p.getShort() & 0xFFFF];
        p.get(json);
        return new JSONObject(new String(json, StandardCharsets.UTF_8));
    }

    /** The payload of the next packet of that type the server sent. */
    public ByteBuffer await(int type) {
        // A one-element array lets the lambda hand out the payload, since a lambda can only
        // capture effectively final locals.
        ByteBuffer[] found = new ByteBuffer[1];
        waitFor.accept(() -> {
            synchronized (received) {
                // Takes the oldest packet of the type and leaves the others queued for later
                // awaits; removing inside the for-each is safe from concurrent modification only
                // because the loop returns at once.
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
        // The type is masked to unsigned, so 0x9002 stays 36866 instead of the signed short value
        // -28670, and comparisons with the hex constants hold.
        int type = h.getShort() & 0xFFFF;
        byte[] payload = new byte[h.getInt()];
        in.readFully(payload);
        return new Object[] {type, payload};
    }

    private static ByteBuffer payload(Object[] packet, int type) {
        // Compared as hex strings, so a wrong packet fails with readable types such as "5004"
        // against "9002".
        assertEquals(Integer.toHexString(type), Integer.toHexString((Integer) packet[0]));
        return ByteBuffer.wrap((byte[]) packet[1]).order(ByteOrder.LITTLE_ENDIAN);
    }

    private void send(int type, byte[] payload) throws IOException {
        // For example, a 10-byte payload of type 0x2002 goes out after the header bytes 02 20 0a
        // 00 00 00.
        out.write(concat(ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN).putShort((short) type)
                .putInt(payload.length).array(), payload));
        out.flush();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    private static byte[] str(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        // The prefix counts UTF-8 bytes, not characters: a two-character Chinese string is 6
        // bytes, so its prefix is 6.
        return concat(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) b.length).array(), b);
    }

    private static byte[] int32(int v) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array();
    }

    /**
     * First sums the part lengths, so the buffer is exactly full and its backing array can be
     * returned as is.
     */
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
