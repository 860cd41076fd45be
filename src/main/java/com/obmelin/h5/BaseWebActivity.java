package com.obmelin.h5;

import android.content.pm.ActivityInfo;
import android.graphics.Insets;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.blankj.utilcode.util.SPUtils;
import com.obmelin.h5.utils.Keys;

/**
 * Shared settings of the web pages: the url, orientation and keep-screen-on from the intent, and
 * the status bar from the show_status_bar setting.
 */
public class BaseWebActivity extends BaseActivity {

    protected String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra(Keys.KEY_URL);
        // A missing landscape extra means portrait, and a missing screenon extra leaves the screen
        // timeout as it is.
        setRequestedOrientation(getIntent().getBooleanExtra(Keys.KEY_LANDSCAPE, false)
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (getIntent().getBooleanExtra(Keys.KEY_SCREENON, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // The status bar shows only when show_status_bar was saved as true; if it is unset, the
        // page is full screen.
        if (SPUtils.getInstance().getBoolean(Keys.KEY_SHOW_STATUS_BAR, false)) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Keeps the view clear of the navigation bar with margins of its insets.
     */
    protected void applyNavigationBarInsetMargins(View view) {
        // Each insets pass sets the margins, so they never add up. The parent must give
        // MarginLayoutParams, or the cast throws. The insets are returned as they came, so child
        // views still get them.
        view.setOnApplyWindowInsetsListener((v, insets) -> {
            Insets bar = insets.getInsets(WindowInsets.Type.navigationBars());
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            params.setMargins(bar.left, bar.top, bar.right, bar.bottom);
            v.setLayoutParams(params);
            return insets;
        });
    }
}
