/*
 * Static holder for one Retrofit instance, a response converter and a global error listener, all
 * set through Builder. create builds each service interface once from Retrofit and caches it under
 * a SoftReference. It builds the service again when that reference has been cleared.
 * Builder.setRetrofit must have run first, or create throws NullPointerException.
 */
package com.obmelin.h5.request;

import com.obmelin.h5.request.convert.ResponseConvert;
import com.obmelin.h5.request.listener.OnExceptionListener;

import io.reactivex.plugins.RxJavaPlugins;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import retrofit2.Retrofit;

public class ARequest {

    private static Retrofit retrofit;

    private static HashMap<Class,SoftReference> map = new HashMap();

    private static OnExceptionListener onExceptionListener;
    private static ResponseConvert convert;

    public static <T> T create(Class<T> serviceClass) {
        SoftReference reference = map.get(serviceClass);
        Object service = reference != null ? reference.get() : null;
        if (service == null) {
            // Reached on the first request for a class or after the soft reference was cleared.
            service = retrofit.create(serviceClass);
            map.put(serviceClass, new SoftReference<>(service));
        }
        return (T) service;
    }


    private static synchronized void setRetrofit(Retrofit retrofit) {
        // Only the first non-null Retrofit is kept; later calls leave it unchanged.
        if (ARequest.retrofit == null) {
            ARequest.retrofit = retrofit;
        }
    }

    public static ResponseConvert getConvert() {
        return convert;
    }

    public static final class Builder {

        public Builder setRetrofit(Retrofit retrofit) {
            ARequest.setRetrofit(retrofit);
            return this;
        }

        public Builder setResponseConvert(ResponseConvert responseConvert) {
            ARequest.convert = responseConvert;
            return this;
        }

        public Builder setOnExceptionListener(OnExceptionListener onExceptionListener) {
            ARequest.onExceptionListener = onExceptionListener;
            return this;
        }

        public void build() {
            // Installs a process-wide RxJava error handler. It reads the listener when an error
            // arrives, so a listener set later still takes effect; with no listener the error is
            // dropped.
            RxJavaPlugins.setErrorHandler(throwable -> {
                if (ARequest.onExceptionListener != null) {
                    ARequest.onExceptionListener.onException(throwable);
                }
            });
        }

    }
}
