// Stand-in for the OkGo 3 HTTP library, written for this project (OkGo is not served by any
// registry). It keeps only the members the app calls; requests go through OkHttp 3.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Builder shared by GET and POST requests. {@link #execute} runs {@code onStart} on the calling
 * thread, sends the request on OkHttp's background thread, and delivers {@code onSuccess} (HTTP
 * 2xx) or {@code onError} (transport failure, any other status, or a failure while reading the
 * body), then {@code onFinish}, on the Android main thread.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class Request<T, R extends Request> {

    private static final String TAG = "OkGo";
    private static OkHttpClient client;

    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private Object tag;

    protected Request(String url) {
        this.url = url;
    }

    /** Builds the OkHttp request for this method from the URL and the params. */
    protected abstract okhttp3.Request.Builder newRawRequest(HttpUrl url, Map<String, List<String>> params);

    /** Sets a header; a null name or value is dropped. */
    public R headers(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
        return (R) this;
    }

    /**
     * Adds a param. A repeated key replaces the earlier value unless {@code isReplace} is given as
     * false, in which case the value is added beside it. A null key or value is dropped.
     */
    public R params(String key, String value, boolean... isReplace) {
        if (key != null && value != null) {
            boolean replace = isReplace == null || isReplace.length == 0 || isReplace[0];
            List<String> values = params.get(key);
            if (values == null) {
                values = new ArrayList<>();
                params.put(key, values);
            }
            if (replace) {
                values.clear();
            }
            values.add(value);
        }
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, long value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, float value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, double value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, char value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    public R params(String key, boolean value, boolean... isReplace) {
        return params(key, String.valueOf(value), isReplace);
    }

    /** Attaches a tag to the underlying OkHttp request. */
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** The params added so far, key to values (used by the app for logging). */
    public Map<String, List<String>> getParams() {
        return params;
    }

    public void execute(final AbsCallback<T> callback) {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        callback.onStart(this);

        okhttp3.Request raw;
        try {
            okhttp3.Request.Builder builder = newRawRequest(HttpUrl.get(url), params);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            raw = builder.tag(tag).build();
        } catch (RuntimeException e) {
            // A null or malformed URL, or a header OkHttp refuses.
            fail(mainThread, callback, null, e);
            return;
        }

        client().newCall(raw).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(mainThread, callback, null, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response rawResponse) {
                try {
                    if (!rawResponse.isSuccessful()) {
                        fail(mainThread, callback, rawResponse.message(),
                                new IOException("HTTP " + rawResponse.code() + " " + rawResponse.message() + " for " + url));
                        return;
                    }
                    T body = callback.convertResponse(rawResponse, mainThread);
                    final Response<T> response = new Response<>(body, rawResponse.message());
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(response);
                            callback.onFinish();
                        }
                    });
                } catch (Exception e) {
                    fail(mainThread, callback, rawResponse.message(), e);
                } finally {
                    rawResponse.close();
                }
            }
        });
    }

    private void fail(Handler mainThread, final AbsCallback<T> callback, String httpMessage, Exception cause) {
        Log.w(TAG, "request failed: " + url, cause);
        final Response<T> response = new Response<>(null, httpMessage != null ? httpMessage : cause.toString());
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(response);
                callback.onFinish();
            }
        });
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
