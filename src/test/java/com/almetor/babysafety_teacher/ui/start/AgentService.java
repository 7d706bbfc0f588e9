/*
 * Carries the app's startService and stopService requests for ClientCCGService, which Robolectric
 * only records, into a real service lifecycle built with ServiceController. run drains the started
 * queue before the stopped queue, so a start and a stop found in the same call leave no service.
 * network sets the active connection that the app reads, and optionally announces the change.
 */
package com.almetor.babysafety_teacher.ui.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cn21.clientccg.service.ClientCCGService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Test support: runs the operator agent's ClientCCGService as Android would (Robolectric only
 * records startService and stopService): the first start creates it, every start reaches it, a
 * stop destroys it. Requests for other services are dropped.
 */
public final class AgentService {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null while the agent is not running. Set on the first start and cleared by a stop or
     * shutdown.
     */
    private ServiceController<ClientCCGService> service;
    /**
     * Counts the starts since creation. It is reset to 0 on creation, so the first start gets id
     * 1.
     */
    private int startId;

    /** Forgets the requests made before (by an earlier test's still-started agent). */
    public AgentService() {
        // Both loops only drain the queues. Their bodies are empty on purpose.
        while (shadowOf(app).getNextStartedService() != null)
            ;
        while (shadowOf(app).getNextStoppedService() != null)
            ;
    }

    /** Passes the requests made so far on to the service. Always true (for idleUntil). */
    public boolean run() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (!isAgent(intent))
                continue;
            if (service == null) {
                // Only the first start creates the service. Later starts reach the existing
                // instance.
                service = Robolectric.buildService(ClientCCGService.class, intent).create();
                startId = 0;
            }
            // Every start, the first included, delivers onStartCommand with flags 0 and the next
            // id.
            service.withIntent(intent).startCommand(0, ++startId);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            // A stop for another service, or while none runs, is ignored.
            if (service != null && isAgent(intent)) {
                service.destroy();
                service = null;
            }
        }
        return true;
    }

    public boolean isRunning() {
        return service != null;
    }

    /** Ends the service, as the end of the app's process would (for a test's end). */
    public void shutdown() {
        // Destroyed without a stop request, as at a process's end.
        if (service != null)
            service.destroy();
        service = null;
    }

    /** Makes the active network a connected one of the type; tells the app when broadcast. */
    public static void network(int type, boolean broadcast) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected network of the given type, with subtype 0 and marked available.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
        if (broadcast)
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static boolean isAgent(Intent intent) {
        // Intents without a component never match, so implicit requests are always dropped.
        return intent.getComponent() != null
                && ClientCCGService.class.getName().equals(intent.getComponent().getClassName());
    }
}
