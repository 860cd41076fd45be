/*
 * Checks the request layer under Robolectric. The Gson converter turns a body whose result is not
 * a success into a RequestFailException. ErrorParse maps each kind of exception to an ErrorType.
 * The ARequestUtil transformers deliver values on the main looper, pass an error to a callback and
 * then complete empty, and end when the bound lifecycle reaches its end event. Nothing reaches
 * these observers until the main looper is idled, so the tests that check output idle it first.
 */
package com.obmelin.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obmelin.h5.request.base.BaseResponse;
import com.obmelin.h5.request.convert.GsonConverterFactory;
import com.obmelin.h5.request.error.ErrorParse;
import com.obmelin.h5.request.error.ErrorType;
import com.obmelin.h5.request.exception.RequestFailException;
import com.obmelin.h5.request.utils.ARequestUtil;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.android.FragmentEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.observers.TestObserver;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The request layer that MyApplication builds: the converter, ErrorParse and ARequestUtil.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    /**
     * Gets the converter the factory would hand Retrofit for BaseResponse, with no annotations and
     * a null Retrofit, and feeds it the JSON as an application/json body, so any exception the
     * converter throws reaches the caller.
     */
    private static BaseResponse convert(String json) throws IOException {
        Converter<ResponseBody, ?> converter = GsonConverterFactory.create()
                .responseBodyConverter(BaseResponse.class, new Annotation[0], null);
        return (BaseResponse) converter.convert(ResponseBody.create(MediaType.get("application/json"), json));
    }

    @Test
    public void failedResponseBecomesRequestFail() throws Exception {
        // Result 1 and a body with only error_code 0 both convert without throwing, so each is
        // accepted as a success form.
        assertEquals(1, convert("{\"result\":1}").result);
        assertEquals(0, convert("{\"error_code\":0}").error_code);
        // Result 3 is not a success, so the converter must throw rather than return; fail()
        // catches a converter that lets it through.
        try {
            convert("{\"result\":3,\"msg\":\"请登录\"}");
            fail();
        } catch (RequestFailException e) {
            // ErrorParse puts the body's result on REQUEST_FAIL as the code and its msg as the
            // message.
            ErrorType type = ErrorParse.parseError(e);
            assertEquals(ErrorType.REQUEST_FAIL, type);
            assertEquals(3, type.getCode());
            assertEquals("请登录", type.getMsg());
        }
    }

    @Test
    public void responseRules() {
        // A fresh BaseResponse is not a success, so the default field values fall outside the
        // success rule.
        BaseResponse response = new BaseResponse();
        assertFalse(response.isSuccess());
        // Result 2 counts as an invalid login while 4 does not; only these two values are pinned
        // here.
        response.result = 2;
        assertTrue(response.isLoginInvalid());
        response.result = 4;
        assertFalse(response.isLoginInvalid());
    }

    @Test
    public void errorParseMapsEachKind() {
        // ConnectException is itself an IOException yet maps to NETWORK, so the specific case
        // wins. A plain IOException gives IOERROR, but a timeout or unknown-host cause changes the
        // type.
        assertEquals(ErrorType.NETWORK, ErrorParse.parseError(new ConnectException()));
        assertEquals(ErrorType.IOERROR, ErrorParse.parseError(new IOException()));
        assertEquals(ErrorType.TIME_OUT, ErrorParse.parseError(new IOException(new SocketTimeoutException())));
        assertEquals(ErrorType.UNKNOW_HOST, ErrorParse.parseError(new IOException(new UnknownHostException())));
        // An HTTP 500 with an empty body maps to HTTP, IllegalStateException maps to JSON, and any
        // other RuntimeException falls to UNKNOW.
        assertEquals(ErrorType.HTTP, ErrorParse.parseError(new HttpException(
                Response.error(500, ResponseBody.create(null, "")))));
        assertEquals(ErrorType.JSON, ErrorParse.parseError(new IllegalStateException()));
        assertEquals(ErrorType.UNKNOW, ErrorParse.parseError(new RuntimeException()));
    }

    @Test
    public void errorFormsReportAndCompleteEmpty() {
        // Each callback records "id:type", which shows which transformer reported and with which
        // id.
        List<String> reports = new ArrayList<>();
        BehaviorSubject<ActivityEvent> activity = BehaviorSubject.create();
        BehaviorSubject<FragmentEvent> fragment = BehaviorSubject.create();
        List<TestObserver<Object>> observers = new ArrayList<>();
        // The lifecycle subjects never emit, so only the error ends these streams.
        observers.add(Observable.error(new ConnectException()).compose(ARequestUtil.asyncWithErrorInActivity(activity, 1,
                (id, type) -> reports.add(id + ":" + type))).test());
        observers.add(Observable.error(new ConnectException()).compose(ARequestUtil.asyncWithErrorInFragment(fragment, 2,
                (id, type) -> reports.add(id + ":" + type))).test());
        observers.add(Observable.error(new IOException()).compose(ARequestUtil.asyncWithError(3,
                (id, type) -> reports.add(id + ":" + type))).test());
        // asyncInActivity takes no callback, yet its error is also swallowed and the stream
        // completes empty.
        observers.add(Observable.error(new IOException()).compose(ARequestUtil.asyncInActivity(activity)).test());
        // Delivery goes through the main looper, so nothing completes until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        for (TestObserver<Object> observer : observers) {
            observer.assertNoErrors().assertNoValues().assertComplete();
        }
        // There are three reports, not four, because the callback-less form reports nothing. Each
        // callback runs once, in the order the streams were built.
        assertEquals(List.of("1:NETWORK", "2:NETWORK", "3:IOERROR"), reports);
    }

    @Test
    public void errorAfterDisposeDoesNotReachUncaughtHandler() {
        // RxJava 2 hands an error sent after dispose to RxJavaPlugins, whose default passes it to
        // the thread's uncaught handler. This test therefore checks that an RxJavaPlugins error
        // handler is in place for the run.
        List<Throwable> uncaught = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // The recording handler is swapped in and restored in finally, so a failure here does not
        // change the handler for later tests.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            List<ObservableEmitter<Object>> emitters = new ArrayList<>();
            // The subscription is disposed at once, so the captured emitter has no live subscriber
            // when the error is sent.
            Observable.create(emitters::add).subscribe().dispose();
            emitters.get(0).onError(new IOException());
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        assertEquals(List.of(), uncaught);
    }

    @Test
    public void resultsOnMainThreadUntilDestroy() throws Exception {
        BehaviorSubject<ActivityEvent> activity = BehaviorSubject.create();
        BehaviorSubject<FragmentEvent> fragment = BehaviorSubject.create();
        PublishSubject<String> source = PublishSubject.create();
        // Both transformers listen to the same subject, so one emission reaches both.
        TestObserver<String> inActivity = source.compose(ARequestUtil.asyncInActivity(activity)).test();
        TestObserver<String> inFragment = source.compose(ARequestUtil.asyncInFragment(fragment)).test();
        // The value is emitted from another thread, and join ensures it has been sent before the
        // checks run.
        Thread thread = new Thread(() -> source.onNext("a"));
        thread.start();
        thread.join();
        // The value was posted to the main looper rather than delivered on the emitting thread, so
        // it waits until the looper is idled.
        inActivity.assertNoValues();
        shadowOf(Looper.getMainLooper()).idle();
        inActivity.assertValue("a");
        assertEquals(Looper.getMainLooper().getThread(), inActivity.lastThread());

        // PAUSE and STOP do not end the streams. The fragment form ends at DESTROY_VIEW, before
        // any DESTROY, while the activity form ends only at DESTROY.
        activity.onNext(ActivityEvent.PAUSE);
        fragment.onNext(FragmentEvent.STOP);
        inActivity.assertNotComplete();
        inFragment.assertNotComplete();
        fragment.onNext(FragmentEvent.DESTROY_VIEW);
        inFragment.assertComplete();
        activity.onNext(ActivityEvent.DESTROY);
        inActivity.assertComplete();
    }
}
