package com.obmelin.h5.request;

import com.blankj.utilcode.util.MetaDataUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds the app's channel (the CHANNEL meta-data of the manifest) to each request as a header.
 */
public class ChannelInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any channel header the request already has, so each request carries
        // exactly one.
        return chain.proceed(chain.request().newBuilder()
                .header("channel", MetaDataUtils.getMetaDataInApp("CHANNEL"))
                .build());
    }
}
