/*
 * Base class for the SDK's Robolectric tests. Before each test it starts a TestServer, pauses
 * frames, connects Wi-Fi, clears the singletons and the DefaultManager statics, and builds a
 * publisher activity. The helpers build on each other: initialize serves a config and waits for
 * the init result, loadAd waits for loaded or error, and showLoadedAd runs both before building
 * the ad screen. WEService is created from the first started intent and then reused, and waitFor
 * turns the main looper until its condition holds or it fails the test.
 */
package com.garlalin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.garlalin.fetch.AdLoader;
import com.garlalin.fetch.database.SQLHelper;
import com.garlalin.fetch.request.AdRequester;
import com.garlalin.watchandengagesdk.DefaultManager;
import com.garlalin.watchandengagesdk.WEService;
import com.garlalin.watchandengagesdk.ZedoWatchAndEngage;
import com.garlalin.watchandengagesdk.errors.PubError;
import com.garlalin.watchandengagesdk.listener.AdBehaviorDelegate;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Plays Android's part for the SDK's tests: Wi-Fi, the started WEService intents, the main
 * looper; serves a config and VAST ads on 127.0.0.1 and records the delegate's callbacks.
 */
public abstract class SdkTestSupport {

    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * loadAd and showLoadedAd clear this list, so a wait only matches callbacks from the current
     * step. It is copy-on-write because waitFor's conditions stream over it while callbacks
     * append.
     */
    protected final List<String> callbacks = new CopyOnWriteArrayList<>();
    protected TestServer server;
    /**
     * Written into the config as trackShowAd when config builds it, so set it before initialize.
     */
    protected boolean trackShowAd;
    protected Activity publisher;
    /**
     * Created once from the first delivered intent. Later intents reach the same instance through
     * startCommand.
     */
    private ServiceController<WEService> service;
    /**
     * Kept so stopServer can destroy the ad screen. It stays null when the test showed no ad.
     */
    private ActivityController<? extends Activity> screen;
    /**
     * Incremented for each delivered intent, so every startCommand gets a distinct start id
     * starting at 1.
     */
    private int startId;

    protected final AdBehaviorDelegate delegate = new AdBehaviorDelegate() {
        @Override public void onAdLoaded() { callbacks.add("onAdLoaded"); }
        @Override public void onAdOpened() { callbacks.add("onAdOpened"); }
        @Override public void onVideoStarted() { callbacks.add("onVideoStarted"); }
        @Override public void onAdClicked() { callbacks.add("onAdClicked"); }
        @Override public void onAdLeftApplication() { callbacks.add("onAdLeftApplication"); }
        @Override public void onRewarded() { callbacks.add("onRewarded"); }
        @Override public void onAdClosed() { callbacks.add("onAdClosed"); }
        @Override public void onError() { callbacks.add("onError"); }
        @Override public void onError(PubError pubError) { callbacks.add("onError(" + pubError + ")"); }
        @Override public void onInitialized() { callbacks.add("onInitialized"); }
        @Override public void onInitializationFailed() { callbacks.add("onInitializationFailed"); }
        @Override public void onAdOpportunityExists() { callbacks.add("onAdOpportunityExists"); }
        @Override public void onVideoComplete() { callbacks.add("onVideoComplete"); }
    };

    @Before
    public void startServerAndResetSdk() throws Exception {
        server = new TestServer();
        // frames only as the clock is moved: the ad screen's progress bar animates all the time
        ShadowChoreographer.setPaused(true);
        setWifi(true);
        // Nulls each singleton's static instance field by reflection, so later code in the test
        // finds no instance left over from an earlier test.
        for (Class<?> singleton : new Class<?>[]{AdLoader.class, AdRequester.class, SQLHelper.class}) {
            setStatic(singleton, "instance", null);
        }
        // These statics outlive a test within the JVM, so every flag and counter is put back to a
        // fixed value before each test.
        DefaultManager.isInitialized = false;
        DefaultManager.isAdAvailable = false;
        DefaultManager.isCycleRequestorRunning = false;
        DefaultManager.deviceCap = -1;
        DefaultManager.adWatchCounter = 0;
        DefaultManager.VASTEntryCounter = 0;
        DefaultManager.trackShowAd = false;
        DefaultManager.isTrackerFiring = false;
        DefaultManager.impUrlFireState = true;
        DefaultManager.urlFireState = true;
        // A plain Activity that serves as the publisher context for initialize, loadAd and showAd.
        publisher = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        // The isDestroyed check keeps a screen that the test already closed from being destroyed a
        // second time.
        if (screen != null && !screen.get().isDestroyed()) {
            screen.pause().stop().destroy(); // ends the screen's progress loop
        }
        server.stop();
    }

    /**
     * name must match a declared field of type exactly, or getDeclaredField throws
     * NoSuchFieldException.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected void setWifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // "Disconnected" means no active network at all (null), not a NetworkInfo in a
        // disconnected state.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** A config in the shape PreferenceLoader reads, its URLs on the test server. */
    protected String config(String vastPath, int deviceCap) {
        // The URLs keep {base} as written. For example, config("/fns.vast/ad.xml", 5) gives tagUrl
        // {base}/fns.vast/ad.xml?n=1&c=2&z= and DeviceCap "5" as a string.
        return "{\"sdkVersion\":\"3.8.5.3\",\"isWEEnabled\":true,"
                + "\"adParams\":{\"tagUrl\":\"{base}" + vastPath + "?n=1&c=2&z=\",\"DeviceCap\":\"" + deviceCap + "\","
                + "\"trackShowAd\":" + trackShowAd + ",\"onVideoCompleteTracker\":\"{base}/log/p.gif?e=vc;z=1\"},"
                + "\"wePageParams\":{\"fontFileLink\":\"{base}/icons/font.otf\",\"replayIcon\":\"{base}/icons/replay.png\","
                + "\"closeIcon\":\"{base}/icons/close.png\",\"submitIcon\":\"{base}/icons/submit.png\","
                + "\"firstOptionIcon\":\"{base}/icons/o1.png\",\"secondOptionIcon\":\"{base}/icons/o2.png\",\"thirdOptionIcon\":\"{base}/icons/o3.png\","
                + "\"fourthOptionIcon\":\"{base}/icons/o4.png\",\"firstOptionIconErr\":\"{base}/icons/e1.png\",\"secondOptionIconErr\":\"{base}/icons/e2.png\","
                + "\"thirdOptionIconErr\":\"{base}/icons/e3.png\",\"fourthOptionIconErr\":\"{base}/icons/e4.png\","
                + "\"maxAttemptCounter\":2,\"closeDelaySecs\":1,\"charCountToVerify\":3}}";
    }

    /** Serves the config and initialises through the entry class, as the publisher's app does. */
    protected void initialize(String vastPath, int deviceCap) {
        server.put("/config.json", config(vastPath, deviceCap));
        ZedoWatchAndEngage.initialize(server.url("/config.json"), delegate, publisher);
        // Waits for either outcome, so a failed initialisation ends the wait at once instead of
        // running until the timeout.
        waitFor(() -> callbacks.contains("onInitialized") || callbacks.contains("onInitializationFailed"));
        // Delivers any service intents that initialisation started, so the service is running
        // before the first loadAd.
        deliverServiceIntents();
    }

    /** Whether an occurred tracker, waiting to be sent, has the given part in its URL. */
    protected boolean occurred(String part) {
        // Reads the stored occurred-event URLs, so it checks what is queued to be sent, not what
        // the server received.
        return SQLHelper.getInstance(app).fetchOccurredEvents().stream().anyMatch(u -> u.contains(part));
    }

    /** Loads an ad through the entry class and waits for onAdLoaded or onError. */
    protected void loadAd() {
        // Cleared first, so an onAdLoaded or onError left from an earlier load cannot satisfy this
        // wait.
        callbacks.clear();
        ZedoWatchAndEngage.loadAd(publisher);
        // waitFor never delivers service intents, so any that loadAd started must be handed to
        // WEService before waiting.
        deliverServiceIntents();
        waitFor(() -> callbacks.contains("onAdLoaded") || callbacks.contains("onError"));
    }

    /** Loads the VAST served at /fns.vast/ad.xml, shows it, and starts the ad screen from the intent WEService started. */
    protected <T extends Activity> ActivityController<T> showLoadedAd(Class<T> screen, String vast, String... files) {
        server.put("/fns.vast/ad.xml", vast);
        // files alternates path and body. The i + 1 bound ignores an odd trailing entry.
        for (int i = 0; i + 1 < files.length; i += 2) {
            server.put(files[i], files[i + 1]);
        }
        // Shown ads always use a device cap of 5.
        initialize("/fns.vast/ad.xml", 5);
        loadAd();
        // Cleared after loading, so the test sees only the callbacks from showing onward.
        callbacks.clear();
        ZedoWatchAndEngage.showAd(publisher);
        deliverServiceIntents();
        // This step requires that showing started an activity. The intent is used as it is,
        // without checking which component it names.
        Intent started = shadowOf(app).getNextStartedActivity();
        // setup builds the class passed in, whatever class the intent named, and takes it through
        // create, start, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(screen, started).setup();
        // Stored so stopServer can destroy it after the test.
        this.screen = controller;
        return controller;
    }

    protected WEService service() {
        // Throws NullPointerException until at least one service intent has been delivered.
        return service.get();
    }

    /** Starts WEService with each intent that was started, as Android would. */
    protected void deliverServiceIntents() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(WEService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** Runs the main looper, its clock moving 20 ms a turn, until the condition holds, for at most ten seconds. */
    protected void waitFor(BooleanSupplier condition) {
        // The limit is ten seconds of real time, while the looper's clock moves only 20 ms per
        // turn.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Checked only after idling, so even a condition that is already true gets one looper
            // turn first.
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The sleep gives other threads, such as the test server's, time to run between
                // turns.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checks the condition once more at the deadline, so one made true during the last sleep
        // still passes. A failure message lists the callbacks and the requests the server
        // received.
        assertTrue("timed out; callbacks " + callbacks + ", requests " + server.requests, condition.getAsBoolean());
    }
}
