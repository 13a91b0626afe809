// Stand-in for the OkGo 3 HTTP library, written for this project (OkGo is not served by any
// registry). It keeps only the entry points the app calls; requests go through OkHttp 3.
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

/** Entry point: {@code OkGo.<String>post(url)}, {@code OkGo.<File>get(url)}. */
public final class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private OkGo() {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    /** Kept for the Application's start-up call; requests work without it too. */
    public OkGo init(Application application) {
        return this;
    }

    /** A GET request; its params go into the query string. */
    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<T>(url);
    }

    /** A POST request; its params are sent as an application/x-www-form-urlencoded UTF-8 body. */
    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<T>(url);
    }
}
