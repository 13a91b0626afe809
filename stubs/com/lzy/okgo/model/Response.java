// Stand-in for the OkGo 3 HTTP library, written for this project (OkGo is not served by any
// registry). It keeps only the members the app calls.
package com.lzy.okgo.model;

/** What a callback receives: the converted body on success, null on error. */
public final class Response<T> {

    private final T body;
    private final String message;

    public Response(T body, String message) {
        this.body = body;
        this.message = message;
    }

    /** The converted body; null in onError. */
    public T body() {
        return body;
    }

    /** The HTTP reason phrase, or the failure's description when no HTTP response came back. */
    public String message() {
        return message;
    }
}
