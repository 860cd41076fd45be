/*
 * Common response envelope: isSuccess accepts result 1 or error_code 0, and isLoginInvalid flags
 * result 2 or 3.
 */
package com.obmelin.h5.request.base;

import java.io.Serializable;

public class BaseResponse implements Serializable {

    public String msg;

    public int result;

    /**
     * Defaults to 1, so when error_code is absent, success rests on result alone.
     */
    public int error_code = 1;

    public boolean isSuccess() {
        return 1 == result || 0 == error_code;
    }

    public boolean isLoginInvalid(){
        return (2 == result || 3 == result);
    }
}
