/*
 * Gives each push or chat test a fresh app state. before clears leftovers, resets the process-wide
 * LocalBroadcastManager and any open push config database, begins the backend and creates a
 * ServiceHost for the two push services; after closes the phones and shuts the host down. Between
 * them, login logs a user in and drives the services until PushStandIn lists the device as
 * registered. waitFor and poll form the loop every wait goes through: settle the services,
 * optionally advance the main looper, then test the condition. ParentPhone gets this rule's
 * waitFor, so its waits also keep the app running.
 */
package com.almetor.babysafety_teacher.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.Leftovers;
import com.galdavel.db.TpushConfigDb;
import com.galdavel.service.ServerService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Backend;
import standin.PushStandIn;
import standin.UploadHost;

/**
 * What the push and chat job tests share ({@code @Rule public final PushApp app = new PushApp();}):
 * a fresh app process with the push services run by ServiceHost, the user logged in and
 * registered on the push channel, the main looper and the services run until a condition holds,
 * and other users' phones on the push channel.
 */
public final class PushApp extends ExternalResource {

    /**
     * Public so that tests can read the backend and host set up in before; both are replaced for
     * every test.
     */
    public Backend backend;
    public ServiceHost host;
    /**
     * Every phone that phone() hands out; after closes them all.
     */
    private final List<ParentPhone> phones = new ArrayList<ParentPhone>();

    /** Clears what earlier tests left and starts the stand-ins. */
    @Override
    protected void before() {
        Leftovers.clear();
        // A new app process has an empty LocalBroadcastManager; the support library keeps its one
        // instance for the JVM, with receivers of screens other tests left open, which the push
        // broadcasts would reach; nor is a push config database left open by a test that failed.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Null when no earlier test opened the database; otherwise it is closed, so this test's
        // services start without it.
        TpushConfigDb db = ReflectionHelpers.getStaticField(TpushConfigDb.class, "config_db");
        if (db != null)
            db.closeDb();
        backend = Jobs.begin();
        // The host runs BbaClientService and ServerService; tests reach the running instances
        // through host.get.
        host = new ServiceHost(BbaClientService.class, ServerService.class);
    }

    /** Closes the phones and stops the push services. */
    @Override
    protected void after() {
        try {
            for (ParentPhone p : phones)
                p.close();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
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
        // The home screen starts ServerService; waiting for it first means the register broadcasts
        // below have a service to reach.
        waitFor(() -> host.get(ServerService.class) != null);
        String tag = String.valueOf(uid);
        // the state check PushTimerManager2 runs after 10 s, run at once until the native module
        // has connected and registered
        for (int i = 0; i < 20; i++) {
            ServerService.sendSerBoroadCt(new Intent(), ServerService.SERVICE_REGISTER_USER);
            if (poll(() -> registered(tag), 1000, true)) {
                Leftovers.clear();
                return home;
            }
        }
        throw new AssertionError("not registered: " + PushStandIn.devices());
    }

    private static boolean registered(String tag) {
        for (JSONObject d : PushStandIn.devices()) {
            JSONArray tags = d.optJSONArray("tags");
            // The loop condition carries the device checks: if a device's usrTag is not the uid or
            // it is not logged in, the body never runs. So tag "102" matches only on a logged-in
            // device whose usrTag is "102" and whose tags include "102".
            for (int i = 0; tag.equals(d.optString("usrTag")) && d.optBoolean("login") && i < tags.length(); i++) {
                if (tag.equals(tags.optString(i)))
                    return true;
            }
        }
        return false;
    }

    /** The phone of another user (a parent, a teacher) logged in on the push channel; closed by end(). */
    public ParentPhone phone(int uid) throws IOException {
        // The method reference makes the phone's awaits run the services and the moving main
        // looper, with a 20 s limit.
        ParentPhone p = new ParentPhone(uid, this::waitFor);
        phones.add(p);
        return p;
    }

    /** Runs the main looper (its clock moving on) and the services until the condition holds. */
    public void waitFor(BooleanSupplier condition) {
        // Allows 20 s with the clock moving; on timeout the message includes the last toast.
        if (!poll(condition, 20000, true))
            throw new AssertionError("timed out; last toast: " + Jobs.lastToast());
    }

    /**
     * Runs the services (and with clockMoves the main looper, its clock moving on) until the
     * condition holds or the time is up; whether it holds.
     */
    public boolean poll(BooleanSupplier condition, long millis, boolean clockMoves) {
        // The deadline uses wall-clock time. The loop always settles and checks at least once, and
        // returns false only after a failed check made past the deadline.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            host.settle();
            if (clockMoves)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean())
                return true;
            if (System.currentTimeMillis() > end)
                return false;
            try {
                // A short real pause lets other threads, such as a ParentPhone's reader, make
                // progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
