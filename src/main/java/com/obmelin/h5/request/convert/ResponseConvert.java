/*
 * Reads the success flag, code and message out of a response body of type T.
 */
package com.obmelin.h5.request.convert;

public interface ResponseConvert<T> {
    boolean isSuccess(T body);

    int getCode(T body);

    String getMsg(T body);
}
