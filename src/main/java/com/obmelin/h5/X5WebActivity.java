/*
 * Same page host as WebActivity, built on the com.tencent.smtt WebView. It loads the url from
 * BaseWebActivity, shows JavaScript alerts as app dialogs and forwards resume, pause and destroy
 * to the view.
 */
package com.obmelin.h5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obmelin.h5.view.ModalDialog;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class X5WebActivity extends BaseWebActivity {

    WebView mWebView;

    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            new ModalDialog.Builder().title("提示")
                    .content(message)
                    .left("确定").light(ModalDialog.LightType.LEFT)
                    .leftClick(v -> result.confirm()).cancelable(false)
                    .build(X5WebActivity.this).show();
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_web);
        mWebView = findViewById(R.id.m_webview);
        applyNavigationBarInsetMargins(mWebView);
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the view's paused state in step with the activity.
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }


    /**
     * Takes the same extras as WebActivity.start, so callers can choose either activity with the
     * same arguments.
     */
    public static void start(Context context, String url, boolean landscape, boolean screenon) {
        Intent starter = new Intent(context, X5WebActivity.class);
        starter.putExtra("url", url);
        starter.putExtra("landscape", landscape);
        starter.putExtra("screenon", screenon);
        context.startActivity(starter);
    }

}
