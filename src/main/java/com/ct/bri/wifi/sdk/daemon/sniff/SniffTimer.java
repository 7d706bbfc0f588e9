/*
 * A one-shot countdown whose phase decides what happens on expiry. Phase 834 ends a sniffing
 * window: it marks the daemon idle and schedules a resume. Phase 306 resumes sniffing. onTick does
 * nothing. Each timer installs its successor in daemon.timer.
 */
package com.ct.bri.wifi.sdk.daemon.sniff;

import android.os.CountDownTimer;

final class SniffTimer extends CountDownTimer
{
    private SniffDaemon daemon;
    private int phase = 0;

    public SniffTimer(SniffDaemon paramSniffDaemon, long paramLong1, long paramLong2, int paramInt)
    {
        super(paramLong1, 1000L);
        daemon = paramSniffDaemon;
        phase = paramInt;
    }

    public final void onFinish()
    {
        // 306: resume sniffing, 834: sniffing window ended without a fix
        switch (phase)
        {
            default:
                return;
            case 306:
                daemon.startSniffing();
                break;
            case 834:
                daemon.markIdle();
                if (daemon.timer != null)
                {
                    daemon.timer.cancel();
                    daemon.timer = null;
                }
                // Worked example: idle counts 1, 2 and 3 each wait 20 s before sniffing again. The
                // 4th consecutive idle window waits 30 min (1800000 ms) and resets the count to 0.
                if (daemon.idleCount > 3) {
                    daemon.timer = new SniffTimer(daemon, 1800000L, 1000L, 306);
                    daemon.idleCount = 0;
                } else {
                    daemon.timer = new SniffTimer(daemon, 20000L, 1000L, 306);
                }
                daemon.timer.start();
            }
    }

    public final void onTick(long paramLong) {
    }

    /**
     * Replaces whatever timer the daemon holds, not just this one, with a fresh 60 s phase-834
     * window. SniffDaemon calls this on every GPS fix.
     */
    public final void restart() {
        if (daemon.timer != null) {
            daemon.timer.cancel();
            daemon.timer = null;
        }
        daemon.timer = new SniffTimer(daemon, 60000L, 1000L, 834);
        daemon.timer.start();
    }
}
