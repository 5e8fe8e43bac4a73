/*
 * Checks SysActivity's static device controls under Robolectric: audio level clamping, brightness
 * through system settings and the window, the brightness-level pair, the proximity state,
 * first-launch detection, reboot and one-shot system feature flags. Several tests run a call
 * twice, once plainly and once after configViewer sets pvr.config.33, because that property
 * switches SysActivity onto another path. Each test starts from a freshly built Activity and an
 * initialized audio device. tearDown clears both properties the tests set, so neither carries into
 * the next test.
 */
package com.brilerel.aosoperation;

import static host.ServiceHost.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.provider.Settings;

import com.prilevik.PvrManager;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class SysActivityTest {
    private Activity activity;

    /**
     * Deletes the file named by PVR_PROP_FILE so each test starts without it. The variable must be
     * set, because new File(null) throws NullPointerException. Pvr_InitAudioDevice then runs for
     * every test, so each starts from an initialized audio device.
     */
    @Before
    public void setUp() {
        new File(System.getenv("PVR_PROP_FILE")).delete();
        activity = Robolectric.setupActivity(Activity.class);
        SysActivity.Pvr_InitAudioDevice(activity);
    }

    /**
     * System properties live for the whole JVM, so a leftover pvr.config.33 would switch later
     * tests onto the other path.
     */
    @After
    public void tearDown() {
        System.clearProperty("pvr.config.33");
        System.clearProperty("pvr.hmd_exist");
    }

    /**
     * Sets pvr.config.33 to "1", which the tests below use to reach SysActivity's other branch;
     * tearDown undoes it.
     */
    private static void configViewer() {
        System.setProperty("pvr.config.33", "1");
    }

    /**
     * Settings.System.getInt throws SettingNotFoundException when the name was never written,
     * which fails the test rather than reading a default.
     */
    private int systemSetting(String name) throws Exception {
        return Settings.System.getInt(activity.getContentResolver(), name);
    }

    /**
     * Traces the clamp: 7 stays 7, up and down move by one, -3 becomes 0, and 20 becomes the
     * reported maximum, so that maximum is 20 or less.
     */
    @Test
    public void audioIsSetRaisedLoweredAndClamped() {
        SysActivity.Pvr_ChangeAudio(7);
        assertEquals(7, SysActivity.Pvr_GetAudionumber());
        SysActivity.Pvr_UpAudio();
        assertEquals(8, SysActivity.Pvr_GetAudionumber());
        SysActivity.Pvr_DownAudio();
        assertEquals(7, SysActivity.Pvr_GetAudionumber());
        SysActivity.Pvr_ChangeAudio(-3);
        assertEquals(0, SysActivity.Pvr_GetAudionumber());
        SysActivity.Pvr_ChangeAudio(20);
        assertEquals(SysActivity.Pvr_GetMaxAudionumber(), SysActivity.Pvr_GetAudionumber());
    }

    /**
     * Without pvr.hmd_exist the common brightness reads back as set. With it set to 1, the value
     * 90 reads back, yet the screen brightness stays at the earlier 120, so that path keeps the
     * common value apart from the screen setting.
     */
    @Test
    public void brightnessIsSetAndReadBack() {
        assertTrue(SysActivity.Pvr_SetCommonBrightness(120, activity));
        assertEquals(120, SysActivity.Pvr_GetCommonBrightness(activity));
        System.setProperty("pvr.hmd_exist", "1");
        assertTrue(SysActivity.Pvr_SetCommonBrightness(90, activity));
        assertEquals(90, SysActivity.Pvr_GetCommonBrightness(activity));
        assertEquals(120, SysActivity.Pvr_GetScreen_Brightness(activity));
        SysActivity.setScreenBrightnessLevel(3, 5);
        assertArrayEquals(new int[] {3, 5}, SysActivity.getScreenBrightnessLevel());
    }

    /**
     * Values are clamped to 0 through 255 before they reach Settings.System, so 300 becomes 255
     * and -5 becomes 0. With pvr.config.33 set, the same clamped value is also written to
     * SCREEN_BRIGHTNESS_FOR_VR.
     */
    @Test
    public void screenBrightnessIsClampedAndMirroredForVr() throws Exception {
        SysActivity.Pvr_SetScreen_Brightness(300, activity);
        assertEquals(255, systemSetting(Settings.System.SCREEN_BRIGHTNESS));
        configViewer();
        SysActivity.Pvr_SetScreen_Brightness(-5, activity);
        assertEquals(0, systemSetting(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(0, systemSetting(SysActivity.SCREEN_BRIGHTNESS_FOR_VR));
        SysActivity.Pvr_SetScreen_Brightness(300, activity);
        assertEquals(255, systemSetting(SysActivity.SCREEN_BRIGHTNESS_FOR_VR));
        SysActivity.Pvr_SetScreen_Brightness(64, activity);
        assertEquals(64, systemSetting(SysActivity.SCREEN_BRIGHTNESS_FOR_VR));

        // Denies the WRITE_SETTINGS app op for this package. The next write of 200 must then leave
        // 64 in place and instead start the system screen where the permission is granted.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                android.os.Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        SysActivity.Pvr_SetScreen_Brightness(200, activity);
        assertEquals(64, systemSetting(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * The 0 to 255 level is divided by 255 to fit the window's 0 to 1 screenBrightness, so 128
     * gives about 0.502 and 255 gives exactly 1.
     */
    @Test
    public void appBrightnessMapsToTheWindowRange() {
        SysActivity.Pvr_setAPPScreen_Brightness(activity, 128);
        assertEquals(128f / 255f, activity.getWindow().getAttributes().screenBrightness, 1e-6f);
        SysActivity.Pvr_setAPPScreen_Brightness(activity, 255);
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 1e-6f);
    }

    /**
     * The pair set before pvr.config.33 (2, 9) and the pair set after it (4, 6) are kept apart.
     * Clearing the property without re-initializing reads back 2, 9, so the branch is chosen again
     * at each read, not only in Pvr_InitAudioDevice.
     */
    @Test
    public void config33ChoosesTheViewerManager() {
        SysActivity.setScreenBrightnessLevel(2, 9);
        configViewer();
        SysActivity.Pvr_InitAudioDevice(activity);
        SysActivity.setScreenBrightnessLevel(4, 6);
        assertArrayEquals(new int[] {4, 6}, SysActivity.getScreenBrightnessLevel());
        System.clearProperty("pvr.config.33");
        assertArrayEquals(new int[] {2, 9}, SysActivity.getScreenBrightnessLevel());
    }

    /**
     * With a proximity sensor, the reading 4.9 is reported as 4, dropping the fraction, and
     * unregistering keeps the last value. Under pvr.config.33 the state starts at -1 and follows
     * the near and far broadcasts instead, as 0 and 1, and unregistering resets it to -1.
     */
    @Test
    public void proximityComesFromTheSensorOrTheBroadcasts() {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sensors).addSensor(proximity);
        SysActivity.initPsensor(activity);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] {4.9f}).build());
        assertEquals(4, SysActivity.getPsensorState());
        SysActivity.unregisterListener();
        assertEquals(4, SysActivity.getPsensorState());

        configViewer();
        SysActivity.initPsensor(activity);
        assertEquals(-1, SysActivity.getPsensorState());
        activity.sendBroadcast(new Intent("com.softwinner.vr.action.psensor_near"));
        // idle() comes between each broadcast and its check, so the receiver has run before the
        // state is read.
        idle();
        assertEquals(0, SysActivity.getPsensorState());
        activity.sendBroadcast(new Intent("com.softwinner.vr.action.psensor_far"));
        idle();
        assertEquals(1, SysActivity.getPsensorState());
        SysActivity.unregisterListener();
        assertEquals(-1, SysActivity.getPsensorState());
    }

    /**
     * The first isLaunched call returns false and later calls return true. Pvr_Reboot must reach
     * PowerManager exactly once.
     */
    @Test
    public void launchedIsFalseOnceThenTrue() {
        assertFalse(SysActivity.isLaunched(activity));
        assertTrue(SysActivity.isLaunched(activity));
        SysActivity.Pvr_Reboot(activity);
        PowerManager power = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        assertEquals(1, shadowOf(power).getTimesRebooted());
    }

    /**
     * Each flag is stored through setSystemFeatures as a "name,value" string and reads true once,
     * then false on the next call, so a read consumes it.
     */
    @Test
    public void stoppedAndResetPropertiesAreReadOnce() {
        assertFalse(SysActivity.isService6dofStopped(activity));
        PvrManager.getInstance(activity).setSystemFeatures(100, "pvr.service.6dof.stopped,true");
        assertTrue(SysActivity.isService6dofStopped(activity));
        assertFalse(SysActivity.isService6dofStopped(activity));
        PvrManager.getInstance(activity).setSystemFeatures(100, "pxr.service.6dof.restarted,true");
        assertTrue(SysActivity.isHead6dofReset(activity));
        assertFalse(SysActivity.isHead6dofReset(activity));
    }
}
