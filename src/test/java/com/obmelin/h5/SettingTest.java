/*
 * Drives SettingActivity under Robolectric. It checks that the switches write to the default
 * SPUtils store and that a new instance reads them back. It also checks that the clear buttons
 * empty the cookies and, after a confirmation dialog, the saved history.
 */
package com.obmelin.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.webkit.CookieManager;

import com.blankj.utilcode.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * The default SPUtils store outlives each activity instance, so it is cleared before each test
     * for the first checks to see the defaults.
     */
    @Before
    public void clear() {
        SPUtils.getInstance().clear();
    }

    private static SettingActivity setting() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void settingsAreStoredAndShown() {
        SettingActivity setting = setting();
        // With an empty store, the defaults are mode 1, screen on and status bar hidden.
        assertTrue(setting.mMode1.isChecked());
        assertTrue(setting.mScreenon.isChecked());
        assertFalse(setting.mShowStatusBar.isChecked());
        setting.mMode2.performClick();
        setting.mScreenon.performClick();
        setting.mShowStatusBar.performClick();
        // Mode 2 is stored as webtype 1, and mode 1 as 0.
        assertEquals(1, SPUtils.getInstance().getInt("webtype"));
        assertFalse(SPUtils.getInstance().getBoolean("screenon"));
        assertTrue(SPUtils.getInstance().getBoolean("show_status_bar"));

        // The second instance has only the store to read from, so its states prove the writes
        // persisted.
        SettingActivity again = setting();
        assertTrue(again.mMode2.isChecked());
        assertFalse(again.mMode1.isChecked());
        assertFalse(again.mScreenon.isChecked());
        assertTrue(again.mShowStatusBar.isChecked());
        again.mMode1.performClick();
        assertEquals(0, SPUtils.getInstance().getInt("webtype"));
        // The back button finishes the activity.
        again.findViewById(R.id.m_back).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void clearCookiesAndHistory() {
        SettingActivity setting = setting();
        CookieManager.getInstance().setCookie("http://a.example/", "k=v");
        setting.findViewById(R.id.m_clear).performClick();
        assertFalse(CookieManager.getInstance().hasCookies());
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());

        // History is kept as a JSON array string under the history key.
        SPUtils.getInstance().put("history", "[{\"title\":\"\",\"url\":\"http://a.example/\"}]");
        setting.findViewById(R.id.m_clear_history).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The click only opens a confirmation dialog; the history stays until the dialog's m_right
        // button is pressed, which empties it.
        assertFalse(SPUtils.getInstance().getString("history").isEmpty());
        confirm.findViewById(R.id.m_right).performClick();
        assertEquals("", SPUtils.getInstance().getString("history"));
        assertEquals("历史已清除", ShadowToast.getTextOfLatestToast());
    }
}
