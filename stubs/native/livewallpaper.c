/*
 * Stand-in for the native library "livewallpaper" (the Live2D 4 renderer behind
 * com.lordafen.livewallpaper.core.NativeLive2d; not served by any registry).
 * One JNI function per native method. It draws nothing; the package queries answer
 * the package extension, the name of the model json inside a package and the
 * package zip password.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_lordafen_livewallpaper_core_NativeLive2d_nativeOnCreate(JNIEnv *env, jclass cls, jstring packagePath, jstring motion) {}
JNIEXPORT void JNICALL Java_com_lordafen_livewallpaper_core_NativeLive2d_nativeOnSourceChange(JNIEnv *env, jclass cls, jstring packagePath, jstring motion) {}
JNIEXPORT void JNICALL Java_com_lordafen_livewallpaper_core_NativeLive2d_nativeOnSurfaceCreate(JNIEnv *env, jclass cls, jobject surface) {}
JNIEXPORT void JNICALL Java_com_lordafen_livewallpaper_core_NativeLive2d_nativeOnSurfaceChange(JNIEnv *env, jclass cls, jint width, jint height) {}
JNIEXPORT void JNICALL Java_com_lordafen_livewallpaper_core_NativeLive2d_nativeOnSurfaceDestroy(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_lordafen_livewallpaper_core_NativeLive2d_nativeOnPositionChange(JNIEnv *env, jclass cls, jfloat x, jfloat y) {}
JNIEXPORT void JNICALL Java_com_lordafen_livewallpaper_core_NativeLive2d_nativeOnScaleChange(JNIEnv *env, jclass cls, jfloat scale) {}
JNIEXPORT void JNICALL Java_com_lordafen_livewallpaper_core_NativeLive2d_nativeOnDestroy(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_lordafen_livewallpaper_core_NativeLive2d_nativeOnSurfaceTouchBegin(JNIEnv *env, jclass cls, jfloat x, jfloat y) {}
JNIEXPORT void JNICALL Java_com_lordafen_livewallpaper_core_NativeLive2d_nativeOnSurfaceTouchMoved(JNIEnv *env, jclass cls, jfloat x, jfloat y) {}
JNIEXPORT void JNICALL Java_com_lordafen_livewallpaper_core_NativeLive2d_nativeOnSurfaceTouchEnded(JNIEnv *env, jclass cls, jfloat x, jfloat y) {}
JNIEXPORT void JNICALL Java_com_lordafen_livewallpaper_core_NativeLive2d_nativeSetFps(JNIEnv *env, jclass cls, jint fps) {}
JNIEXPORT void JNICALL Java_com_lordafen_livewallpaper_core_NativeLive2d_nativeSetShowText(JNIEnv *env, jclass cls, jboolean isShow) {}
JNIEXPORT void JNICALL Java_com_lordafen_livewallpaper_core_NativeLive2d_nativeSetDrawHitArea(JNIEnv *env, jclass cls, jboolean isDraw) {}

JNIEXPORT jstring JNICALL Java_com_lordafen_livewallpaper_core_NativeLive2d_nativeGetPackageMainFile(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "model.json");
}

JNIEXPORT jstring JNICALL Java_com_lordafen_livewallpaper_core_NativeLive2d_nativeGetPackagePassword(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "wumu-live2d-package");
}

JNIEXPORT jstring JNICALL Java_com_lordafen_livewallpaper_core_NativeLive2d_nativeGetPackageExtName(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, ".wmd");
}

JNIEXPORT void JNICALL Java_com_lordafen_livewallpaper_core_NativeLive2d_pause(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_lordafen_livewallpaper_core_NativeLive2d_start(JNIEnv *env, jclass cls) {}
JNIEXPORT void JNICALL Java_com_lordafen_livewallpaper_core_NativeLive2d_playMotion(JNIEnv *env, jclass cls, jstring name, jint no) {}
