/*
 * Robolectric tests of app start-up, the status-bar helper and the launch path. The default
 * SPUtils store is cleared before each test, so settings saved by one test cannot change another.
 * The start-up test reads what MyApplication logged under its tag while the test application was
 * created, then checks that ARequest is set up. The status-bar test pins the exact system UI flags
 * StatusBarUtil leaves on the decor view.
 */
package com.obmelin.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.obmelin.h5.request.ARequest;
import com.obmelin.h5.request.RequestService;
import com.obmelin.h5.utils.StatusBarUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Before
    public void clear() {
        SPUtils.getInstance().clear();
    }

    @Test
    public void appStartRunsTheX5InstallAndBuildsRequests() {
        // Only the messages are compared, in order, so exactly these two and nothing else may
        // appear under the tag.
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MyApplication.TAG)) {
            logs.add(item.msg);
        }
        assertEquals(List.of("progress: 100", "onFinished"), logs);
        assertNotNull(ARequest.getConvert());
        assertNotNull(ARequest.create(RequestService.class));
    }

    @Test
    public void statusBarColorsAndIcons() {
        // A plain Activity is enough, since only its window and decor view are used.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        // Each assert compares the whole flag value, so an extra or missing flag fails, not only
        // the light-icons bit.
        StatusBarUtil.setStatusBar(activity, true);
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, decor.getSystemUiVisibility());
        StatusBarUtil.setStatusBar(activity, false);
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, decor.getSystemUiVisibility());

        // White yields the same flags as true above and red the same as false, so the icon style
        // follows the color.
        StatusBarUtil.setStatusBarColor(activity, Color.WHITE);
        assertEquals(Color.WHITE, activity.getWindow().getStatusBarColor());
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, decor.getSystemUiVisibility());
        StatusBarUtil.setStatusBarColor(activity, Color.RED);
        assertEquals(Color.RED, activity.getWindow().getStatusBarColor());
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, decor.getSystemUiVisibility());

        // Unlike setStatusBarColor, this variant leaves LAYOUT_FULLSCREEN off for both colors, so
        // content is not laid out under the status bar.
        StatusBarUtil.setStatusBarColorWithPaddingTop(activity, Color.TRANSPARENT);
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility());
        StatusBarUtil.setStatusBarColorWithPaddingTop(activity, Color.BLACK);
        assertEquals(Color.BLACK, activity.getWindow().getStatusBarColor());
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, decor.getSystemUiVisibility());
    }

    @Test
    public void launcherStartOpensHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // The launcher intent is resolved from the manifest, so this pins SplashActivity as the
        // launcher entry.
        Activity splash = TestUtil.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(splash instanceof SplashActivity);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Splash finishes itself after starting MainActivity, so going back does not return to it.
        assertTrue(splash.isFinishing());
        Activity main = TestUtil.start(next);
        // Finding both views shows MainActivity inflated its layout.
        assertNotNull(main.findViewById(R.id.m_url));
        assertNotNull(main.findViewById(R.id.m_games));
    }
}
