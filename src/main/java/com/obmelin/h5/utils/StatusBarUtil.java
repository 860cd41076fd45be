/*
 * Adjusts an Activity's status bar: window background transparency, bar color, and system UI flags
 * that choose dark or light icons and whether content lays out under the bar. Each method returns
 * early on a null Activity. setSystemUiVisibility replaces the decor view's whole flag set, so the
 * flags from the last call win. Window.setStatusBarColor exists from API 21 and the
 * light-status-bar flag from API 23.
 */
package com.obmelin.h5.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

public class StatusBarUtil {
    private static int statusBarHeight = 0;

    /**
     * 设置窗口背景透明，textBlack 为 true 时状态栏字体为黑色
     *
     * @param activity
     */
    public static void setStatusBar(Activity activity, boolean textBlack) {
        if (activity == null) {
            return;
        }
        activity.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        if (textBlack) {
            // The light-status-bar flag gives dark icons; LAYOUT_FULLSCREEN lets content draw
            // under the bar.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            // No light flag, so the icons are light; LAYOUT_STABLE keeps the layout insets steady
            // as system bars show or hide.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * Only exact opaque white (Color.WHITE, 0xFFFFFFFF) counts as white here, so a near-white such
     * as 0xFFFEFEFE gets light icons.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        // White gets dark icons so they stay readable.
        if (Color.WHITE == color) {
            activity.getWindow().setStatusBarColor(color);
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            activity.getWindow().setStatusBarColor(color);
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // This branch only runs when color is not white, so this condition is never true here.
            if (!Build.MANUFACTURER.equalsIgnoreCase("Meizu") && color == Color.WHITE) {
                activity.getWindow().setStatusBarColor(Color.parseColor("#20000000"));
            }
        }
    }

    /**
     * Unlike the other two methods, this one never sets LAYOUT_FULLSCREEN, so content is laid out
     * below the bar instead of under it.
     */
    public static void setStatusBarColorWithPaddingTop(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        activity.getWindow().setStatusBarColor(color);
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // White or transparent uses dark icons. This call replaces the flags set above rather
        // than adding to them.
        if (color == Color.WHITE || color == Color.TRANSPARENT) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

}
