/*
 * Stand-in for the headset's native library libPvr_UnitySDK (renderer and sensors), which is not
 * on this machine. Only the natives that the Java code and the start reach are here. Each prints
 * its call. Configs answer from the Java system properties pvr.config.<key> (0 when unset); the
 * HMD is present when pvr.hmd_exist is 1; the HMD brightness is kept; the orientation is identity.
 */
#include <stdint.h>
#include <stdlib.h>

#define STAND_IN "libPvr_UnitySDK"
#include "stand_in.h"

#define SDK(name) Java_com_brilerel_vrlib_QuasavexSDK_##name
#define ACTIVITY(name) Java_com_quasavex_vractivity_VRActivity_##name

static int hmdBrightness = 0;

/* The Java system property as text, or "0" when it is unset. */
static const char *property(JNIEnv *env, const char *key, char *buf, size_t size) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
                                              "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, key));
    snprintf(buf, size, "0");
    if (value != NULL) {
        const char *text = (*env)->GetStringUTFChars(env, value, NULL);
        snprintf(buf, size, "%s", text);
        (*env)->ReleaseStringUTFChars(env, value, text);
    }
    return buf;
}

static const char *config(JNIEnv *env, int key, char *buf, size_t size) {
    char name[64];
    snprintf(name, sizeof name, "pvr.config.%d", key);
    return property(env, name, buf, size);
}

JNIEXPORT jstring JNICALL SDK(getSDKVersion)(JNIEnv *env, jclass c) {
    say(env, "getSDKVersion()");
    return (*env)->NewStringUTF(env, "libPvr_UnitySDK stand-in");
}

JNIEXPORT void JNICALL SDK(nativeDisplayAdded)(JNIEnv *env, jclass c) { say(env, "nativeDisplayAdded()"); }

JNIEXPORT void JNICALL SDK(nativeDisplayRemoved)(JNIEnv *env, jclass c) { say(env, "nativeDisplayRemoved()"); }

JNIEXPORT jint JNICALL SDK(getIntConfig)(JNIEnv *env, jclass c, jint key) {
    char buf[64];
    int value = atoi(config(env, key, buf, sizeof buf));
    say(env, "getIntConfig(%d) = %d", key, value);
    return value;
}

JNIEXPORT jfloat JNICALL SDK(getFloatConfig)(JNIEnv *env, jclass c, jint key) {
    char buf[64];
    float value = (float) atof(config(env, key, buf, sizeof buf));
    say(env, "getFloatConfig(%d) = %g", key, value);
    return value;
}

JNIEXPORT void JNICALL SDK(setCpuLevel)(JNIEnv *env, jclass c, jint level) { say(env, "setCpuLevel(%d)", level); }

JNIEXPORT void JNICALL SDK(setSingleBuffer)(JNIEnv *env, jclass c, jint count) { say(env, "setSingleBuffer(%d)", count); }

JNIEXPORT void JNICALL SDK(pauseUnity)(JNIEnv *env, jclass c) { say(env, "pauseUnity()"); }

JNIEXPORT jint JNICALL SDK(getDeviceTrackingStatus)(JNIEnv *env, jclass c) {
    char buf[64];
    int value = atoi(property(env, "pvr.tracking_status", buf, sizeof buf));
    say(env, "getDeviceTrackingStatus() = %d", value);
    return value;
}

JNIEXPORT jint JNICALL SDK(getDialogState)(JNIEnv *env, jclass c) {
    char buf[64];
    int value = atoi(property(env, "pvr.dialog_state", buf, sizeof buf));
    say(env, "getDialogState() = %d", value);
    return value;
}

JNIEXPORT void JNICALL SDK(getMainSensorState)(JNIEnv *env, jclass c, jfloatArray data, jfloatArray acc,
                                               jfloatArray accSys, jintArray status) {
    jfloat orientation[4] = {0, 0, 0, 1};
    jfloat zeros[3] = {0, 0, 0};
    jint ok = 0;
    (*env)->SetFloatArrayRegion(env, data, 0, 4, orientation);
    (*env)->SetFloatArrayRegion(env, acc, 0, 3, zeros);
    (*env)->SetFloatArrayRegion(env, accSys, 0, 1, zeros);
    (*env)->SetIntArrayRegion(env, status, 0, 1, &ok);
    say(env, "getMainSensorState()");
}

JNIEXPORT jboolean JNICALL SDK(isHmdExist)(JNIEnv *env, jclass c) {
    char buf[64];
    int exists = atoi(property(env, "pvr.hmd_exist", buf, sizeof buf)) == 1;
    say(env, "isHmdExist() = %d", exists);
    return exists ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL SDK(getHmdScreenBrightness)(JNIEnv *env, jclass c) {
    say(env, "getHmdScreenBrightness() = %d", hmdBrightness);
    return hmdBrightness;
}

JNIEXPORT jboolean JNICALL SDK(setHmdScreenBrightness)(JNIEnv *env, jclass c, jint level) {
    hmdBrightness = level;
    say(env, "setHmdScreenBrightness(%d)", level);
    return JNI_TRUE;
}

JNIEXPORT jlong JNICALL ACTIVITY(getNativePtr)(JNIEnv *env, jobject o) {
    void *renderer = calloc(1, 64);
    say(env, "getNativePtr() = %p", renderer);
    return (jlong) (intptr_t) renderer;
}

JNIEXPORT void JNICALL ACTIVITY(nativeResume)(JNIEnv *env, jobject o, jlong p) { say(env, "nativeResume(%p)", (void *) (intptr_t) p); }

JNIEXPORT void JNICALL ACTIVITY(nativePause)(JNIEnv *env, jobject o, jlong p) { say(env, "nativePause(%p)", (void *) (intptr_t) p); }

JNIEXPORT void JNICALL ACTIVITY(nativeDestroy)(JNIEnv *env, jobject o, jlong p) {
    say(env, "nativeDestroy(%p)", (void *) (intptr_t) p);
    free((void *) (intptr_t) p);
}

JNIEXPORT void JNICALL ACTIVITY(nativesurfaceCreated)(JNIEnv *env, jobject o, jlong p) { say(env, "nativesurfaceCreated(%p)", (void *) (intptr_t) p); }

JNIEXPORT void JNICALL ACTIVITY(nativesurfaceChanged)(JNIEnv *env, jobject o, jlong p) { say(env, "nativesurfaceChanged(%p)", (void *) (intptr_t) p); }

JNIEXPORT void JNICALL ACTIVITY(nativesurfaceDestroyed)(JNIEnv *env, jobject o, jlong p) { say(env, "nativesurfaceDestroyed(%p)", (void *) (intptr_t) p); }

JNIEXPORT void JNICALL ACTIVITY(nativeRenderEventPush)(JNIEnv *env, jobject o, jlong p, jint id) {
    say(env, "nativeRenderEventPush(%p, %d)", (void *) (intptr_t) p, id);
}
