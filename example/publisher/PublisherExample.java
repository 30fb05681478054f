/*
 * The activity's delegate and the test share one static callbacks list. The delegate starts each
 * SDK step from the callback before it: loadAd runs from onInitialized and showAd from onAdLoaded.
 * The test itself only polls the list through AndroidHost. Once the video has started, the test
 * finishes the video, prints the screen, closes it and fires the service's alarms.
 */
package publisher;

import android.app.Activity;
import android.os.Bundle;

import com.garlalin.watchandengagesdk.ZedoWatchAndEngage;
import com.garlalin.watchandengagesdk.errors.PubError;
import com.garlalin.watchandengagesdk.listener.AdBehaviorDelegate;

import host.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A publisher's app: its screen initialises the SDK, loads an ad once it is initialised, and
 * checks and shows the ad once it is loaded. The config URL is the system property configUrl.
 */
@RunWith(RobolectricTestRunner.class)
public class PublisherExample {

    /**
     * Static so the test method can read what the activity's delegate appended. It is
     * copy-on-write because the poll conditions stream over it while callbacks add to it. Nothing
     * here clears it, so entries last for the JVM's lifetime.
     */
    static final List<String> callbacks = new CopyOnWriteArrayList<>();

    static void print(String line) {
        callbacks.add(line);
        System.out.println("Publisher: " + line);
    }

    public static class PublisherActivity extends Activity {

        private final AdBehaviorDelegate adBehavior = new AdBehaviorDelegate() {
            @Override public void onInitialized() {
                print("onInitialized");
                // Calling loadAd from inside this callback means it never runs before the SDK
                // reports that it is initialised.
                ZedoWatchAndEngage.loadAd(PublisherActivity.this);
            }
            @Override public void onInitializationFailed() { print("onInitializationFailed"); }
            @Override public void onAdOpportunityExists() { print("onAdOpportunityExists"); }
            @Override public void onAdLoaded() {
                print("onAdLoaded");
                // Availability is logged just before showAd, so the output records what the SDK
                // claimed at show time.
                print("isAdAvailable " + ZedoWatchAndEngage.isAdAvailable());
                ZedoWatchAndEngage.showAd(PublisherActivity.this);
            }
            @Override public void onAdOpened() { print("onAdOpened"); }
            @Override public void onVideoStarted() { print("onVideoStarted"); }
            @Override public void onVideoComplete() { print("onVideoComplete"); }
            @Override public void onAdClicked() { print("onAdClicked"); }
            @Override public void onAdLeftApplication() { print("onAdLeftApplication"); }
            @Override public void onRewarded() { print("onRewarded"); }
            @Override public void onAdClosed() { print("onAdClosed"); }
            @Override public void onError() { print("onError"); }
            @Override public void onError(PubError pubError) { print("onError " + pubError); }
        };

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ZedoWatchAndEngage.initialize(System.getProperty("configUrl", "http://127.0.0.1:8089/config/options.json"),
                    adBehavior, this);
        }
    }

    @Test
    public void run() throws Exception {
        AndroidHost android = new AndroidHost();
        Robolectric.buildActivity(PublisherActivity.class).setup();

        // print writes both error overloads with an "onError" prefix, so any error ends the wait
        // as well as the video start.
        android.runUntil(() -> callbacks.contains("onVideoStarted") || callbacks.stream().anyMatch(c -> c.startsWith("onError")), 60);
        // adScreen is set only when AndroidHost saw the ad screen intent. On an error or timeout
        // the post-show steps are skipped, because completeVideo and closeAdScreen dereference the
        // screen.
        if (android.adScreen != null) {
            android.runUntil(() -> false, 3); // the impression tracker goes out
            // Robolectric plays no media, so the VideoView's completion listener is called
            // directly.
            android.completeVideo();
            android.runUntil(() -> false, 2);
            android.printAdScreen();
            android.closeAdScreen();
            android.passMinute(); // the service sends the trackers recorded so far
        }
    }
}
