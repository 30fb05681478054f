/*
 * Drives AdLoader directly against the test server and checks that after fetchAd the ad is marked
 * available, its media file exists on disk, and its question and first option read back from the
 * stored format properties.
 */
package com.garlalin.fetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlalin.SdkTestSupport;
import com.garlalin.TestServer;
import com.garlalin.fetch.database.FormatAttribute;
import com.garlalin.fetch.parse.listener.VastDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The load job at the fetch library's level; the support plays Android (Wi-Fi) and the server. */
@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest extends SdkTestSupport {

    @Test
    public void fetchAdStoresTheVastAdAndDownloadsItsMedia() throws Exception {
        // The question is URL-encoded in the ad properties, and the assertions below expect it
        // decoded.
        server.put("/fns.vast/ad.xml", TestServer.vast(101, "3",
                "<ADMETA_WNE_QUESTION>Which+city%3F</ADMETA_WNE_QUESTION><ADMETA_WNE_ANSWER><ADMETA_WNE_ANSWER_OP_1 correct=\"true\">Paris</ADMETA_WNE_ANSWER_OP_1><ADMETA_WNE_ANSWER_OP_2 correct=\"false\">Rome</ADMETA_WNE_ANSWER_OP_2></ADMETA_WNE_ANSWER>"))
                .put("/media/ad101.mp4", "video-bytes");

        AdLoader loader = AdLoader.getInstance(server.url("/fns.vast/ad.xml?n=1&c=2&z="), app, new VastDelegate());
        Thread load = new Thread(loader::fetchAd); // as WEService does, off the main thread
        load.start();
        // join makes the assertions run only after fetchAd has returned on the other thread.
        load.join();

        assertTrue(loader.isAdAvailable());
        assertTrue(new File(loader.getMediaPath()).isFile());
        // "Which+city%3F" comes back as "Which city?", with "+" turned into a space and %3F into
        // "?".
        assertEquals("Which city?", loader.getFormatPropValue(FormatAttribute.QUESTION));
        // FIRST_OPTION holds the text of ADMETA_WNE_ANSWER_OP_1.
        assertEquals("Paris", loader.getFormatPropValue(FormatAttribute.FIRST_OPTION));
    }
}
