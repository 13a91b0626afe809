// Stand-in of the Album picker library (com.yanzhenjie.album), written for this project: its served
// versions need the Android support library, which no registry serves.
package com.yanzhenjie.album;

/** The picker's answer: the chosen files, or the cancellation. */
public interface Action<T> {
    void onAction(int requestCode, T result);
}
