package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.garlalin.watchandengagesdk.WEService;
import com.garlalin.watchandengagesdk.activity.WatchAndEngageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the device and Android do for the examples, and no more: Wi-Fi is connected, each started
 * WEService intent reaches the service, the started ad screen intent starts the ad screen, the
 * main looper runs, the video player reports its completion, the user closes the ad screen, and
 * the service's alarms go off.
 */
public class AndroidHost {

    /** The ad screen's own buttons, which are no answers. */
    private static final List<String> SCREEN_CONTROLS = Arrays.asList("Submit", "Hint?", "Visit Advertiser", "Continue Playing");

    public final Application app = RuntimeEnvironment.getApplication();
    public Activity adScreen;
    private ActivityController<WatchAndEngageActivity> adScreenController;
    private ServiceController<WEService> service;
    private int startId;

    public AndroidHost() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowChoreographer.setPaused(true);
    }

    /** Runs Android until the condition holds or the seconds run out. */
    public void runUntil(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (service == null) {
                    service = Robolectric.buildService(WEService.class, intent).create();
                }
                service.withIntent(intent).startCommand(0, ++startId);
            }
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (WatchAndEngageActivity.class.getName().equals(intent.getComponent().getClassName())) {
                    adScreenController = Robolectric.buildActivity(WatchAndEngageActivity.class, intent).setup();
                    adScreen = adScreenController.get();
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The user leaves the ad screen with the system's back button. */
    public void closeAdScreen() {
        adScreenController.pause().stop().destroy();
        runUntil(() -> false, 1);
    }

    /** A minute passes: the alarms the service set go off, as on the device. */
    public void passMinute() throws Exception {
        AlarmManager alarms = (AlarmManager) service.get().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            alarm.operation.send();
        }
        runUntil(() -> false, 3);
    }

    /** The player reaches the end of the ad's video. */
    public void completeVideo() {
        VideoView video = find(adScreen.getWindow().getDecorView(), VideoView.class);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
    }

    /** Prints the texts the ad screen shows and the answer mode they make. */
    public void printAdScreen() {
        StringBuilder texts = new StringBuilder();
        int[] counts = new int[4]; // web pages, typing fields, single letters, option buttons
        collect(adScreen.getWindow().getDecorView(), texts, counts);
        System.out.println("Ad screen shows:" + texts);
        System.out.println("Answer mode: " + (counts[0] > 0 ? "web page" : counts[1] > 0 ? "typing"
                : counts[2] > 2 ? "letters" : counts[3] > 1 ? "options" : "none"));
    }

    private static void collect(View view, StringBuilder texts, int[] counts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            counts[0]++;
            texts.append("\n  WebView: ").append(shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof EditText) {
            counts[1]++;
        } else if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            String text = ((TextView) view).getText().toString().trim();
            texts.append("\n  ").append(view.getClass().getSimpleName()).append(": ").append(text);
            if (view instanceof Button && !SCREEN_CONTROLS.contains(text)) {
                counts[text.length() == 1 ? 2 : 3]++;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, counts);
            }
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
