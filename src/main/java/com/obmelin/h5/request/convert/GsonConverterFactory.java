/*
 * Turns each Retrofit response body into the requested type with one shared Gson instance. It
 * checks BaseResponse results through ARequest's current ResponseConvert, so a failed result
 * surfaces as a RequestFailException instead of a value.
 */
package com.obmelin.h5.request.convert;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.obmelin.h5.request.ARequest;
import com.obmelin.h5.request.base.BaseResponse;
import com.obmelin.h5.request.exception.RequestFailException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads response bodies with Gson; a BaseResponse that ARequest's ResponseConvert reports as
 * failed becomes a RequestFailException with its code and message.
 */
public final class GsonConverterFactory extends Converter.Factory {

    private final Gson gson = new Gson();

    public static GsonConverterFactory create() {
        return new GsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is resolved once, here, when the converter is built, and each body read
        // inside the lambda reuses it.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return body -> {
            try {
                Object value = adapter.read(gson.newJsonReader(body.charStream()));
                ResponseConvert convert = ARequest.getConvert();
                // Only values whose runtime type is a BaseResponse are checked; every other type
                // is returned as read.
                if (value instanceof BaseResponse && !convert.isSuccess(value)) {
                    throw new RequestFailException(convert.getCode(value), convert.getMsg(value));
                }
                return value;
            } finally {
                body.close();
            }
        };
    }
}
