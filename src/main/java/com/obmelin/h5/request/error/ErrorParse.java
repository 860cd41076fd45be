/*
 * Maps a Throwable from a request chain to an ErrorType constant by testing types in a fixed
 * order, where the first match wins. The value returned is the shared enum constant itself, so
 * anything written into it is seen by every holder.
 */
package com.obmelin.h5.request.error;

import android.util.Log;

import com.obmelin.h5.request.exception.RequestFailException;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

public class ErrorParse {

    public static ErrorType parseError(Throwable e) {
        // getMessage may be null, which string concatenation prints as "null".
        Log.i("ARequest", e.getMessage() + ":" + e.toString());
        // UNKNOW is the fallback for anything no branch matches.
        ErrorType errorType = ErrorType.UNKNOW;
        if (e instanceof RequestFailException) {
            errorType = ErrorType.REQUEST_FAIL;
            // Overwrites the message and code of the shared REQUEST_FAIL constant, so all holders
            // see the latest failure's values.
            errorType.msg = e.getMessage();
            errorType.code = ((RequestFailException)e).getCode();
        } else if (e instanceof ConnectException) {
            // ConnectException is an IOException, so it must be tested before the IOException
            // branch to yield NETWORK.
            errorType = ErrorType.NETWORK;
        } else if (e instanceof IOException && !(e instanceof MalformedJsonException)) {
            // MalformedJsonException is itself an IOException; excluding it here lets it fall
            // through to JSON.
            errorType = ErrorType.IOERROR;
            // Timeout and unknown host are detected when thrown directly or wrapped as the cause
            // of an IOException.
            if (e instanceof SocketTimeoutException || e.getCause() instanceof SocketTimeoutException) {
                errorType = ErrorType.TIME_OUT;
            } else if (e instanceof UnknownHostException || e.getCause() instanceof UnknownHostException) {
                errorType = ErrorType.UNKNOW_HOST;
            }
        } else if (e instanceof HttpException) {
            // Retrofit's HttpException is not an IOException, so it reaches this branch; Retrofit
            // throws it for non-2xx HTTP statuses.
            errorType = ErrorType.HTTP;
        } else if (e instanceof MalformedJsonException
                || e instanceof IllegalStateException) {
            // Any IllegalStateException maps to JSON, whether it came from parsing or from
            // elsewhere.
            errorType = ErrorType.JSON;
        } else {
            // Only unmatched throwables get here, and errorType is still UNKNOW, so their stack
            // trace is printed.
            if (errorType == ErrorType.UNKNOW || errorType == ErrorType.JSON) {
                e.printStackTrace();
            }
        }
        return errorType;
    }
}
