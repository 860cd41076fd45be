/*
 * Builds RxJava transformers that deliver items on the Android main thread and turn any error into
 * a plain completion. Variants tie a stream to an Activity (ending at DESTROY) or a Fragment
 * (ending at DESTROY_VIEW). The WithError variants first classify the error with ErrorParse and
 * pass it to an OnRxFailListener along with the caller's code. Only async() also moves
 * subscription onto the io scheduler; the others leave the subscribing thread unchanged.
 */
package com.obmelin.h5.request.utils;

import com.obmelin.h5.request.error.ErrorParse;
import com.obmelin.h5.request.listener.OnRxFailListener;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ARequestUtil {

    // Activity
    public static <T> ObservableTransformer<T, T> asyncWithErrorInActivity(
            Observable<ActivityEvent> lifecycle, final int code, OnRxFailListener onRxFailListener) {
        // Order matters: doOnError runs before onErrorResumeNext swallows the error, so the
        // listener hears it while the subscriber only gets onComplete; with a null listener the
        // error is dropped unseen.
        return upstream -> upstream.compose(asyncByActivity(lifecycle))
                .doOnError((e) -> {
                    if (onRxFailListener != null) {
                        onRxFailListener.onRxError(code, ErrorParse.parseError(e));
                    }
                }).onErrorResumeNext(Observable.empty());
    }

    public static <T> ObservableTransformer<T, T> asyncInActivity(
            Observable<ActivityEvent> lifecycle) {
        // Same chain without reporting; the empty doOnError has no effect, so an error just ends
        // the stream with onComplete.
        return upstream -> upstream.compose(asyncByActivity(lifecycle))
                .doOnError((e) -> {
                }).onErrorResumeNext(Observable.empty());
    }
    // 结束

    // Fragment
    public static <T> ObservableTransformer<T, T> asyncWithErrorInFragment(
            Observable<FragmentEvent> lifecycle, final int code, OnRxFailListener onRxFailListener) {
        // The code passed in comes back as the id of onRxError, e.g. code 3 on a timeout gives
        // onRxError(3, TIME_OUT).
        return upstream -> upstream.compose(asyncByFragment(lifecycle))
                .doOnError((e) -> {
                    if (onRxFailListener != null) {
                        onRxFailListener.onRxError(code, ErrorParse.parseError(e));
                    }
                }).onErrorResumeNext(Observable.empty());
    }

    public static <T> ObservableTransformer<T, T> asyncInFragment(
            Observable<FragmentEvent> lifecycle) {
        return upstream -> upstream.compose(asyncByFragment(lifecycle))
                .doOnError((e) -> {
                }).onErrorResumeNext(Observable.empty());
    }
    // 结束

    public static <T> ObservableTransformer<T, T> asyncWithError(
            final int code, OnRxFailListener onRxFailListener) {
        // No lifecycle binding and no subscribeOn, so the stream keeps running until it ends on
        // its own, on whatever thread it was subscribed from.
        return observable -> observable
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError((e) -> {
                    if (onRxFailListener != null) {
                        onRxFailListener.onRxError(code, ErrorParse.parseError(e));
                    }
                })
                .onErrorResumeNext(Observable.empty());
    }

    public static <T> ObservableTransformer<T, T> async() {
        // subscribeOn affects the upstream subscription wherever it sits in the chain, so work
        // starts on io while items still arrive on the main thread.
        return observable -> observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError((e) -> {
                }).onErrorResumeNext(Observable.empty());
    }

    private static <T> ObservableTransformer<T, T> asyncByActivity(
            Observable<ActivityEvent> lifecycle) {
        // bindUntilEvent completes the stream once the lifecycle emits DESTROY; observeOn comes
        // first so the rest of the chain and the subscriber run on the main thread.
        return upstream -> upstream.observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycle.bindUntilEvent(lifecycle, ActivityEvent.DESTROY));

    }

    public static <T> ObservableTransformer<T, T> asyncByFragment(
            Observable<FragmentEvent> lifecycle) {
        // Public, unlike the Activity version; ending at DESTROY_VIEW stops the stream when the
        // Fragment's view is torn down, even if the Fragment itself lives on.
        return upstream -> upstream.observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycle.bindUntilEvent(lifecycle, FragmentEvent.DESTROY_VIEW));

    }

}
