// Stand-in for the Tuya smart-home SDK (not served by any registry), written for this project from the app's calls.
package com.tuya.smart.android.mvp.view;

/** Marker of a screen in the SDK's MVP helpers. */
public interface IView {
}
