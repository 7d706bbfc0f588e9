/*
 * Runs the app's Service classes under Robolectric the way Android's service lifecycle would.
 * Starts, stops and unbinds recorded by Robolectric, and binds captured through each hosted
 * service's replaced base context, are drained in rounds by settle(). Each round creates services,
 * delivers onStartCommand, hands out binders and then destroys whatever is neither started nor
 * auto-created by a live bind. The live map, the requested and bound lists, and the started flags
 * are the shared state. Every step reads and updates them, and publishRunning mirrors the live map
 * into ActivityManager's running-services list after each round.
 */
package com.almetor.babysafety_teacher.push;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Test support: runs the app's services as Android would. Robolectric records startService,
 * stopService and bindService but runs no service by itself; settle() creates and starts the
 * services asked for, connects each bind with the binder the bound service's onBind returns
 * (through ShadowApplication.setComponentNameAndServiceForBindServiceForIntent, so the
 * connection's onServiceConnected comes on the main looper), passes unbinds on, and destroys a
 * service once it is stopped (stopService, stopSelf) and no longer bound. Like Android it refuses
 * an implicit service intent (neither component nor package), from API 21 on.
 *
 * Binds are seen through the base context of the hosted services (a ContextWrapper that notes
 * bindService and unbindService), as Robolectric does not record the intent of a bind apart from
 * the started services. Only the service classes given are hosted; requests for other services
 * are dropped, as if they were not installed.
 */
public final class ServiceHost {

    /** A service created here. */
    private static final class Hosted {
        /**
         * Key in the live map and the target that Bind entries are compared against.
         */
        final ComponentName name;
        final ServiceController<? extends Service> controller;
        /**
         * True from a start until a stopService or stopSelf is seen; while true, reap never
         * destroys the service.
         */
        boolean started;
        /**
         * Start ids count up from 1 for each Hosted and are never reset while it lives, so a
         * stopped and restarted service keeps counting; a newly created one starts again at 1.
         */
        int lastStartId;
        /** binder of each bind intent (by Intent.filterEquals), as Android calls onBind once per intent */
        final Map<Intent.FilterComparison, IBinder> binders = new HashMap<Intent.FilterComparison, IBinder>();

        Hosted(ComponentName name, ServiceController<? extends Service> controller) {
            this.name = name;
            this.controller = controller;
        }

        Service service() {
            return controller.get();
        }
    }

    /** One bindService call, from a hosted service (client) or from elsewhere (client null). */
    private static final class Bind {
        final Hosted client;
        final Intent intent;
        final ServiceConnection connection;
        final ComponentName target;
        /**
         * Only BIND_AUTO_CREATE is kept from the flags; it decides both whether connect may create
         * the target and whether the bind keeps the target alive in needed().
         */
        final boolean autoCreate;

        Bind(Hosted client, Intent intent, ServiceConnection connection, ComponentName target, int flags) {
            this.client = client;
            this.intent = intent;
            this.connection = connection;
            this.target = target;
            this.autoCreate = (flags & Context.BIND_AUTO_CREATE) != 0;
        }
    }

    /** The base context of a hosted service: its binds come to the host. */
    private final class HostContext extends ContextWrapper {
        private final Hosted owner;

        HostContext(Context base, Hosted owner) {
            super(base);
            this.owner = owner;
        }

        @Override
        public boolean bindService(Intent service, ServiceConnection conn, int flags) {
            checkExplicit(service);
            ComponentName target = resolve(service);
            if (target == null)
                return false;
            // The intent is copied, so later changes by the caller cannot alter the recorded bind
            // or its onBind/FilterComparison key.
            requested.add(new Bind(owner, new Intent(service), conn, target, flags));
            return true;
        }

        @Override
        public void unbindService(ServiceConnection conn) {
            unbind(conn);
        }
    }

    private final Application app;
    /**
     * Class names, compared with ComponentName.getClassName in create; the package of the
     * component is not checked.
     */
    private final List<String> hostable = new ArrayList<String>();
    /**
     * Insertion order means reap and publishRunning walk services in the order they were created.
     */
    private final Map<ComponentName, Hosted> live = new LinkedHashMap<ComponentName, Hosted>();
    /** starts taken from Robolectric's record, not yet run */
    private final List<Intent> starts = new ArrayList<Intent>();
    private final List<Bind> requested = new ArrayList<Bind>();
    private final List<Bind> bound = new ArrayList<Bind>();
    /**
     * Set only by shutdown and never cleared, so after shutdown needed() treats no service as
     * needed.
     */
    private boolean ending;

    @SafeVarargs
    public ServiceHost(Class<? extends Service>... services) {
        app = RuntimeEnvironment.getApplication();
        for (Class<? extends Service> c : services)
            hostable.add(c.getName());
    }

    /**
     * Runs the main looper and the service requests until nothing more happens: stops, starts,
     * binds (each onServiceConnected runs on the main looper), then the services no longer needed
     * are destroyed.
     */
    public void settle() {
        ShadowApplication shadowApp = shadowOf(app);
        // At most 100 rounds. If services keep starting or binding one another each round, the
        // test fails rather than looping forever.
        for (int round = 0; round < 100; round++) {
            // Runs posted main-looper work first, such as onServiceConnected callbacks from the
            // previous round, which may issue new requests.
            shadowOf(Looper.getMainLooper()).idle();
            boolean acted = false;
            Intent intent;
            while ((intent = shadowApp.getNextStoppedService()) != null) {
                // live.get(null) simply yields null, so a stop for an unresolvable or unhosted
                // intent is ignored.
                Hosted h = live.get(resolve(intent));
                if (h != null) {
                    h.started = false;
                    acted = true;
                }
            }
            for (Hosted h : new ArrayList<Hosted>(live.values())) {
                if (shadowOf(h.service()).isStoppedBySelf()) {
                    // Clears Robolectric's self-stop mark; otherwise the same stopSelf would be
                    // seen again every round and settle would never become idle.
                    ReflectionHelpers.setField(shadowOf(h.service()), "selfStopped", false);
                    h.started = false;
                    acted = true;
                }
            }
            pullStarts();
            // onStartCommand may call startService again. Robolectric records that call, and the
            // next round's pullStarts picks it up.
            while (!starts.isEmpty()) {
                start(starts.remove(0));
                acted = true;
            }
            // onBind inside connect may bind further through HostContext, appending to requested,
            // so this loop drains those in the same round.
            while (!requested.isEmpty()) {
                connect(requested.remove(0));
                acted = true;
            }
            acted |= reap();
            // Refreshed every round, so code running in a later round sees the services alive at
            // that moment.
            publishRunning();
            if (!acted)
                return;
        }
        fail("services keep asking for more");
    }

    /** The running service of that class, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Service> T get(Class<T> cls) {
        Hosted h = live.get(new ComponentName(app, cls));
        return h == null ? null : (T) h.service();
    }

    /**
     * Destroys every hosted service (for a test's end), so that the native push module and the
     * push timers are stopped before the next test.
     */
    public void shutdown() {
        // With ending set, every service counts as unneeded, and clearing started and requested
        // leaves reap nothing to keep, so all live services are destroyed.
        ending = true;
        for (Hosted h : live.values())
            h.started = false;
        requested.clear();
        reap();
        publishRunning();
        // Runs work posted during the destroys before the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pullStarts() {
        Intent intent;
        // Moves Robolectric's recorded starts into starts. connect also uses it to empty the
        // record before its own bind adds a start note there.
        while ((intent = shadowOf(app).getNextStartedService()) != null)
            starts.add(intent);
    }

    private void start(Intent intent) {
        checkExplicit(intent);
        // create returns the existing Hosted if one lives, so a second start only delivers another
        // onStartCommand, with the next start id.
        Hosted h = create(resolve(intent), intent);
        if (h == null)
            return;
        h.started = true;
        // Flags 0 and id 1, 2, 3… per service, e.g. the third start of a service alive since its
        // first gets id 3.
        h.controller.withIntent(intent).startCommand(0, ++h.lastStartId);
    }

    /** The running service, or a new one created with that intent (null: not hosted here). */
    private Hosted create(ComponentName name, Intent intent) {
        // Services not given to the constructor are dropped here, as if they were not installed.
        if (name == null || !hostable.contains(name.getClassName()))
            return null;
        Hosted h = live.get(name);
        if (h != null)
            return h;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name.getClassName());
            ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent);
            h = new Hosted(name, controller);
            Service service = controller.get();
            // Swaps the service's base context for a HostContext before onCreate runs, so even
            // binds made in onCreate reach requested.
            ReflectionHelpers.setField(ContextWrapper.class, service, "mBase",
                    new HostContext(service.getBaseContext(), h));
            // Registered before create(), so a start or bind issued during onCreate finds this
            // instance rather than making a second one.
            live.put(name, h);
            controller.create();
            return h;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The target is created if need be (BIND_AUTO_CREATE), then the connection gets its binder. */
    private void connect(Bind b) {
        // Without BIND_AUTO_CREATE the bind only connects to an already live service; otherwise it
        // is dropped here.
        Hosted target = b.autoCreate ? create(b.target, b.intent) : live.get(b.target);
        // A bind whose client service was destroyed before its turn is discarded.
        if (target == null || (b.client != null && !live.containsKey(b.client.name)))
            return;
        Intent.FilterComparison key = new Intent.FilterComparison(b.intent);
        IBinder binder = target.binders.get(key);
        // onBind runs once per target and FilterComparison key; later binds with an equal intent
        // reuse the cached binder, null included.
        if (binder == null && !target.binders.containsKey(key)) {
            binder = target.service().onBind(b.intent);
            target.binders.put(key, binder);
        }
        bound.add(b);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(b.intent, b.target, binder);
        // Robolectric posts onServiceConnected with the binder registered above, and notes the
        // bind among the started services: that note is taken off again.
        pullStarts();
        // The client's base context is its HostContext, so it is unwrapped once to reach the real
        // context. Calling bindService on the HostContext would only queue the same bind again.
        Context base = b.client != null ? ((ContextWrapper) b.client.service().getBaseContext()).getBaseContext() : app;
        base.bindService(b.intent, b.connection, Context.BIND_AUTO_CREATE);
        // Removes the start note the bind just added, which is now the only entry after the
        // pullStarts above.
        shadowOf(app).getNextStartedService();
    }

    /**
     * Removes the connection from both queued and connected binds; one connection used for several
     * binds is removed from all of them.
     */
    private void unbind(ServiceConnection conn) {
        boolean found = false;
        for (Iterator<Bind> it = requested.iterator(); it.hasNext(); ) {
            if (it.next().connection == conn) {
                it.remove();
                found = true;
            }
        }
        for (Iterator<Bind> it = bound.iterator(); it.hasNext(); ) {
            Bind b = it.next();
            if (b.connection == conn) {
                it.remove();
                found = true;
                Hosted target = live.get(b.target);
                // onUnbind runs only when the last bind to that target with a filter-equal intent
                // is gone.
                if (target != null && !boundWith(target, b.intent))
                    target.service().onUnbind(b.intent);
            }
        }
        // Mirrors Android's exception for a connection that was never bound.
        if (!found)
            throw new IllegalArgumentException("Service not registered: " + conn);
        // Lets Robolectric record the unbind as well.
        app.unbindService(conn);
    }

    private boolean boundWith(Hosted target, Intent intent) {
        for (Bind b : bound) {
            if (b.target.equals(target.name) && b.intent.filterEquals(intent))
                return true;
        }
        return false;
    }

    /** Destroys the services neither started nor bound with BIND_AUTO_CREATE; true if any. */
    private boolean reap() {
        boolean any = false;
        boolean more = true;
        // Repeats until a full pass destroys nothing. Destroying a client drops its binds, which
        // can leave its target unneeded. For example, A binds B with auto-create and A is stopped:
        // pass one destroys A and its bind, and pass two destroys B.
        while (more) {
            more = false;
            for (Hosted h : new ArrayList<Hosted>(live.values())) {
                if (h.started || needed(h))
                    continue;
                live.remove(h.name);
                h.controller.destroy();
                // the connections a destroyed service left bound are dropped, as Android does
                for (Iterator<Bind> it = bound.iterator(); it.hasNext(); ) {
                    if (it.next().client == h)
                        it.remove();
                }
                for (Iterator<Bind> it = requested.iterator(); it.hasNext(); ) {
                    if (it.next().client == h)
                        it.remove();
                }
                any = true;
                more = true;
            }
        }
        return any;
    }

    /**
     * Only auto-create binds, connected or still queued, keep a service alive; a plain bind does
     * not.
     */
    private boolean needed(Hosted h) {
        if (ending)
            return false;
        for (Bind b : bound) {
            if (b.autoCreate && b.target.equals(h.name))
                return true;
        }
        for (Bind b : requested) {
            if (b.autoCreate && b.target.equals(h.name))
                return true;
        }
        return false;
    }

    /** What ActivityManager.getRunningServices tells the app (AppUtil.isServiceRunning). */
    private void publishRunning() {
        // Every live service is listed, bound-only ones with started false.
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<ActivityManager.RunningServiceInfo>();
        for (Hosted h : live.values()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = h.name;
            info.started = h.started;
            info.process = app.getPackageName();
            running.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    private ComponentName resolve(Intent intent) {
        // An explicit component wins. Otherwise the package manager resolves the intent, e.g. one
        // carrying only a package and action.
        if (intent.getComponent() != null)
            return intent.getComponent();
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        return info == null || info.serviceInfo == null ? null
                : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }

    /** ContextImpl.validateServiceIntent from Android 5 on. */
    private void checkExplicit(Intent intent) {
        // Intents with a component or a package pass. Implicit ones are refused only when the app
        // targets API 21 or higher.
        if (intent.getComponent() == null && intent.getPackage() == null
                && app.getApplicationInfo().targetSdkVersion >= 21)
            throw new IllegalArgumentException("Service Intent must be explicit: " + intent);
    }
}
