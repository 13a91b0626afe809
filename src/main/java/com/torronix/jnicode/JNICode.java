package com.torronix.jnicode;

public class JNICode {


    // Used to load the 'native-lib' library when this class is initialized.
    static {
        System.loadLibrary("native-lib");
    }


    /**
     * Bodies come from native-lib; an unresolved symbol throws UnsatisfiedLinkError when called.
     */
    public native String stringFromJNI();
    public native byte[] getKeyJNI(String time);
}
