/*
 * Sets up process-wide services at app start. It prepares the Tbs web framework and starts its
 * dynamic core install, and only when that install reports finished does it pre-initialise QbSdk.
 * It then builds the shared request layer: an OkHttp client that ignores proxies and adds a
 * channel interceptor, wrapped by Retrofit with Gson conversion and asynchronous RxJava 2 calls
 * against BASE_URL.
 */
package com.obmelin.h5;

import android.app.Application;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.obmelin.h5.request.ARequest;
import com.obmelin.h5.request.ChannelInterceptor;
import com.obmelin.h5.request.base.BaseResponse;
import com.obmelin.h5.request.convert.GsonConverterFactory;
import com.obmelin.h5.request.convert.ResponseConvert;
import com.tencent.smtt.sdk.ProgressListener;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsFramework;
import com.tencent.smtt.sdk.core.dynamicinstall.DynamicInstallManager;

import io.reactivex.plugins.RxJavaPlugins;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class MyApplication extends Application {

    public static final String TAG = "MyApplcation";
    public static final String BASE_URL = "https://api.gamehub.example/gmfire/";

    @Override
    public void onCreate() {
        super.onCreate();
        TbsFramework.setUp(this);
        DynamicInstallManager manager  =new DynamicInstallManager(this);
        // Progress and failure are only logged. When the install fails, preInit is never called.
        manager.registerListener(new ProgressListener() {
            @Override
            public void onProgress(int progress) {
                Log.i(TAG, "progress: " + progress);
            }

            @Override
            public void onFinished() {
                Log.i(TAG, "onFinished");
                // Pre-initialisation waits for onFinished, so it runs against the installed core;
                // both init callbacks do nothing.
                QbSdk.preInit(MyApplication.this, true, new QbSdk.PreInitCallback() {
                    @Override
                    public void onViewInitFinished(boolean isX5Core) {

                    }

                    @Override
                    public void onCoreInitFinished() {

                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.i(TAG, "onError: " + code + "; msg: " + msg);
            }

        });
        manager.startInstall();

        initRequest();
    }

    private void initRequest() {
        // Any error that reaches RxJava's global handler, such as one raised after its subscriber
        // was disposed, shows the same load-failure toast instead of taking the default crash
        // path.
        RxJavaPlugins.setErrorHandler(throwable -> ToastUtils.showShort("数据加载失败，请重新打开APP后重试！"));
        OkHttpClient client = new OkHttpClient.Builder()
                .proxy(Proxy.NO_PROXY)
                .connectTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new ChannelInterceptor())
                .build();

        new ARequest.Builder()
                .setRetrofit(new Retrofit.Builder()
                        .client(client)
                        .baseUrl(BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                        .build())
                .setResponseConvert(new ResponseConvert<BaseResponse>() {
                    @Override
                    public boolean isSuccess(BaseResponse response) {
                        return response.isSuccess();
                    }

                    @Override
                    public String getMsg(BaseResponse response) {
                        return response.msg;
                    }

                    @Override
                    public int getCode(BaseResponse response) {
                        return response.result;
                    }
                })
                .setOnExceptionListener(e -> Log.e("HttpLog", Log.getStackTraceString(e)))
                .build();
    }
}
