/*
 * Response envelope carrying one payload object of type T in data.
 */
package com.obmelin.h5.request.base;

public class ObjResponse<T> extends BaseResponse {

    public T data;

}
