/*
 * Request error categories, each with a code from 0 to 7 and a user-facing message. The fields are
 * package-private and mutable, and ErrorParse rewrites REQUEST_FAIL's message and code for each
 * failure.
 */
package com.obmelin.h5.request.error;

public enum ErrorType {

    UNKNOW(0, "未知错误"),
    NETWORK(1, "网络请求失败，请检查您的网络设置"),
    IOERROR(2, "网络请求失败"),
    /**
     * Shares its message with TIME_OUT, so only the code tells the two apart.
     */
    UNKNOW_HOST(3, "服务连接超时"),
    TIME_OUT(4, "服务连接超时"),
    HTTP(5, "获取数据失败"),
    JSON(6, "数据解析失败"),
    REQUEST_FAIL(7, "请求失败，请稍后重试");

    int code;
    String msg;

    ErrorType(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }
}
