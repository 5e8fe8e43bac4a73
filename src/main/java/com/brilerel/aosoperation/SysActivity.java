/*
 * Static helpers give a VR runtime control over device settings: music-stream volume, system and
 * per-window screen brightness, reboot, shutdown and sleep, the serial number, proximity-sensor
 * state, and three system properties used as one-shot flags. State lives in static fields.
 * Pvr_InitAudioDevice must run before any volume or brightness-level call, and initPsensor must
 * run before a sensor value can change from -1. Many methods branch on
 * QuasavexSDK.GetIntConfig(33). When it is 1, they use ViewerManager, a broadcast receiver and an
 * extra VR brightness key. Otherwise they use PvrManager and a SensorManager listener.
 */
package com.brilerel.aosoperation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.quasavex.ViewerManager;
import com.brilerel.vrlib.QuasavexSDK;
import com.prilevik.PvrManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class SysActivity {
    /**
     * Set only by Pvr_InitAudioDevice. Every volume method dereferences it, so calling one earlier
     * throws NullPointerException.
     */
    private static AudioManager audioManager;
    /**
     * Settings.System key that receives the same clamped value as SCREEN_BRIGHTNESS, but only when
     * config 33 is 1.
     */
    public final static String SCREEN_BRIGHTNESS_FOR_VR = "screen_brightness_for_vr";
    /**
     * Context that registered psensorReceiver, kept so unregisterListener unregisters through the
     * same one.
     */
    private static Context context;
    /**
     * Pvr_InitAudioDevice sets only one of these two fields, chosen by config 33, so the other
     * stays null.
     */
    private static PvrManager pvrManager;
    private static ViewerManager viewerManager;

    /**
     * Returned by getPsensorState when config 33 is 1. It starts at -1, and unregisterListener
     * puts it back to -1.
     */
    public static int pSensorstate = -1;
    /**
     * Proximity reading truncated to int by mSensorListener. It is returned when config 33 is not
     * 1 and stays -1 until the first event.
     */
    private static int pSensorValue = -1;

    /**
     * Created lazily by initPsensor and kept across calls, so later calls reuse the same manager
     * and sensor.
     */
    private static SensorManager sensorManager;
    private static Sensor proximitySensor;
    private static PSensorReceiver psensorReceiver;

    public static void Pvr_ChangeAudio(int number) {
        // Clamps into 0..max. For example, with max 15: -3 sets 0, 7 sets 7, and 20 or 15 itself
        // fall through to the else and set 15.
        int maxnumber = Pvr_GetMaxAudionumber();
        if (number < 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    0,
                    AudioManager.FLAG_PLAY_SOUND);
        } else if (number < maxnumber) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    number,
                    AudioManager.FLAG_PLAY_SOUND);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    maxnumber,
                    AudioManager.FLAG_PLAY_SOUND);
        }
    }

    public static void Pvr_DownAudio() {
        // Moves the music stream down one step. FLAG_PLAY_SOUND plays the feedback tone.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_PLAY_SOUND);
    }

    public static int Pvr_GetAudionumber() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static int Pvr_GetMaxAudionumber() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static void Pvr_InitAudioDevice(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // The missing manager makes the brightness-level methods log and do nothing.
        if (QuasavexSDK.GetIntConfig(33) == 1) {
            viewerManager = ViewerManager.getInstance(context);
        } else {
            pvrManager = PvrManager.getInstance(context);
        }
    }

    public static void Pvr_Reboot(Activity context) {

        try {
            // PowerManager.reboot needs the REBOOT permission. Any exception, including
            // SecurityException, is caught and ignored, so the caller gets no signal of failure.
            PowerManager pManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            pManager.reboot("");

        } catch (Exception e) {
        }
    }

    public static int Pvr_GetCommonBrightness(Context context) {

        int brightness = 0;
        // With an HMD present, the headset's own brightness is read. Otherwise the value comes
        // from the system setting through Pvr_GetScreen_Brightness.
        if (QuasavexSDK.isHmdExist()) {
            brightness = QuasavexSDK.getHmdScreenBrightness();
        } else {
            brightness = Pvr_GetScreen_Brightness(context);
        }

        return brightness;

    }


    public static int Pvr_GetScreen_Brightness(Context context) {

        int brightness = 0;
        Log.i("SysActivity", "============get current birghtness==========");

        try {
            // If the setting is missing, the trace is printed and 0 is returned, so 0 can mean
            // dark or unknown.
            brightness = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return brightness;

    }


    public static boolean Pvr_SetCommonBrightness(int brightness, Context context) {

        // The HMD path returns the SDK's result. The phone path returns true without checking
        // whether anything was written, e.g. when it stopped at the permission screen.
        if (QuasavexSDK.isHmdExist()) {
            return QuasavexSDK.setHmdScreenBrightness(brightness);
        } else {
            Pvr_SetScreen_Brightness(brightness, context);
            return true;

        }

    }


    public static void Pvr_SetScreen_Brightness(int brightness, Context context) {
        // Without the write permission the permission screen is opened and nothing is written,
        // since the writes below would throw; the caller sets the brightness again once granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(context)) {
                Intent intent1 = new Intent(
                        Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent1.setData(Uri.parse("package:" + context.getPackageName()));
                // NEW_TASK lets this start from a non-Activity context, which otherwise throws.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
                return;
            }
        }
        Log.i("SysActivity", "============set screen birghtness========== " + brightness);

        // Values are clamped: -20 writes 0, 300 writes 255, and 128 is written unchanged.
        if (brightness >= 0 && brightness <= 255) {
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS,
                    brightness);
            if (QuasavexSDK.GetIntConfig(33) == 1) {

                Settings.System.putInt(context.getContentResolver(),
                        SCREEN_BRIGHTNESS_FOR_VR,
                        brightness);
            }
        } else if (brightness < 0) {

            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS,
                    0);
            if (QuasavexSDK.GetIntConfig(33) == 1) {
                Settings.System.putInt(context.getContentResolver(),
                        SCREEN_BRIGHTNESS_FOR_VR,
                        0);
            }

        } else if (brightness > 255) {
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS,
                    255);
            if (QuasavexSDK.GetIntConfig(33) == 1) {
                Settings.System.putInt(context.getContentResolver(),
                        SCREEN_BRIGHTNESS_FOR_VR,
                        255);
            }

        }

    }

    public static void Pvr_setAPPScreen_Brightness(Activity context, int brightness) {

        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        // Maps the 0..255 scale onto the window's 0.0..1.0 scale, e.g. 128 gives about 0.502. Only
        // this window changes, not the system setting. Nothing is clamped here, and a negative
        // result means the window uses the system brightness.
        lp.screenBrightness = brightness * (1f / 255f);
        Log.d("SysActivity", "set  lp.screenBrightness == " + lp.screenBrightness);
        // The edited attributes only take effect once they are set back on the window.
        context.getWindow().setAttributes(lp);
    }



    public static void Pvr_ShutDown() {
        try {
            // ServiceManager and IPowerManager are hidden framework classes, so they are reached
            // by reflection. Any Exception at any step is caught and ignored.
            Method method = Class.forName("android.os.ServiceManager")
                    .getMethod("getService", String.class);
            // 获取远程
            IBinder binder = (IBinder) method.invoke(null, "power");
            Method method1 = Class.forName("android.os.IPowerManager$Stub")
                    .getMethod("asInterface", IBinder.class);
            // 获取
            Object powerManagerService = method1.invoke(null, binder);
            // Above Android M the hidden shutdown takes (confirm, reason, wait); earlier releases
            // take (confirm, wait). Both calls pass confirm false, wait true and, where used, an
            // empty reason.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                String msg = "";
                powerManagerService.getClass().getMethod("shutdown", boolean.class, String.class, boolean.class)
                        .invoke(powerManagerService, false, msg, true);
            } else {
                powerManagerService.getClass().getMethod("shutdown", boolean.class, boolean.class)
                        .invoke(powerManagerService, false, true);
            }

        } catch (Exception e) {
        }
    }

    public static void Pvr_Sleep() {
        // long uptimeMillis, int event, int flags
        try {
            Method method = Class.forName("android.os.ServiceManager")
                    .getMethod("getService", String.class);
            // 获取远程
            IBinder binder = (IBinder) method.invoke(null, "power");
            Method method1 = Class.forName("android.os.IPowerManager$Stub")
                    .getMethod("asInterface", IBinder.class);
            // 获取
            Object powerManagerService = method1.invoke(null, binder);
            int event = 0;
            int flags = 0;

            // The method is looked up on the proxy's runtime class, so a release with a different
            // goToSleep signature throws NoSuchMethodException, which the catch absorbs.
            powerManagerService.getClass().getMethod("goToSleep", long.class, int.class, int.class)
                    .invoke(powerManagerService, SystemClock.uptimeMillis(), event, flags);

        } catch (Exception e) {
        }
    }

    public static void Pvr_UpAudio() {

        // Raises the music stream one step; the system caps it at the stream maximum.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_RAISE,
                AudioManager.FLAG_PLAY_SOUND);
    }

    private static String readSerialNumberProperty() {
        String serialNumber = null;
        try {
            // SystemProperties is hidden API, so it is reached by reflection. On failure the trace
            // is printed and null is returned.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            // get is static, so the receiver argument is ignored. An unset property yields an
            // empty string rather than null.
            serialNumber = (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return serialNumber;
    }

    private static void setBoundary6DofStopped(Context context) {
        PvrManager mPvrManager = PvrManager.getInstance(context);
        if (null != mPvrManager) {
            // Writes the flag read by readBoundary6DofStoppedProp back to false, so
            // isService6dofStopped reports each raised flag once.
            mPvrManager.setSystemFeatures(
                100, "pvr.service.6dof.stopped,false");
            Log.e("SysActivity", "Boundary6Dof stopped mPvrManager.setSystemFeatures.");
        } else {
            Log.e("SysActivity", "PvrManager getInstance fail");
            Log.e("SysActivity", "Boundary6Dof not stopped mPvrManager.setSystemFeatures.");
        }
    }

    private static String readBoundary6DofStoppedProp() {
        String prop = null;
        try {
            // Reads the property through a getprop shell process. Only the first output line is
            // used, and the process is destroyed without waiting for it to exit.
            java.lang.Process p = Runtime.getRuntime().exec("getprop pvr.service.6dof.stopped");
            InputStream is = p.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader bufShell = new BufferedReader(isr);
            prop = bufShell.readLine();
            p.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // getprop prints an empty line for an unset property, so empty and null both become null.
        if (prop == null || prop.isEmpty()) {
            return null;
        }
        return prop;
    }

    private static void setHead6DofRestarted(Context context) {
        PvrManager mPvrManager = PvrManager.getInstance(context);
        if (null != mPvrManager) {
            // Clears the flag read by readHead6DofRestartedProp, making isHead6dofReset a one-shot
            // check.
            mPvrManager.setSystemFeatures(
                100, "pxr.service.6dof.restarted,false");
        } else {
            Log.e("SysActivity", "PvrManager getInstance fail");
        }
    }

    private static String readHead6DofRestartedProp() {
        String prop = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop pxr.service.6dof.restarted");
            InputStream is = p.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader bufShell = new BufferedReader(isr);
            prop = bufShell.readLine();
            p.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (prop == null || prop.isEmpty()) {
            return null;
        }
        return prop;
    }

    private static void setSdkLaunched(Context context) {
        PvrManager mPvrManager = PvrManager.getInstance(context);
        if (null != mPvrManager) {
            // Sets the flag to true, unlike the two setters above. After a successful write, later
            // isLaunched calls read true.
            mPvrManager.setSystemFeatures(100, "pvr.sdk.syslaunched,true");
        } else {
            Log.e("SysActivity", "PvrManager getInstance fail");
        }
    }

    private static String readSdkLaunchedProp() {
        String prop = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop pvr.sdk.syslaunched");

            InputStream is = p.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader bufShell = new BufferedReader(isr);
            prop = bufShell.readLine();
            p.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (prop == null || prop.isEmpty()) {
            return null;
        }
        return prop;
    }

    public static String getDeviceSN(){
        String sn = null;
        // From Android O, Build.SERIAL is deprecated and may read "unknown", so ro.serialno is
        // read by reflection instead. That can give null or an empty string.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            sn = Build.SERIAL;
        }
        else
        {
            sn = readSerialNumberProperty();
        }
        return sn;
    }

    public static int getPsensorState() {

        // Reads whichever value the path set up by initPsensor updates. Both are -1 before any
        // update.
        int iLogicFlow = QuasavexSDK.GetIntConfig(33);
        if(iLogicFlow == 1)
            return pSensorstate;
        else
            return pSensorValue;
    }

    public static SensorEventListener mSensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                // values[0] is the distance in centimetres. The cast truncates, so 4.9 becomes 4.
                pSensorValue = (int) event.values[0];
            }
        }
    };

    public static void setScreenBrightnessLevel(int paramInt1, int paramInt2) {
        Log.i("SysActivity", "============set current birghtnesslevel==========" + " " + paramInt1 + "," + paramInt2);

        // Forwards both ints unchanged. If Pvr_InitAudioDevice has not run, both managers are null
        // and the call is only logged.
        if (QuasavexSDK.GetIntConfig(33) == 1) {
            if(viewerManager != null)
            {
                viewerManager.setCurrentScreenBrightnessLevel(paramInt1, paramInt2);
            }else {
                Log.e("SysActivity", "setScreenBrightnessLevel, ViewerManager is null.");
            }
        } else {
            if(pvrManager != null)
            {
                pvrManager.setCurrentScreenBrightnessLevel(paramInt1, paramInt2);
            }else {
                Log.e("SysActivity", "setScreenBrightnessLevel, PvrManager is null.");
            }
        }
    }


    public static int[] getScreenBrightnessLevel() {
        Log.i("SysActivity", "============get current birghtnesslevel==========");

        if (QuasavexSDK.GetIntConfig(33) == 1) {
            if(viewerManager != null)
            {
                return viewerManager.getScreenBrightnessLevel();
            }else {
                Log.e("SysActivity", "getScreenBrightnessLevel, ViewerManager is null.");
            }
        } else {
            if(pvrManager != null)
            {
                // Returns null further down whenever the manager for the current config is
                // missing, so callers must check for null.
                return pvrManager.getScreenbBrightnessLevel();

            }else {
                Log.e("SysActivity", "getScreenBrightnessLevel, PvrManager is null.");
            }
        }
        return null;
    }

    public static void initPsensor(Activity context) {
        Log.i("SysActivity", "initPsensor get iLogicFlow = " + QuasavexSDK.GetIntConfig(33));

        // Config 1 listens for two broadcast actions. Otherwise the proximity sensor is read at UI
        // rate through mSensorListener.
        if (QuasavexSDK.GetIntConfig(33) == 1) {
            if (psensorReceiver != null) {
                // A receiver from an earlier call is dropped before its field is replaced.
                unregisterListener();
            }
            SysActivity.context = context;
            psensorReceiver = new PSensorReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.softwinner.vr.action.psensor_far");
            filter.addAction("com.softwinner.vr.action.psensor_near");
            // If registration fails, it is logged and psensorReceiver keeps the new object. The
            // later unregister attempt then throws inside unregisterListener's try and is logged
            // there.
            try {
                context.registerReceiver(psensorReceiver, filter);
            } catch (Exception e) {
                Log.e("SysActivity", "error: ", e);
            }

        } else {
            if (sensorManager == null) {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            }
            if (proximitySensor == null) {
                proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            }
            // On a device without a proximity sensor, getDefaultSensor gives null, registration
            // returns false, and pSensorValue stays -1.
            sensorManager.registerListener(mSensorListener, proximitySensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public static boolean isLaunched(Context context) {
        boolean status = false;
        // The first call finds the property unset, writes true and returns false. Later calls read
        // true and return true.
        String value = readSdkLaunchedProp();

        if ("true".equalsIgnoreCase(value)) {
            status = true;
        } else {
            setSdkLaunched(context);
        }

        return status;
    }


    public static boolean isService6dofStopped(Context context) {
        boolean status = false;
        String value = readBoundary6DofStoppedProp();

        // A true flag is reported once and then written back to false, so an immediate second call
        // returns false.
        if ("true".equalsIgnoreCase(value) ) {
            status = true;
            setBoundary6DofStopped(context);
        }

        return status;
    }


    public static boolean isHead6dofReset(Context context) {
        boolean status = false;
        String value = readHead6DofRestartedProp();
        if ("true".equalsIgnoreCase(value)) {
            status = true;
            setHead6DofRestarted(context);
        }
        return status;
    }

    public static void unregisterListener() {
        Log.i("SysActivity", "unregisterListener get iLogicFlow = " + QuasavexSDK.GetIntConfig(33));

        // Must see the same config 33 value as initPsensor did. Otherwise it tears down the other
        // path and leaves the registered one active.
        if (QuasavexSDK.GetIntConfig(33) == 1) {
            if (psensorReceiver != null && context != null) {
                try {
                    Log.i("SysActivity", "nunregisterListener==111=");

                    context.unregisterReceiver(psensorReceiver);
                } catch (Exception e) {
                    Log.i("SysActivity", "nunregisterListener==222=");

                    Log.e("SysActivity", "error: ", e);
                }
            }
            // Reset even when no receiver was registered, so getPsensorState reads -1 afterwards
            // in config 1.
            pSensorstate = -1;

        } else {
            if (sensorManager != null) {
                // Detaches mSensorListener from every sensor at once. pSensorValue keeps its last
                // reading.
                sensorManager.unregisterListener(mSensorListener);
            }
        }
    }
}
