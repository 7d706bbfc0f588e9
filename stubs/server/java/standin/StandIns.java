/*
 * Stand-in for the app's backend and the other servers the app talks to, written for this project:
 * starts the HTTP (80) and HTTPS (443) servers of the stand-ins and hands each request to the
 * handler registered for its Host header.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts the stand-ins once per JVM. The servers look handlers up in a table kept in the system
 * properties, so that a copy of these classes in another class loader (another Robolectric
 * sandbox) re-registers its own handlers on start() instead of binding the ports again.
 */
public final class StandIns {

    /** Folder of the seed, keys and keystores, relative to the project's root. */
    public static final String DIR = System.getProperty("standin.dir", "stubs/server");
    /** Password of stubs/server/standin.p12 and stubs/server/truststore.p12. */
    public static final String STORE_PASSWORD = "standin";

    private static final String TABLE_KEY = "standin.handlers";
    private static final String LISTENING_KEY = "standin.listening";
    private static final Map<String, HttpHandler> OWN = new ConcurrentHashMap<String, HttpHandler>();
    private static Backend backend;

    private StandIns() {
    }

    public static synchronized void start() {
        if (backend == null) {
            Backend created = new Backend(new File(DIR));
            boolean first = System.getProperties().putIfAbsent(LISTENING_KEY, Boolean.TRUE) == null;
            backend = created;
            register("mapi.service.example", backend);
            register("files.example", backend.files::serveFile);
            register("api.upload-service.example", backend.files::serveUpload);
            register("apps.example", backend.files::serveApp);
            if (first)
                listen();
            call("standin.Cn21StandIn", "register");
            call("standin.AgentStandIn", "register");
            call("standin.PushStandIn", "start");
        }
        table().putAll(OWN);
    }

    /** Requests whose Host header is host (without port, any case) go to h. */
    public static void register(String host, HttpHandler h) {
        String key = host.toLowerCase(Locale.ROOT);
        OWN.put(key, h);
        table().put(key, h);
    }

    /** The backend's state (starts the stand-ins first). */
    public static synchronized Backend backend() {
        start();
        return backend;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, HttpHandler> table() {
        synchronized (System.getProperties()) {
            Object t = System.getProperties().get(TABLE_KEY);
            if (t == null) {
                t = new ConcurrentHashMap<String, HttpHandler>();
                System.getProperties().put(TABLE_KEY, t);
            }
            return (Map<String, HttpHandler>) t;
        }
    }

    private static void listen() {
        try {
            InetAddress lo = InetAddress.getLoopbackAddress();
            HttpServer http = HttpServer.create(new InetSocketAddress(lo, 80), 50);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (HttpServer s : new HttpServer[] {http, https}) {
                s.createContext("/", StandIns::dispatch);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "standin-http");
                    t.setDaemon(true);
                    return t;
                }));
                s.start();
            }
        } catch (Exception e) {
            throw new IllegalStateException("stand-in servers cannot listen on 80/443", e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(DIR, "standin.p12"))) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            HttpHandler h = table().get(host);
            if (h == null)
                Http.send(ex, 404, "text/plain", ("no stand-in for host " + host).getBytes("UTF-8"));
            else
                h.handle(ex);
        } catch (Throwable e) {
            e.printStackTrace();
            Http.send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        } finally {
            ex.close();
        }
    }

    /** Calls a static no-argument method of a stand-in written elsewhere, if that class exists. */
    private static void call(String className, String method) {
        Class<?> c;
        try {
            c = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return;
        }
        try {
            c.getMethod(method).invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(className + "." + method + " failed", e);
        }
    }
}
