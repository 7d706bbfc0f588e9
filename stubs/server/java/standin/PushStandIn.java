/*
 * Stand-in for the push server of the push SDK (com.galdavel), written for this project: a TCP
 * server on 127.0.0.1:9123 that the replacement native module (stubs/tpush/tpush.c) connects to.
 * Framing, both directions: [u16 LE type][u32 LE payload length][payload]; the payloads are those
 * com.galdavel.open.network.proto (UsrProto, HeartBeatProto, BroadCastProto, ErrorProto) write and
 * read. It registers devices, keeps their tags, relays chat texts between them, passes receipts
 * back and delivers the backend's pushes (PushHook); what finds no receiver online is kept.
 */
package standin;

import static standin.Backend.o;
import static standin.Backend.put;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * The port is bound once per JVM. The accepting thread hands every new connection to the handler
 * kept in the system properties, which each class loader's start() replaces with its own (like the
 * HTTP handler table of StandIns), so a test always talks to the state of its own copy.
 */
public final class PushStandIn {

    public static final int PORT = 9123;

    // Client -> server (Msg)
    static final int LOGIN = 0x2002, REGISTER = 0x2003, HEARTBEAT = 0x2007, REGISTER_TAG = 0x2008,
            FEEDBACK = 0x2009, TAGS_MSG = 0x2020;
    // Server -> client (UsrProto, BroadCastProto, ErrorProto)
    static final int REGISTERED = 0x5004, LOGGED_IN = 0x5005, TAGS_REGISTERED = 0x5006, RECEIPT = 0x5007,
            OFFLINE = 0x5008, SENT = 0x5010, PUSH = 0x9002, ERROR = 0x5501;

    private static final String ACCEPT_KEY = "standin.push.accept";
    private static final int MAX_PAYLOAD = 1024 * 1024;
    /** Notice ids given here (chat texts, pushes without one) start above the backend's own. */
    private static final int FIRST_OWN_ID = 100000;

    /** One device (device id), known by its push uid; its link while connected. */
    private static final class Device {
        final int uid;
        final String deviceId;
        String usrTag = "";
        final Set<String> tags = new LinkedHashSet<String>();
        boolean login;
        int heartbeats;
        Link link;
        /** Receipts for this device while it was offline. */
        final List<byte[]> held = new ArrayList<byte[]>();

        Device(int uid, String deviceId) {
            this.uid = uid;
            this.deviceId = deviceId;
        }

        boolean online() {
            return link != null && login;
        }
    }

    /** One TCP connection; writes are whole packets. */
    private static final class Link {
        final Socket socket;
        final OutputStream out;
        Device device;

        Link(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void send(byte[] packet) {
            try {
                out.write(packet);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // closed already
            }
        }
    }

    /** A push that found no online holder of some of its tags: it waits for them. */
    private static final class Kept {
        final byte[] packet;
        final Set<String> waiting;

        Kept(byte[] packet, Set<String> waiting) {
            this.packet = packet;
            this.waiting = waiting;
        }
    }

    /** A packet to write once the state lock is released. */
    private static final class Out {
        final Link link;
        final byte[] packet;

        Out(Link link, byte[] packet) {
            this.link = link;
            this.packet = packet;
        }
    }

    private static final Object LOCK = new Object();
    private static final Map<Integer, Device> devices = new LinkedHashMap<Integer, Device>();
    private static final Map<String, Integer> uidOfDevice = new HashMap<String, Integer>();
    private static final List<Kept> kept = new ArrayList<Kept>();
    /** chat notice id -> push uid of its sender */
    private static final Map<Integer, Integer> chatSender = new HashMap<Integer, Integer>();
    private static int nextUid = 10000;
    private static int nextNoticeId = FIRST_OWN_ID;
    private static boolean started;
    /** holdAcks(true): chat texts are relayed but not acked (0x5010), as by a server that lost them */
    private static boolean holdAcks;

    private PushStandIn() {
    }

    // ---------------------------------------------------------------- for tests

    /** Listens on 127.0.0.1:9123 (once per JVM) and takes the backend's pushes from PushHook. */
    public static synchronized void start() {
        if (started)
            return;
        started = true;
        PushHook.set(PushStandIn::push);
        Consumer<Socket> accept = PushStandIn::serve;
        boolean first;
        synchronized (System.getProperties()) {
            first = !System.getProperties().containsKey(ACCEPT_KEY);
            System.getProperties().put(ACCEPT_KEY, accept);
        }
        if (first)
            listen();
    }

    /**
     * The known devices: {uid, deviceId, usrTag, tags:[…], login, connected, heartbeats}; login is
     * true from the LOGIN answer until the link closes or kick().
     */
    public static List<JSONObject> devices() {
        synchronized (LOCK) {
            List<JSONObject> out = new ArrayList<JSONObject>();
            for (Device d : devices.values())
                out.add(o("uid", d.uid, "deviceId", d.deviceId, "usrTag", d.usrTag,
                        "tags", new JSONArray(new ArrayList<String>(d.tags)), "login", d.login, "connected", d.link != null,
                        "heartbeats", d.heartbeats));
            return out;
        }
    }

    /** Sends the offline packet (0x5008) to every connected device of the user; false if none. */
    public static boolean kick(String usrTag) {
        List<Out> outs = new ArrayList<Out>();
        synchronized (LOCK) {
            for (Device d : devices.values()) {
                if (d.link != null && d.usrTag.equals(usrTag)) {
                    d.login = false;
                    outs.add(new Out(d.link, packet(OFFLINE, new byte[0])));
                }
            }
        }
        write(outs);
        return !outs.isEmpty();
    }

    /** From now on chat texts get no ack (true), or get one again (false; also after reset()). */
    public static void holdAcks(boolean hold) {
        synchronized (LOCK) {
            holdAcks = hold;
        }
    }

    /**
     * Forgets the kept pushes and receipts, the chat notices, and the devices' tags and heartbeat
     * counts; links and uids stay.
     */
    public static void reset() {
        synchronized (LOCK) {
            holdAcks = false;
            kept.clear();
            chatSender.clear();
            for (Device d : devices.values()) {
                d.held.clear();
                d.tags.clear();
                d.heartbeats = 0;
            }
        }
    }

    // ---------------------------------------------------------------- connections

    private static void listen() {
        ServerSocket server;
        try {
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 50);
        } catch (IOException e) {
            throw new IllegalStateException("push stand-in cannot listen on " + PORT, e);
        }
        daemon("standin-push-accept", () -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    @SuppressWarnings("unchecked")
                    Consumer<Socket> handler = (Consumer<Socket>) System.getProperties().get(ACCEPT_KEY);
                    handler.accept(s);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private static Thread daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    private static void serve(Socket s) {
        daemon("standin-push-link", () -> {
            Link link = null;
            try {
                s.setTcpNoDelay(true);
                link = new Link(s);
                DataInputStream in = new DataInputStream(s.getInputStream());
                byte[] head = new byte[6];
                while (readFully(in, head)) {
                    ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                    int type = h.getShort() & 0xFFFF;
                    long len = h.getInt() & 0xFFFFFFFFL;
                    if (len > MAX_PAYLOAD)
                        break;
                    byte[] payload = new byte[(int) len];
                    in.readFully(payload);
                    try {
                        handle(link, type, ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN));
                    } catch (BufferUnderflowException | IllegalArgumentException e) {
                        System.err.println("push stand-in: bad packet 0x" + Integer.toHexString(type) + ": " + e);
                    }
                }
            } catch (IOException e) {
                // link lost
            } finally {
                if (link != null)
                    closed(link);
                try {
                    s.close();
                } catch (IOException e) {
                    // closed already
                }
            }
        }).start();
    }

    /** Reads head fully; false at a clean end of stream before its first byte. */
    private static boolean readFully(InputStream in, byte[] head) throws IOException {
        int n = 0;
        while (n < head.length) {
            int r = in.read(head, n, head.length - n);
            if (r < 0) {
                if (n == 0)
                    return false;
                throw new IOException("truncated packet head");
            }
            n += r;
        }
        return true;
    }

    private static void closed(Link link) {
        synchronized (LOCK) {
            Device d = link.device;
            if (d != null && d.link == link) {
                d.link = null;
                d.login = false;
            }
        }
    }

    // ---------------------------------------------------------------- packets

    private static void handle(Link link, int type, ByteBuffer p) {
        switch (type) {
        case REGISTER:
            register(link, p);
            break;
        case LOGIN:
            login(link, p);
            break;
        case REGISTER_TAG:
            registerTags(link, p);
            break;
        case HEARTBEAT:
            synchronized (LOCK) {
                if (link.device != null)
                    link.device.heartbeats++;
            }
            break;
        case TAGS_MSG:
            chat(link, p);
            break;
        case FEEDBACK:
            feedback(link, p);
            break;
        default:
            System.err.println("push stand-in: unknown packet 0x" + Integer.toHexString(type));
        }
    }

    /** [appKey][u8 m_type][usrTag][deviceId] -> 0x5004 [i32 uid], one uid per device id. */
    private static void register(Link link, ByteBuffer p) {
        str(p);
        p.get();
        String usrTag = str(p);
        String deviceId = str(p);
        int uid;
        synchronized (LOCK) {
            Integer known = uidOfDevice.get(deviceId);
            uid = known == null ? nextUid++ : known;
            uidOfDevice.put(deviceId, uid);
            Device d = devices.get(uid);
            if (d == null) {
                d = new Device(uid, deviceId);
                devices.put(uid, d);
            }
            if (!d.usrTag.equals(usrTag))
                d.tags.clear();
            d.usrTag = usrTag;
            d.login = false;
            bind(link, d);
        }
        link.send(packet(REGISTERED, le(4).putInt(uid).array()));
    }

    /** [appKey][i32 uid] -> 0x5005 [i32 0]; an unknown uid gets error -1 (the app registers again). */
    private static void login(Link link, ByteBuffer p) {
        str(p);
        int uid = p.getInt();
        List<Out> outs = new ArrayList<Out>();
        synchronized (LOCK) {
            Device d = devices.get(uid);
            if (d == null) {
                outs.add(new Out(link, error(-1)));
            } else {
                bind(link, d);
                d.login = true;
                outs.add(new Out(link, packet(LOGGED_IN, le(4).putInt(0).array())));
                deliverKept(d, outs);
            }
        }
        write(outs);
    }

    /** [appKey][i32 uid][u16 n] n × ([tag][u8 flag]) -> 0x5006 [i16 0]; the list replaces the tags. */
    private static void registerTags(Link link, ByteBuffer p) {
        str(p);
        int uid = p.getInt();
        int n = p.getShort() & 0xFFFF;
        List<String> tags = new ArrayList<String>();
        for (int i = 0; i < n; i++) {
            String tag = str(p);
            if (p.get() != 0)
                tags.add(tag);
        }
        List<Out> outs = new ArrayList<Out>();
        synchronized (LOCK) {
            Device d = devices.get(uid);
            if (d == null) {
                outs.add(new Out(link, error(-1)));
            } else {
                bind(link, d);
                d.tags.clear();
                d.tags.addAll(tags);
                outs.add(new Out(link, packet(TAGS_REGISTERED, new byte[2])));
                deliverKept(d, outs);
            }
        }
        write(outs);
    }

    /**
     * [appKey][u16 n] n × [receiver tag], [i32 sender uid][sender usrTag][u8 m_type][title][content]
     * [i32 identification][parms]: relayed as 0x9002 to the holders of the tags, acked to the
     * sender with one 0x5010 [i32 notice id] (none while holdAcks).
     */
    private static void chat(Link link, ByteBuffer p) {
        str(p);
        int n = p.getShort() & 0xFFFF;
        List<String> tags = new ArrayList<String>();
        for (int i = 0; i < n; i++)
            tags.add(str(p));
        int senderUid = p.getInt();
        String senderTag = str(p);
        int mType = p.get();
        String title = str(p);
        String content = str(p);
        int identification = p.getInt();
        String parms = str(p);
        List<Out> outs = new ArrayList<Out>();
        synchronized (LOCK) {
            int id = nextNoticeId++;
            chatSender.put(id, link.device != null ? link.device.uid : senderUid);
            JSONObject msg = o("tl", title, "ct", content, "parms", parms, "mod", identification,
                    "st_tm", System.currentTimeMillis() / 1000, "notice_id", id, "m_type", mType,
                    "us", senderTag, "uid", senderUid);
            deliver(tags, id, msg, outs);
            if (!holdAcks)
                outs.add(new Out(link, packet(SENT, le(4).putInt(id).array())));
        }
        write(outs);
    }

    /**
     * [i32 notice id][i32 sender uid][u8 flag 2 reached / 3 read]: a chat receipt goes back to the
     * sender as 0x5007 [i32 notice id][u8 flag]; a receipt of a backend push goes to the backend.
     */
    private static void feedback(Link link, ByteBuffer p) {
        int id = p.getInt();
        int senderUid = p.getInt();
        int flag = p.get() & 0xFF;
        int receiver = -1;
        List<Out> outs = new ArrayList<Out>();
        synchronized (LOCK) {
            Integer sender = chatSender.get(id);
            if (sender != null) {
                Device d = devices.get(sender);
                if (d == null)
                    d = devices.get(senderUid);
                byte[] receipt = packet(RECEIPT, le(5).putInt(id).put((byte) flag).array());
                if (d != null && d.online())
                    outs.add(new Out(d.link, receipt));
                else if (d != null)
                    d.held.add(receipt);
            } else if (link.device != null) {
                receiver = number(link.device.usrTag);
            }
        }
        write(outs);
        if (receiver > 0)
            StandIns.backend().pushFeedback(id, receiver, flag);
    }

    /** PushHook's sink: the backend's push to the holders of the tags. */
    private static void push(List<String> tags, JSONObject msg) {
        List<Out> outs = new ArrayList<Out>();
        synchronized (LOCK) {
            int id = msg.optInt("notice_id", -1);
            if (id < 0) {
                id = nextNoticeId++;
                put(msg, "notice_id", id);
            }
            deliver(tags, id, msg, outs);
        }
        write(outs);
    }

    // ---------------------------------------------------------------- delivery (under LOCK)

    /** One 0x9002 to each online device holding one of the tags; tags without one keep it. */
    private static void deliver(Collection<String> tags, int id, JSONObject msg, List<Out> outs) {
        byte[] json = msg.toString().getBytes(StandardCharsets.UTF_8);
        byte[] packet = packet(PUSH, le(6 + json.length).putInt(id).putShort((short) json.length).put(json).array());
        Set<Link> reached = new LinkedHashSet<Link>();
        Set<String> waiting = new LinkedHashSet<String>();
        for (String tag : tags) {
            boolean held = false;
            for (Device d : devices.values()) {
                if (d.online() && d.tags.contains(tag)) {
                    held = true;
                    reached.add(d.link);
                }
            }
            if (!held)
                waiting.add(tag);
        }
        for (Link l : reached)
            outs.add(new Out(l, packet));
        if (!waiting.isEmpty())
            kept.add(new Kept(packet, waiting));
    }

    /** The kept pushes for the tags of a device now online, and its held receipts. */
    private static void deliverKept(Device d, List<Out> outs) {
        if (!d.online())
            return;
        for (int i = 0; i < kept.size(); i++) {
            Kept k = kept.get(i);
            if (k.waiting.removeAll(d.tags)) {
                outs.add(new Out(d.link, k.packet));
                if (k.waiting.isEmpty())
                    kept.remove(i--);
            }
        }
        for (byte[] receipt : d.held)
            outs.add(new Out(d.link, receipt));
        d.held.clear();
    }

    /** The link now speaks for the device; an older link of the device is closed. */
    private static void bind(Link link, Device d) {
        if (link.device != null && link.device != d && link.device.link == link) {
            link.device.link = null;
            link.device.login = false;
        }
        if (d.link != null && d.link != link)
            d.link.close();
        d.link = link;
        link.device = d;
    }

    // ---------------------------------------------------------------- encoding

    private static void write(List<Out> outs) {
        for (Out o : outs)
            o.link.send(o.packet);
    }

    static byte[] packet(int type, byte[] payload) {
        return le(6 + payload.length).putShort((short) type).putInt(payload.length).put(payload).array();
    }

    private static byte[] error(int code) {
        return packet(ERROR, le(2).putShort((short) code).array());
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** [u16 LE byte length][UTF-8 bytes] */
    private static String str(ByteBuffer p) {
        int len = p.getShort() & 0xFFFF;
        if (len > p.remaining())
            throw new IllegalArgumentException("string longer than the packet");
        byte[] b = new byte[len];
        p.get(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
