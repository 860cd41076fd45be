package com.obmelin.h5.request.exception;

/**
 * A response the server answered with a failure code; ErrorParse maps it to REQUEST_FAIL.
 */
public class RequestFailException extends RuntimeException {

    /**
     * The failure code from the server; the server's message becomes the exception message.
     */
    private final int code;

    public RequestFailException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
