package com.garlalin.fetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;

import com.garlalin.TestServer;
import com.garlalin.fetch.database.FormatAttribute;
import com.garlalin.fetch.parse.listener.VastDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fetchAdStoresTheVastAdAndDownloadsItsMedia() throws Exception {
        server.put("/fns.vast/ad.xml", TestServer.vast(101, "3",
                "<ADMETA_WNE_QUESTION>Which+city%3F</ADMETA_WNE_QUESTION><ADMETA_WNE_ANSWER><ADMETA_WNE_ANSWER_OP_1 correct=\"true\">Paris</ADMETA_WNE_ANSWER_OP_1><ADMETA_WNE_ANSWER_OP_2 correct=\"false\">Rome</ADMETA_WNE_ANSWER_OP_2></ADMETA_WNE_ANSWER>"))
                .put("/media/ad101.mp4", "video-bytes");

        AdLoader loader = AdLoader.getInstance(server.url("/fns.vast/ad.xml?n=1&c=2&z="), context, new VastDelegate());
        Thread load = new Thread(loader::fetchAd); // as WEService does, off the main thread
        load.start();
        load.join();

        assertTrue(loader.isAdAvailable());
        assertTrue(new File(loader.getMediaPath()).isFile());
        assertEquals("Which city?", loader.getFormatPropValue(FormatAttribute.QUESTION));
        assertEquals("Paris", loader.getFormatPropValue(FormatAttribute.FIRST_OPTION));
    }
}
