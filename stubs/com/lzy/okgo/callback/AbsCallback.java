// Stand-in for the OkGo 3 HTTP library, written for this project (OkGo is not served by any
// registry). It keeps only the members the app calls.
package com.lzy.okgo.callback;

import android.os.Handler;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Base of StringCallback and FileCallback. onStart runs on the thread that calls execute; every
 * other method runs on the Android main thread. Exactly one of onSuccess or onError is called,
 * then onFinish.
 */
@SuppressWarnings("rawtypes")
public abstract class AbsCallback<T> {

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    /** A transport failure, a non-2xx status, or a failure reading the body; body() is null. */
    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }

    /** Never called by this stand-in (it reports no upload progress); kept for overriders. */
    public void uploadProgress(Progress progress) {
    }

    public void downloadProgress(Progress progress) {
    }

    /**
     * Turns a 2xx OkHttp response into the body, on OkHttp's background thread. Progress
     * callbacks, if any, are posted to {@code mainThread}.
     */
    public abstract T convertResponse(okhttp3.Response response, Handler mainThread) throws Exception;
}
