/*
 * Checks how WEService sends trackers that have occurred. FireImpUrl sends only the impression,
 * with a rewritten z value and the server's cookie, while the service's alarm (FireUrl) sends the
 * other occurred trackers. A second alarm sends nothing new, so each tracker goes out once.
 */
package com.garlalin.watchandengagesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.garlalin.SdkTestSupport;
import com.garlalin.TestServer;
import com.garlalin.fetch.AdLoader;
import com.garlalin.fetch.database.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackerDeliveryTest extends SdkTestSupport {

    private long trackerRequests() {
        // Only tracker pixels live under /log/, so this counts tracker hits apart from ad and
        // media requests.
        return server.requests.stream().filter(r -> r.startsWith("/log/")).count();
    }

    private void fire(String action) throws Exception {
        // FireUrl is reached through the alarm the service scheduled, while any other action is
        // sent straight to WEService as a start intent.
        if (action.equals("FireUrl")) {
            // the service's minute alarm goes off
            AlarmManager alarms = (AlarmManager) service().getSystemService(Context.ALARM_SERVICE);
            // Sending the scheduled alarm's PendingIntent runs what the alarm would run when it
            // goes off.
            shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        } else {
            app.startService(new Intent(app, WEService.class).setAction(action));
        }
        deliverServiceIntents();
    }

    @Test
    public void occurredTrackersAreSentOnceImpressionsFirst() throws Exception {
        server.put("/fns.vast/ad.xml", TestServer.vast(501, "3", "<ADMETA_WNE_QUESTION>Q</ADMETA_WNE_QUESTION>")).put("/media/ad501.mp4", "v");
        initialize("/fns.vast/ad.xml", 5);
        loadAd();
        // A null delegate is enough here, because this loader is only used to mark trackers as
        // occurred.
        AdLoader loader = AdLoader.getInstance(DefaultManager.tagURL, app, null);
        loader.trackerHasOccurred(DefaultManager.AdId, Tracker.IMPRESSION_URL);
        loader.trackerHasOccurred(DefaultManager.AdId, Tracker.START);

        fire("FireImpUrl");
        // Exactly one request means the impression went out alone, although START had also
        // occurred.
        waitFor(() -> trackerRequests() == 1 && DefaultManager.impUrlFireState);
        String impression = server.requests.stream().filter(r -> r.startsWith("/log/")).findFirst().get();
        // The template ends with z=1, and the request must not, so the z value is replaced before
        // sending.
        assertTrue(impression, impression.startsWith("/log/i.gif?ad=501;z=") && !impression.endsWith(";z=1"));
        // The cookie set by earlier responses is sent with the impression.
        assertTrue(server.cookies.get(server.requests.indexOf(impression)).contains("uid=u1"));

        fire("FireUrl");
        waitFor(() -> server.received("/log/p.gif?ad=501;e=start") && DefaultManager.urlFireState);
        long sent = trackerRequests();

        fire("FireUrl");
        waitFor(() -> DefaultManager.urlFireState);
        // The second alarm sends no request, so trackers already sent are not sent again.
        assertEquals(sent, trackerRequests());
        // The impression is never repeated by the alarm.
        assertFalse(server.requests.stream().filter(r -> r.startsWith("/log/i.gif")).count() > 1);
    }
}
