/*
 * Polls the location service in the background and drives listener callbacks. doInBackground first
 * retries every 5 s until getLocation succeeds. While the service stays reachable it then fetches
 * a new location whenever listeners exist, derives a speed from the previous one, and picks a wait
 * time and an activeListener from the registered entries. After sleeping it publishes the
 * location, and onProgressUpdate delivers it only to the entries matching activeListener.
 */
package com.ct.location;

import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;

import java.util.Map;
import java.util.Vector;

final class LocationSniffTask extends AsyncTask<Void, CtLocation, Void>
{
    private LocationClient2 owner;
    LocationSniffTask(LocationClient2 paramLocationClient2)
    {
        owner = paramLocationClient2;
    }

    protected final Void doInBackground(Void[] paramArrayOfVoid) {
        while (true) {
            boolean f;
            CtLocation lastLocation;
            // wait until the service answers once
            try {
                lastLocation = owner.getLocation(null);
                f = true;
            } catch (Exception e) {
                Log.i("wifi loc", "service is not ready");
                try {
                    Thread.sleep(5000L);
                } catch (InterruptedException localInterruptedException2) {
                    localInterruptedException2.printStackTrace();
                }
                continue;
            }
            // poll until the service goes away
            while (f) {
                if (owner.listeners.size() > 0) {
                    Log.i("wifi loc", "async loc");
                    try {
                        owner.locating = true;
                        Map localMap = owner.service.sniffLocAndGetLocSync("");
                        CtLocation localHplocation1 = CtLocation.parseFromMap(localMap);
                        // Speed is distance over time offset relative to the last moving fix. A
                        // zero or NaN speed counts as stationary and leaves lastLocation
                        // unchanged, so the next speed is measured from the same base.
                        double d = lastLocation.distanceTo(localHplocation1) / lastLocation.timeOffsetTo(localHplocation1);
                        if ((d == 0.0D) || (Double.isNaN(d))) {
                            owner.stationary = true;
                        } else {
                            owner.stationary = false;
                            lastLocation = localHplocation1;
                        }
                        // The search starts from a 1 h ceiling. Each candidate is
                        // max(computeTimeout, minTime), and the smallest wins, with ties going to
                        // the later entry because of <=. Example: A with timeout 8000 and minTime
                        // 3000 gives 8000, and B with 2000 and 6000 gives 6000, so B is chosen
                        // with 6000 ms.
                        long l = 3600000L;
                        if (!owner.stationary) {
                            // Iterates over a copy, so listeners added or removed by other threads
                            // do not disturb this loop.
                            for (ListenerEntry localListenerEntry2 : new Vector<ListenerEntry>((Vector<ListenerEntry>) owner.listeners)) {
                                long l2 = Math.max(localListenerEntry2.computeTimeout(localHplocation1, d), localListenerEntry2.getMinTime());
                                if (l2 <= l) {
                                    l = l2;
                                    owner.activeListener = localListenerEntry2;
                                }
                            }
                        } else {
                            // While stationary, only entries with minDistance at most 1 qualify,
                            // chosen by smallest minTime. If none qualify, l stays at 3600000 and
                            // activeListener keeps its previous value.
                            for (ListenerEntry localListenerEntry1 : new Vector<ListenerEntry>((Vector<ListenerEntry>) owner.listeners)) {
                                float f1 = localListenerEntry1.getMinDistance();
                                if (f1 <= 1.0F) {
                                    long l1 = localListenerEntry1.getMinTime();
                                    if (l1 <= l) {
                                        l = l1;
                                        owner.activeListener = localListenerEntry1;
                                    }
                                }
                            }
                        }
                        Log.i("Loc", "speed: " + d + "timeout:" + l);
                        // The wait is clamped to 5000 to 15000 ms. Example: 3600000 becomes 15000
                        // with locating cleared, so nothing is published. A negative value stays
                        // negative, and Thread.sleep then throws the IllegalArgumentException
                        // caught below.
                        if ((l >= 0L) && (l < 5000L))
                            l = 5000L;
                        if (l >= 15000L) {
                            owner.locating = false;
                            l = 15000L;
                        }
                        Thread.sleep(l);
                        if (owner.locating)
                            publishProgress(new CtLocation[] { localHplocation1, null });
                    }
                    catch (RemoteException localRemoteException) {
                        localRemoteException.printStackTrace();
                    } catch (InterruptedException localInterruptedException1) {
                        localInterruptedException1.printStackTrace();
                    } catch (NullPointerException localNullPointerException) {
                        localNullPointerException.printStackTrace();
                        f = false;
                    } catch (IllegalArgumentException localIllegalArgumentException) {
                        localIllegalArgumentException.printStackTrace();
                    }
                    // Skips the 5 s idle wait because this branch has already slept.
                    continue;
                }
                try {
                    // With no listeners the service is not called. The loop only checks again
                    // every 5 s.
                    Thread.sleep(5000L);
                } catch (InterruptedException localInterruptedException3) {
                    localInterruptedException3.printStackTrace();
                }
            }
            return null;
        }
    }

    protected final void onProgressUpdate(CtLocation[] paramArrayOflocation)
    {
        if (paramArrayOflocation[0] != null) {
            CtLocation lo = paramArrayOflocation[0];
            // The comparison is by reference, so the same object is not delivered twice.
            if (owner.lastLocation != lo) {
                owner.lastLocation = lo;
                for (ListenerEntry mListenerEntry : (Vector<ListenerEntry>) owner.listeners)
                    if (mListenerEntry.equals(owner.activeListener)) {
                        mListenerEntry.setLastUpdateTime(System.currentTimeMillis());
                        mListenerEntry.getListener().onLocationChanged(lo);
                    }
            }
        }
    }
}
