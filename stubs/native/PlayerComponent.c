/* Stand-in for the native video player (PlayerComponent, the codec and stream libraries it loads,
   DownloadComponent) and for the library the P2P proxy client loads: a renderer that makes no
   player, so every player and download handle is 0 and the Java side does nothing. */
#include <jni.h>

JNIEXPORT jlong JNICALL Java_com_mm_Api_PlayerComponentApi_createObject(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_mm_Api_DownloadComponentApi_createHLSObtainer(JNIEnv *env, jclass cls,
        jstring rtsp, jstring path, jstring name, jint timeout, jboolean tcp, jstring domain, jint port) {
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_mm_Api_DownloadComponentApi_startDownload(JNIEnv *env, jclass cls, jlong h) {
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_mm_Api_DownloadComponentApi_stopDownload(JNIEnv *env, jclass cls, jlong h) {
    return 0;
}

JNIEXPORT jlong JNICALL Java_com_mm_Api_DownloadComponentApi_registerListener(JNIEnv *env, jclass cls, jlong h, jobject l) {
    return 0;
}
