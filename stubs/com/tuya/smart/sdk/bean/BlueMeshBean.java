// Stand-in for the Tuya smart-home SDK (not served by any registry), written for this project from the app's calls.
package com.tuya.smart.sdk.bean;

/** Named by the app only as a list element type; the stand-in cloud keeps none. */
public class BlueMeshBean {
}
