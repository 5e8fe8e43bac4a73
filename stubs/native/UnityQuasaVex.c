/*
 * Stand-in for the engine's native plugin libUnityQuasaVex, which is not on this machine. Only the
 * natives that the Java code reaches are here; each prints its call.
 */
#define STAND_IN "libUnityQuasaVex"
#include "stand_in.h"

#define CC(name) Java_com_quasavex_picovrlib_cvcontrollerclient_ControllerClient_##name
#define HB(name) Java_com_quasavex_picovrlib_hummingbirdclient_HbClientActivity_##name

#define SAY(...) say(env, __VA_ARGS__)

#define NATIVE_0(fn, name) \
    JNIEXPORT void JNICALL fn(JNIEnv *env, jclass c) { SAY(name "()"); }
#define NATIVE_1(fn, name) \
    JNIEXPORT void JNICALL fn(JNIEnv *env, jclass c, jint a) { SAY(name "(%d)", a); }
#define NATIVE_2(fn, name) \
    JNIEXPORT void JNICALL fn(JNIEnv *env, jclass c, jint a, jint b) { SAY(name "(%d, %d)", a, b); }
#define NATIVE_TEXT(fn, name) \
    JNIEXPORT void JNICALL fn(JNIEnv *env, jclass c, jint a, jstring s) { \
        const char *text = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL; \
        SAY(name "(%d, %s)", a, text ? text : "null"); \
        if (text) (*env)->ReleaseStringUTFChars(env, s, text); \
    }

NATIVE_2(CC(ConnectStatus), "ControllerClient.ConnectStatus")
NATIVE_1(CC(ControllerBusyStatus), "ControllerClient.ControllerBusyStatus")
NATIVE_1(CC(ControllerStatus), "ControllerClient.ControllerStatus")
NATIVE_0(CC(ControllerThreadStarted), "ControllerClient.ControllerThreadStarted")
NATIVE_1(CC(ControllerUnbind), "ControllerClient.ControllerUnbind")
NATIVE_1(CC(HandNessSerialNumChanged), "ControllerClient.HandNessSerialNumChanged")
NATIVE_1(CC(MainControllerSerialNumChanged), "ControllerClient.MainControllerSerialNumChanged")
NATIVE_2(CC(DeviceChannel), "ControllerClient.DeviceChannel")
NATIVE_TEXT(CC(ControllerControllerSn), "ControllerClient.ControllerControllerSn")
NATIVE_TEXT(CC(ControllerDeviceBleMac), "ControllerClient.ControllerDeviceBleMac")
NATIVE_TEXT(CC(ControllerDeviceVersion), "ControllerClient.ControllerDeviceVersion")
NATIVE_TEXT(CC(ControllerDeviceVersionSN), "ControllerClient.ControllerDeviceVersionSN")
NATIVE_TEXT(CC(ControllerNDIVersion), "ControllerClient.ControllerNDIVersion")

JNIEXPORT void JNICALL CC(ControllerBlePacketLossRate)(JNIEnv *env, jclass c, jint a, jfloat rate) {
    SAY("ControllerClient.ControllerBlePacketLossRate(%d, %g)", a, rate);
}

NATIVE_1(HB(ConnectStatus), "HbClientActivity.ConnectStatus")
NATIVE_0(HB(ControllerBind), "HbClientActivity.ControllerBind")
NATIVE_0(HB(ControllerUnbind), "HbClientActivity.ControllerUnbind")
NATIVE_1(HB(setOTAProgress), "HbClientActivity.setOTAProgress")
NATIVE_1(HB(setOTAErroCode), "HbClientActivity.setOTAErroCode")
NATIVE_0(HB(connectTimeout), "HbClientActivity.connectTimeout")
NATIVE_0(HB(disconnect), "HbClientActivity.disconnect")
