/*
 * Receives the caller-chosen request id and the classified ErrorType when a stream fails.
 */
package com.obmelin.h5.request.listener;

import com.obmelin.h5.request.error.ErrorType;

public interface OnRxFailListener {
    void onRxError(int id, ErrorType errorType);
}
