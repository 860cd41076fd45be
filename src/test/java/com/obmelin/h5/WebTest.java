/*
 * Drives WebActivity, whose platform WebView comes through AgentWeb, and X5WebActivity under
 * Robolectric, using ShadowWebView to inspect loads, clients and lifecycle calls. Each page starts
 * from an intent with url, landscape and screenon extras. The tests cover download links, SSL
 * errors, JS alerts shown in the app's dialog, back navigation and teardown. They also cover the
 * orientation, screen-on, fullscreen and inset handling driven by the extras and the
 * show_status_bar setting.
 */
package com.obmelin.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.time.Duration;

/**
 * The two web pages and the settings they share from BaseWebActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    private static final String URL = "https://config.example/page.html";

    /**
     * The store is cleared so that show_status_bar is unset unless a test puts it.
     */
    @Before
    public void clear() {
        SPUtils.getInstance().clear();
    }

    /**
     * Builds the intent with the three extras each page reads, and setup() takes the activity
     * through create, start and resume.
     */
    private static <T extends Activity> ActivityController<T> page(Class<T> type, boolean landscape, boolean screenOn) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("url", URL).putExtra("landscape", landscape).putExtra("screenon", screenOn);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Reads the message of the most recent dialog from its m_content view.
     */
    private static String alertText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.m_content)).getText().toString();
    }

    @Test
    public void systemPageLoadsAndHandlesLinksAlertsAndBack() {
        ActivityController<WebActivity> controller = page(WebActivity.class, false, false);
        WebActivity web = controller.get();
        // The WebView is reached as the first child of m_weblayout, which is where the AgentWeb
        // builder adds it.
        ViewGroup parent = web.findViewById(R.id.m_weblayout);
        WebView view = (WebView) parent.getChildAt(0);
        ShadowWebView shadow = shadowOf(view);
        assertEquals(URL, shadow.getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());

        String apk = "https://config.example/app.apk";
        // Every method of this proxy returns the apk Uri, so it works only as long as the client
        // calls nothing on the request but getUrl.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(apk));
        // An apk link is taken over (true) and announced in a dialog; pressing m_left then starts
        // an ACTION_VIEW intent for the same link.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, request));
        assertEquals("即将打开外部浏览器下载！", alertText());
        ShadowDialog.getLatestDialog().findViewById(R.id.m_left).performClick();
        Intent download = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(apk, download.getDataString());

        boolean[] cancelled = {false};
        // The client must cancel on an SSL error; passing a null SslError shows the decision does
        // not read the error.
        shadow.getWebViewClient().onReceivedSslError(view, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);

        boolean[] confirmed = {false};
        // The JsResult receiver records whether the alert was confirmed; pressing m_left in the
        // app's dialog confirms it.
        shadow.getWebChromeClient().onJsAlert(view, URL, "你好", new JsResult(result -> confirmed[0] = result.getResult()));
        assertEquals("你好", alertText());
        ShadowDialog.getLatestDialog().findViewById(R.id.m_left).performClick();
        assertTrue(confirmed[0]);

        // Finishing a page under /user/ leads, within the two idled seconds, to a javascript: load
        // that calls window.local_obj.showSource.
        shadow.getWebViewClient().onPageFinished(view, "https://config.example/user/");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:window.local_obj.showSource("));

        // With history, back calls goBack once and the activity stays open. Without history,
        // goBack is not called again, so the count stays at 1.
        shadow.setCanGoBack(true);
        web.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadow.setCanGoBack(false);
        web.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());

        // Tearing down the activity takes the WebView out of its parent and destroys it.
        controller.pause().stop().destroy();
        assertEquals(0, parent.getChildCount());
        assertTrue(shadow.wasDestroyCalled());
    }

    @Test
    public void x5PageLoadsAndShowsAlerts() {
        ActivityController<X5WebActivity> controller = page(X5WebActivity.class, false, false);
        X5WebActivity x5 = controller.get();
        // mWebView.getView() is an android.webkit.WebView here, so Robolectric's WebView shadow
        // can inspect it.
        ShadowWebView shadow = shadowOf((WebView) x5.mWebView.getView());
        assertEquals(URL, shadow.getLastLoadedUrl());
        boolean[] confirmed = {false};
        shadow.getWebChromeClient().onJsAlert((WebView) x5.mWebView.getView(), URL, "你好",
                new JsResult(result -> confirmed[0] = result.getResult()));
        assertEquals("你好", alertText());
        ShadowDialog.getLatestDialog().findViewById(R.id.m_left).performClick();
        assertTrue(confirmed[0]);
        // Pausing and resuming the activity is passed on to the WebView's onPause and onResume.
        controller.pause();
        assertTrue(shadow.wasOnPauseCalled());
        controller.resume();
        assertTrue(shadow.wasOnResumeCalled());
    }

    @Test
    public void pageSettingsFromExtrasAndSetting() {
        // With both extras false and show_status_bar unset, the page is portrait, does not keep
        // the screen on, and is fullscreen.
        X5WebActivity portrait = page(X5WebActivity.class, false, false).get();
        int flags = portrait.getWindow().getAttributes().flags;
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, portrait.getRequestedOrientation());
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // With show_status_bar true and both extras true, the page is landscape, keeps the screen
        // on, and drops the fullscreen flag.
        SPUtils.getInstance().put("show_status_bar", true);
        X5WebActivity landscape = page(X5WebActivity.class, true, true).get();
        flags = landscape.getWindow().getAttributes().flags;
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, landscape.getRequestedOrientation());
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View web = landscape.mWebView;
        // A 48 px navigation-bar inset at the bottom becomes the web view's bottom margin of 48.
        web.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.navigationBars(), Insets.of(0, 0, 0, 48)).build());
        assertEquals(48, ((ViewGroup.MarginLayoutParams) web.getLayoutParams()).bottomMargin);
    }
}
