// Stand-in for the OkGo 3 HTTP library, written for this project (OkGo is not served by any
// registry). It keeps only the members the app calls.
package com.lzy.okgo.callback;

import android.os.Handler;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the body to {@code destFileDir/destFileName} (creating the directory) and hands that
 * File to onSuccess. downloadProgress is posted at most every 100 ms and once at the end.
 */
public abstract class FileCallback extends AbsCallback<java.io.File> {

    private static final long PROGRESS_INTERVAL_NANOS = 100_000_000L;

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response, Handler mainThread) throws Exception {
        File dir = new File(destFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create directory " + dir);
        }
        File file = new File(dir, destFileName);
        long total = response.body().contentLength();
        long done = 0;
        long reported = 0;
        long lastReport = System.nanoTime();
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream();
             OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                long now = System.nanoTime();
                if (now - lastReport >= PROGRESS_INTERVAL_NANOS) {
                    postProgress(mainThread, done, total);
                    reported = done;
                    lastReport = now;
                }
            }
        } catch (IOException | RuntimeException e) {
            file.delete();
            throw e;
        }
        if (done > reported) {
            postProgress(mainThread, done, total);
        }
        return file;
    }

    private void postProgress(Handler mainThread, long done, long total) {
        final Progress progress = new Progress(done, total);
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(progress);
            }
        });
    }
}
