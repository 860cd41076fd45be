/*
 * Shows a page in an AgentWeb view inside R.id.m_weblayout, loading the url field from
 * BaseWebActivity with the screen kept on. The WebViewClient sends ".apk" links to an external
 * app, refuses pages with SSL errors and, on user pages, runs a script after a delay. The
 * WebChromeClient shows JavaScript alerts as app dialogs. Back presses step through the page
 * history before the activity closes.
 */
package com.obmelin.h5;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.obmelin.h5.utils.ModalDialogUtils;
import com.obmelin.h5.view.ModalDialog;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;

public class WebActivity extends BaseWebActivity {

    AgentWeb mAgentWeb;

    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // This is a substring test, so ".apk" anywhere in the URL, query included, opens the
            // dialog. Returning true stops the WebView from loading the URL, and the intent is
            // fired only when the dialog button is pressed. If no app can handle it, the exception
            // is caught and nothing happens.
            if (url.contains(".apk")) {
                ModalDialogUtils.tip(WebActivity.this, "即将打开外部浏览器下载！", (v) -> {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                });
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Matches URLs ending in "/user/" or containing "user.html". Two seconds later, the
            // page's html inner markup, wrapped in head tags, is passed to
            // window.local_obj.showSource.
            if (url.endsWith("/user/") || url.contains("user.html")) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //load js
                        view.loadUrl("javascript:window.local_obj.showSource('<head>'+" +
                                "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                    }
                }, 2000);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load; it never proceeds.
            handler.cancel();
        }
    };

    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returning true marks the alert as handled. The page's script waits until the left
            // button calls result.confirm, and the dialog cannot be dismissed any other way.
            new ModalDialog.Builder().title("提示")
                    .content(message)
                    .left("确定").light(ModalDialog.LightType.LEFT)
                    .leftClick(v -> result.confirm()).cancelable(false)
                    .build(WebActivity.this).show();
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        applyNavigationBarInsetMargins(findViewById(R.id.m_weblayout));
        load(url);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  //保持屏幕高亮
    }

    private void load(String url) {
        IAgentWebSettings agentWebSettings = new AbsAgentWebSettings() {
            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
                // Runs when AgentWeb binds its WebView and enables third-party cookies for that
                // view.
                CookieManager.getInstance().setAcceptThirdPartyCookies(agentWeb.getWebCreator().getWebView(), true);
            }
        };

        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(findViewById(R.id.m_weblayout), new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebChromeClient(webChromeClient)
                .setWebViewClient(webViewClient)
                .setAgentWebWebSettings(agentWebSettings)
                .createAgentWeb()
                .ready()
                .go(url);

        // Applied after go(url), through the same settings object given to the builder.
        agentWebSettings.getWebSettings().setJavaScriptEnabled(true);
        agentWebSettings.getWebSettings().setSafeBrowsingEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAgentWeb.destroy();
    }

    @Override
    public void onBackPressed() {
        // back() returns true when it moved back in the web history; only then is the activity
        // kept open.
        if (mAgentWeb.back()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * landscape and screenon are passed as extras next to url; this activity keeps the screen on
     * whatever screenon says.
     */
    public static void start(Context context, String url, boolean landscape, boolean screenon) {
        Intent starter = new Intent(context, WebActivity.class);
        starter.putExtra("url", url);
        starter.putExtra("landscape", landscape);
        starter.putExtra("screenon", screenon);
        context.startActivity(starter);
    }
}
