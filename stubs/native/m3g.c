/*
 * Stand-in for the native "m3g" library behind com.nokia.m3g.NativeCanvas
 * (nativeInit, nativeSetCurrentWindow): the maker's JSR-184 engine kept one
 * rendering context per canvas and made one current before drawing.
 *
 * Here the drawing itself is done in Java by the javax.microedition.m3g
 * stand-in (stubs/src/main/java), so a context is only a handle: nativeInit
 * hands out a new one, nativeSetCurrentWindow makes a known one current and
 * refuses one never handed out.
 */
#include <jni.h>
#include <stdatomic.h>

static atomic_int contexts;     /* handles 1..contexts were handed out */
static atomic_int current;

JNIEXPORT jint JNICALL
Java_com_nokia_m3g_NativeCanvas_nativeInit(JNIEnv *env, jobject canvas) {
    return atomic_fetch_add(&contexts, 1) + 1;
}

JNIEXPORT void JNICALL
Java_com_nokia_m3g_NativeCanvas_nativeSetCurrentWindow(JNIEnv *env, jobject canvas, jint handle) {
    if (handle <= 0 || handle > atomic_load(&contexts)) {
        jclass cls = (*env)->FindClass(env, "java/lang/IllegalStateException");
        if (cls) (*env)->ThrowNew(env, cls, "no such M3G context");
        return;
    }
    atomic_store(&current, handle);
}
