package com.obmelin.h5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the launcher's part under Robolectric. It opens the manifest's MAIN/LAUNCHER
 * activity, then each activity that the shown one starts, and prints each screen's activity and
 * visible texts. Run with: mvn -B test -Dtest=Launcher (the plain test command skips it).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The loop stops when the shown activity starts nothing.
        while (intent != null) {
            Activity activity = TestUtil.start(intent);
            long end = System.currentTimeMillis() + 4000;
            // The return value is ignored; the call only serves as a 4 s wait, so timed starts and
            // loads can show.
            TestUtil.waitFor(() -> System.currentTimeMillis() > end);
            System.out.println("== " + activity.getClass().getName());
            print(activity.getWindow().getDecorView());
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void print(View view) {
        // Only text views that are shown and not empty are printed.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        // Depth first, children in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
