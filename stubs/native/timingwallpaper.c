/*
 * Stand-in for the native library "timingwallpaper" (the timed wallpaper's image renderer, not
 * served by any registry): one JNI entry per native method of
 * com.jalsano.timingwallpaper.NativeImageDrawer, each doing nothing, so nothing is drawn.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_jalsano_timingwallpaper_NativeImageDrawer_nativeOnSurfaceCreate(JNIEnv *env, jobject thiz, jobject surface) {}

JNIEXPORT void JNICALL Java_com_jalsano_timingwallpaper_NativeImageDrawer_nativeOnSurfaceChange(JNIEnv *env, jobject thiz, jint width, jint height) {}

JNIEXPORT void JNICALL Java_com_jalsano_timingwallpaper_NativeImageDrawer_nativeOnPause(JNIEnv *env, jobject thiz) {}

JNIEXPORT void JNICALL Java_com_jalsano_timingwallpaper_NativeImageDrawer_nativeOnResume(JNIEnv *env, jobject thiz) {}

JNIEXPORT void JNICALL Java_com_jalsano_timingwallpaper_NativeImageDrawer_nativeSetSensorLevel(JNIEnv *env, jobject thiz, jint level) {}

JNIEXPORT void JNICALL Java_com_jalsano_timingwallpaper_NativeImageDrawer_nativeSetSwitchTime(JNIEnv *env, jobject thiz, jint time) {}

JNIEXPORT void JNICALL Java_com_jalsano_timingwallpaper_NativeImageDrawer_nativeOnSurfaceDestroy(JNIEnv *env, jobject thiz) {}

JNIEXPORT void JNICALL Java_com_jalsano_timingwallpaper_NativeImageDrawer_nativeOnPositionChange(JNIEnv *env, jobject thiz, jfloat x, jfloat y, jfloat z) {}

JNIEXPORT void JNICALL Java_com_jalsano_timingwallpaper_NativeImageDrawer_nativeOnSensorChange(JNIEnv *env, jobject thiz, jboolean open) {}

JNIEXPORT void JNICALL Java_com_jalsano_timingwallpaper_NativeImageDrawer_nativeOnChangeImage(JNIEnv *env, jobject thiz) {}
