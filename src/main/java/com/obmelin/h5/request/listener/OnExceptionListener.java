/*
 * Callback that receives a Throwable raised during some operation.
 */
package com.obmelin.h5.request.listener;

public interface OnExceptionListener {
    void onException(Throwable e);
}
