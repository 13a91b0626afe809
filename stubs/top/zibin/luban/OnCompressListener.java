// Stand-in of the Luban image compressor (top.zibin.luban, not served by any registry), written for
// this project: it compresses through Android's Bitmap.
package top.zibin.luban;

import java.io.File;

/** Called on the main thread: onStart once, then onSuccess or onError for each file. */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
