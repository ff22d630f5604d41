/* Stand-in for the native library libaacplayer, which can't be had here: the JNI side of
 * com.dratenor.radioplayer.XPlayer, handing each call on to the libaacx stand-in (aacx.c). */
#include <jni.h>
#include "aacx.h"

#define XPLAYER(name) Java_com_dratenor_radioplayer_XPlayer_##name

JNIEXPORT jint JNICALL XPLAYER(init)(JNIEnv *env, jclass cls) {
  return aacx_init();
}

JNIEXPORT jint JNICALL XPLAYER(openUrl)(JNIEnv *env, jclass cls, jstring url) {
  const char *chars = (*env)->GetStringUTFChars(env, url, NULL);
  int ret = aacx_open(chars);
  (*env)->ReleaseStringUTFChars(env, url, chars);
  return ret;
}

JNIEXPORT jint JNICALL XPLAYER(closeUrl)(JNIEnv *env, jclass cls) {
  return aacx_close();
}

JNIEXPORT jint JNICALL XPLAYER(cancelOperation)(JNIEnv *env, jclass cls) {
  return aacx_cancel();
}

JNIEXPORT jint JNICALL XPLAYER(getRawData)(JNIEnv *env, jclass cls, jbyteArray buf) {
  jint length = (*env)->GetArrayLength(env, buf);
  jbyte *bytes = (*env)->GetByteArrayElements(env, buf, NULL);
  int frames = aacx_read((unsigned char *)bytes, length / 4);
  (*env)->ReleaseByteArrayElements(env, buf, bytes, 0);
  return frames;
}

JNIEXPORT jint JNICALL XPLAYER(getRate)(JNIEnv *env, jclass cls) {
  return aacx_rate();
}
