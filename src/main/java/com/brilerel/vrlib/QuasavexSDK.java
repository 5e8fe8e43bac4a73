/*
 * Bridges Java to a native library through static native methods, and adds a few capitalized Java
 * wrappers, shared string constants and a device enum. The static initializer loads the library
 * when the class is first initialized, so it must succeed before any native method can run.
 * Several native methods take caller-supplied arrays and return void, so their results come back
 * only through those arrays. GetMainSensor and GetMainSensorOrientation wrap getMainSensorState,
 * allocating its four arrays and returning only part of what it fills.
 */
package com.brilerel.vrlib;

public class QuasavexSDK {

    public static boolean isunitylogo = false;
    static public native void setCpuLevel(int level);
    static public native void setGpuLevel(int level);
    static public native void nativeawStartHeadTracker();
    static public native void nativeawStopHeadTracker();
    static public native int getCurrentPlatformType();
    static public native int getCpuLevel();
    static public native int getGpuLevel();
    static public native String[] gethmdVersioninfo();
    static public native String getSDKVersion();
    static public native float getPredictedDisplayTime();

    /**
     * The four pose getters return void, so any position and rotation reach Java only through the
     * passed arrays, which the caller must allocate.
     */
    public static native void getElbowPose(float[] pos, float[] quat);

    public static native void getWristPose(float[] pos, float[] quat);

    public static native void getShoulderPose(float[] pos, float[] quat);

    public static native void getPointerPose(float[] pos, float[] quat);

    public static native void setArmModelParameter(int shoulderType, int armType, float wpx, float wpy, float wpz);

    public static native void calcArmModelParameters();

    public static native void setControllerData(float[] data, float[] rot, float[] data_, int[] data1);

    public static native boolean hasControllerVibrator();

    public static native void cancelControllerVibrate();

    public static native void setControllerVibrateTime(int milli);

    public static native void setControllerVibrateMode(int[] amplitude);

    public static native void disableBoundarySystem();

    /**
     * Unlike the pose getters above, this one returns a new array from native code for the given
     * time offset.
     */
    public static native float[] getHmdPose(float dt);

    public static  native void nativeInitPortalSdk(int type);
    static public native void setPupillaryPoint(boolean isIPDChanged);

    static public native void nativeEnableDevice();
    static public native void nativeDisableDevice();

    static public native float getUE3DofTrackingOriginPy();
    static public native int getPsensorState();
    static public native void setProjectionFov(float leftRad,float rightRad);
    static public native void setConnectState(int state);

    static public native void setReinPosition(float px,float py, float pz,float hx, float hy, float hz,float hw,int loss, boolean bUp ,int down);
    public static native boolean isHmdExist();

    static public native int enable6DofModule(boolean value);
    static public native int getBoundaryExtraType(int type);

    static public native int getDeviceTrackingStatus();
    static public native int getDialogState();
    static public native void isPhoneHmdType(boolean value);
    static public native int getHmdScreenBrightness();
    static public native boolean setHmdScreenBrightness(int level);
    static public native int getIntConfig(int configType);
    static public native float getFloatConfig(int configType);

    static public native int setShowFlag(String key, boolean show);
    static public native boolean getShowFlag(String key);
    static public native void setSingleBuffer(int EyeBufferCount);
    /**
     * Called from PresentationDisplay's surface callbacks, each inside a lock on that presentation
     * instance.
     */
    static public native void nativeDisplayAdded();
    static public native void nativeDisplayRemoved();
    static public native void setParameter(String s, boolean isUnity);
    static public native void changeHeadwear(int mode);
    static public native void SetEyeBufferSize(int width, int height);
    static public native int GetEyeBufferWidth();
    static public native int GetEyeBufferHeight();
    static public native int stopSensor(int type);
    static public native int startSensor(int type);

    static public native int resetSensor(int type);
    static public native void pauseUnity();
    static public native int resetSensorWithOption(int type, int resetPosition, int resetOrientation);

    static public native void isJavaService(boolean on);
    static public native void ChangeScreenParameters(String packageName,int screenWidth, int screenHeight, double density, double left_fov,double right_fov);
    static public native void SetEnableCpt(boolean value);
    /**
     * These capitalized methods forward their arguments and results unchanged to the matching
     * native calls, adding no checks or conversion.
     */
    static public int GetDeviceTrackingStatus() {
        return getDeviceTrackingStatus();
    }
    static public int GetDialogState() {
        return getDialogState();
    }
    // Orientation quaternion (4 values) followed by acceleration (3 values)
    static public float[] GetMainSensor() {
        // Sizes 4 and 3 match the seven values copied out below; the two single-element arrays
        // only satisfy the native signature and their contents are discarded.
        float[] data = new float[4];
        float[] acc = new float[3];
        getMainSensorState(data, acc, new float[1], new int[1]);
        // A fresh flat array is built rather than returning data, so indexes 0 to 3 hold
        // data[0..3] and 4 to 6 hold acc[0..2].
        return new float[]{data[0], data[1], data[2], data[3], acc[0], acc[1], acc[2]};
    }
    static public void SetCpuLevel(int level) {
        setCpuLevel(level);
    }
    static public int GetIntConfig(int configType) {
        return getIntConfig(configType);
    }
    static public float GetFloatConfig(int configType) {
        return getFloatConfig(configType);
    }
    static public void SetSingleBuffer(int EyeBufferCount) {
        setSingleBuffer(EyeBufferCount);
    }
    /**
     * Only forwards to pauseUnity under another name.
     */
    static public void PauseATWThread() {
        pauseUnity();
    }
    static public native void getMainSensorState(float[] data, float[] acc, float[] acc_sys, int[] status);
    /**
     * Makes the same native call as GetMainSensor but returns just the four-element data array,
     * dropping acc, acc_sys and status.
     */
    static public float[]  GetMainSensorOrientation(){
        float[] data= new float[4];
        float[] acc= new float[3];
        float[] acc_sys= new float[1];
        int[] status= new int[1];
        getMainSensorState(data,acc,acc_sys,status);
        return data;
    }

    static public  native int deInitConfigs();
    /**
     * Compile-time constants are inlined into classes that read them, so changing a value here
     * requires those classes to be recompiled.
     */
    public static final String PACKAGE_PVRSERVICE = "com.prilevik.pvrservice";


    static public final String ACTION_HMD_DISCONNECTED = "pvr.action.intent.hmd.disconnected";

    public static final String KEY_SAFETY_TIP = "ShowSafetyTip";
    public static final String HMD_BATTERY_SHOW_FLAG = "hmdBatteryFlag";
    public static final String PHONE_BATTERY_SHOW_FLAG = "phoneBatteryFlag";
    public static final String PHONE_OVERHEAT_SHOW_FLAG = "phoneOverheatFlag";
    public static final String VR_LAUNCHER_PACKAGE_NAME = "com.lguplus.vr5gPicoHybrid";
    public static final String VR_LAUNCHER_CLASS_NAME = "com.lguplus.vr5gPicoHybrid.MainActivity";

    /**
     * Ordinals follow declaration order, from 0 for the first entry to 9 for the last, so
     * inserting or reordering entries shifts every later ordinal.
     */
    public enum DeviceTypes {
        UNKONWN,
        SAMSUNG_GEARVR2,
        QUASAVEX_I,
        SAMSUNG_GEARVR1,
        ANTVR_JT1,
        MOJING_2,
        MOJING_3,
        FALCON,
        PICO1S,
        PICO2
    }

    /**
     * Runs once at class initialization, before any static member is used, including the native
     * calls PresentationDisplay makes. If the library cannot be loaded, the error propagates out
     * of initialization, and later uses of the class fail with NoClassDefFoundError.
     */
    static
    {
        System.loadLibrary("Pvr_UnitySDK");
    }
}
