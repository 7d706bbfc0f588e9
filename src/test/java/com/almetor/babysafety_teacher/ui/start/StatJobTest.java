/*
 * Follows usage statistics from creation to upload. Records gather in Stat.STAT_DATA while the app
 * runs, are kept in the file at Stat.STATISTICS_FILE_PATH when the home screen is backed out of,
 * and are uploaded on the next start, after which the file is removed. record reads what the
 * backend received, and kept reads the file. The second test swaps the handler for the backend
 * host for one that answers uploads with 503, and restores backend() in finally so other tests
 * find the usual handler.
 */
package com.almetor.babysafety_teacher.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandIns.backend;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.statist.util.Stat;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandIns;

/** Usage statistics: records written on start and stop, uploaded on the next start. */
@RunWith(RobolectricTestRunner.class)
public class StatJobTest {

    /**
     * The failing handler and each restore register under this host, replacing whatever handler
     * was there.
     */
    private static final String BACKEND_HOST = "mapi.service.example";

    /**
     * Wall-clock time at the start of each test; record ignores records whose statTime is earlier,
     * so uploads left from earlier tests never match.
     */
    private long started;

    @Before
    public void setUp() {
        Jobs.begin();
        started = System.currentTimeMillis();
        // The startup record waits for a location answer.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        // Only a last known network location has to exist; the coordinates are not checked
        // anywhere below.
        here.setLatitude(23.13836);
        here.setLongitude(113.35143);
        LocationManager lm = (LocationManager) Jobs.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    @Test
    public void installStartupAndDurationAreRecordedAndUploaded() {
        // The first start of the install sends the install record.
        Jobs.start(GuideActivity.class);
        // No session filter here, because the session id is read only after the login below.
        Jobs.idleUntil(() -> record("101", null) != null);

        MainActivity main = Jobs.login(Jobs.TEACHER);
        // Every later check is keyed to this statistics session of the login.
        String session = Jobs.app().getStat().STAT_SESSION_ID;
        // The test backs out only once the startup record (apiId 103) is in memory, so the kept
        // file surely contains it.
        Jobs.idleUntil(() -> Jobs.app().getStat().STAT_DATA.indexOf("\"apiId\":\"103\"") >= 0);
        main.onBackPressed();
        // kept only checks that the session id occurs somewhere in the file.
        Jobs.idleUntil(() -> kept(session));

        // The next start uploads what the last one kept.
        Jobs.start(MainActivity.class);
        // The duration record 104 is awaited; the startup record 103 of the same session is then
        // expected to be there too.
        Jobs.idleUntil(() -> record("104", session) != null);
        JSONObject startup = record("103", session);
        // The expected ids are those of Jobs.TEACHER's account on the backend, user 102.
        assertEquals("102", startup.optString("userId"));
        assertEquals("1", startup.optString("schoolId"));
        assertEquals("2", startup.optString("userType"));
        assertEquals("102", record("104", session).optString("userId"));
        // The file goes only after the upload has succeeded.
        Jobs.idleUntil(() -> !new File(Stat.STATISTICS_FILE_PATH).exists());
    }

    @Test
    public void aFailedUploadKeepsTheRecordsForTheNextStart() {
        AtomicInteger refused = new AtomicInteger();
        // Only the upload path is refused; every other request is forwarded to backend(), so login
        // and the home screen still work.
        StandIns.register(BACKEND_HOST, ex -> {
            if (ex.getRequestURI().getPath().endsWith("operation_uploadLog.do")) {
                refused.incrementAndGet();
                // A length of -1 tells HttpExchange that the response has no body.
                ex.sendResponseHeaders(503, -1);
                ex.close();
            } else {
                backend().handle(ex);
            }
        });
        try {
            MainActivity main = Jobs.login(Jobs.TEACHER);
            String session = Jobs.app().getStat().STAT_SESSION_ID;
            Jobs.idleUntil(() -> Jobs.app().getStat().STAT_DATA.indexOf("\"apiId\":\"103\"") >= 0);
            main.onBackPressed();
            Jobs.idleUntil(() -> kept(session));

            MainActivity again = Jobs.start(MainActivity.class);
            Jobs.idleUntil(() -> refused.get() > 0);
            Jobs.idleUntil(() -> true);
            // After the refusal the file still holds the session, and no startup record of it has
            // reached the backend.
            assertTrue(kept(session));
            assertNull(record("103", session));

            // The normal handler is back before the next start, so the retried upload succeeds.
            StandIns.register(BACKEND_HOST, backend());
            again.onBackPressed();
            Jobs.start(MainActivity.class);
            Jobs.idleUntil(() -> record("103", session) != null);
            assertEquals("102", record("104", session).optString("userId"));
        } finally {
            StandIns.register(BACKEND_HOST, backend());
        }
    }

    /** Whether the statistics file holds records of that statistics session. */
    private static boolean kept(String session) {
        try {
            return new String(Files.readAllBytes(new File(Stat.STATISTICS_FILE_PATH).toPath()), StandardCharsets.UTF_8)
                    .contains(session);
        } catch (IOException e) {
            // A missing or unreadable file counts as nothing kept.
            return false;
        }
    }

    /**
     * The uploaded record of that kind made during this test (of that statistics session, when
     * given), or null.
     */
    private JSONObject record(String apiId, String session) {
        // Records are scanned in the order statRecords returns them, and the first match wins.
        for (JSONObject r : backend().statRecords()) {
            if (apiId.equals(r.optString("apiId")) && r.optLong("statTime") >= started
                    && (session == null || session.equals(r.optString("sessionId"))))
                return r;
        }
        return null;
    }
}
