/* Stand-in of the app's native library "native-lib" (com.torronix.jnicode.JNICode), written for this project:
   plain, with no key and no cipher; the stand-in server does not check the SMS signature built from it. */
#include <jni.h>
#include <string.h>

JNIEXPORT jstring JNICALL Java_com_torronix_jnicode_JNICode_stringFromJNI(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, "standin");
}

/* The "key" of a text is the text's own UTF-8 bytes. */
JNIEXPORT jbyteArray JNICALL Java_com_torronix_jnicode_JNICode_getKeyJNI(JNIEnv *env, jobject self, jstring time)
{
    const char *text = (*env)->GetStringUTFChars(env, time, NULL);
    jsize length = (jsize) strlen(text);
    jbyteArray out = (*env)->NewByteArray(env, length);
    (*env)->SetByteArrayRegion(env, out, 0, length, (const jbyte *) text);
    (*env)->ReleaseStringUTFChars(env, time, text);
    return out;
}
