package com.obmelin.h5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: runs the main looper while background work (requests, timers) goes on, and starts
 * the activity an intent names.
 */
public class TestUtil {

    /**
     * Runs the main looper until the condition holds, for at most about ten seconds.
     */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // 100 rounds of 100 ms give about ten seconds. idleFor advances the main looper's clock
        // and runs what is due, and the sleep gives background threads real time.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // Checked once more so a condition met during the last round still returns true.
        return condition.getAsBoolean();
    }

    public static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component, or getComponent gives null here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
