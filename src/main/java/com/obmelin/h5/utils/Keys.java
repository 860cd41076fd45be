/*
 * Shared string key constants for page options (url, landscape, webtype, screenon,
 * show_status_bar) and for the history and home_config entries.
 */
package com.obmelin.h5.utils;

public interface Keys {
    String KEY_URL = "url";
    String KEY_LANDSCAPE = "landscape";
    String KEY_WEBTYPE = "webtype";
    String KEY_SCREENON = "screenon";
    String KEY_SHOW_STATUS_BAR = "show_status_bar";

    String KEY_HISTORY = "history";
    String KEY_HOME_CONFIG = "home_config";
}
