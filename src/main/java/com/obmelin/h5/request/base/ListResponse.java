/*
 * Response envelope whose payload is a list of T in data.
 */
package com.obmelin.h5.request.base;

import java.util.List;

public class ListResponse<T> extends BaseResponse {
    public List<T> data;
}
