/*
 * Wraps a native library: each public method forwards to a private static native function, and the
 * long handle from createHlsObtainer is the first argument of every other call.
 */
package com.mm.Api;

public class DownloadComponentApi {

    static {
        // Runs once at class initialization, so the native library must be loadable before any
        // method here can be used.
        System.loadLibrary("DownloadComponent");
    }

    public long createHlsObtainer(String strRtspPath, String strFilePath, String strFileName, int iTimeout, boolean bTcpFirst, String strDomain, int iPort) {

        return createHLSObtainer(strRtspPath, strFilePath, strFileName, iTimeout, bTcpFirst, strDomain, iPort);
    }

    public void stopdownload(long hl) {

        // The long returned by the native start and stop functions is dropped by these wrappers.
        stopDownload(hl);
    }

    public void startdownload(long hl) {

        startDownload(hl);
    }

    public void setListener(long hl, Object i) {

        registerListener(hl, i);
    }

    private native static long createHLSObtainer(String strRtspPath, String strFilePath, String strFileName, int iTimeout, boolean bTcpFirst, String strDomain, int iPort);

    private native static long startDownload(long hl);

    private native static long stopDownload(long hl);

    private native static long registerListener(long hl, Object i);


}
