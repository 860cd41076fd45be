/*
 * Launch screen that either shows a cached splash image or goes straight to MainActivity.
 * loadCachedSplash parses the "home_config" JSON saved in SPUtils. When that yields an image, a
 * three-second timer or a tap on the image moves on; otherwise openMainFromLaunchIntent runs at
 * once. timerDisposable is shared by the timer, the tap handler and onDestroy, so the timer cannot
 * open MainActivity after a tap or after the screen is gone.
 */
package com.obmelin.h5;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obmelin.h5.request.obj.HomeConfig;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity {

    TextView mText;
    ImageView mImg;

    Disposable timerDisposable;

    HomeConfig.Splash splash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mText = findViewById(R.id.m_text);
        mImg = findViewById(R.id.m_img);

        mText.setVisibility(View.INVISIBLE);

        if (!loadCachedSplash()) {
            openMainFromLaunchIntent();
            return;
        }
        // Observed on the main thread because the callback starts an activity and finishes this
        // one.
        timerDisposable = Observable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(
                aLong -> {
                    openMainFromLaunchIntent();
                }
        );
    }

    @Override
    protected void onDestroy() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Returns false, which sends the caller straight on, for an empty preference, JSON that Gson
     * fails on (caught below), or a config with no splash image. It returns true only after the
     * image load and the tap handler are set up.
     */
    private boolean loadCachedSplash() {
        String homeConfig = SPUtils.getInstance().getString("home_config", "");
        if (TextUtils.isEmpty(homeConfig)) {
            return false;
        }
        try {
            Gson gson = new Gson();
            HomeConfig homeConfigObj = gson.fromJson(homeConfig, HomeConfig.class);
            if (homeConfigObj == null || homeConfigObj.splash == null || TextUtils.isEmpty(homeConfigObj.splash.image)) {
                return false;
            }
            this.splash = homeConfigObj.splash;
            Glide.with(this).load(splash.image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mImg);
            mImg.setOnClickListener(v -> {
                if (timerDisposable != null) {
                    timerDisposable.dispose();
                }
                // The tap path ignores the launch intent, so an incoming VIEW url is not used when
                // the user taps the image.
                if (!TextUtils.isEmpty(splash.url)) {
                    MainActivity.start(SplashActivity.this, splash.url);
                } else {
                    MainActivity.start(SplashActivity.this);
                }
                finish();
            });
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void openMainFromLaunchIntent() {
        Intent launchIntent = getIntent();
        // A VIEW intent passes on its "url" query parameter only when that parameter begins with
        // "http"; an intent of any other kind, or with no such url, opens MainActivity without a
        // url.
        if (Intent.ACTION_VIEW.equals(launchIntent.getAction())) {
            Uri data = launchIntent.getData();
            if (data != null) {
                String url = data.getQueryParameter("url");
                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    MainActivity.start(this, url);
                    finish();
                    return;
                }
            }
        }
        MainActivity.start(this);
        finish();
    }

}
