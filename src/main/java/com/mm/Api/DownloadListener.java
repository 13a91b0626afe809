/*
 * Callback methods that each log the int they receive to the Android debug log under the tag
 * DownloadListener and do nothing else.
 */
package com.mm.Api;

import android.util.Log;

public class DownloadListener {

    public void onReceiveData(int iProgress){
        Log.d("DownloadListener", "onReceiveData " + iProgress);
    }

    public void onDownloadState(int iState){
        Log.d("DownloadListener", "onDownloadState" + iState);

    }

    public void onDownloadEnd(int iErrorCode){
        Log.d("DownloadListener", "onDownloadEnd" + iErrorCode);

    }

}
