// Stand-in for the OkGo 3 HTTP library, written for this project (OkGo is not served by any
// registry). It keeps only the members the app calls.
package com.lzy.okgo.model;

/** Download progress: bytes so far and the total (-1 when the server gives no length). */
public final class Progress {

    public final long currentSize;
    public final long totalSize;

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }
}
