/*
 * Retrofit interface whose single POST call fetches the remote HomeConfig as an Observable.
 */
package com.obmelin.h5.request;

import com.obmelin.h5.request.obj.HomeConfig;

import io.reactivex.Observable;

import retrofit2.http.POST;

public interface RequestService {
    @POST("https://config.example/main.php")
    Observable<HomeConfig> getMainConfig();
}
