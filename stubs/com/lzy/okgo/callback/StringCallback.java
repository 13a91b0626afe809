// Stand-in for the OkGo 3 HTTP library, written for this project (OkGo is not served by any
// registry). It keeps only the members the app calls.
package com.lzy.okgo.callback;

import android.os.Handler;

/** Reads the body as text (charset from Content-Type, UTF-8 by default). */
public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response, Handler mainThread) throws Exception {
        return response.body().string();
    }
}
