/*
 * Checks that QuasavexSDK's static wrappers return the native library's values and pass their
 * arguments through; the native calls are captured as printed lines. Config 21 is fed through the
 * pvr.config.21 system property, and tearDown clears it so it cannot leak into other tests.
 */
package com.brilerel.vrlib;

import static host.ServiceHost.printed;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuasavexSDKTest {

    @After
    public void tearDown() {
        System.clearProperty("pvr.config.21");
    }

    @Test
    public void wrappersReachTheNativeLibrary() {
        // The seven-value sensor reading starts with the same four values that the orientation
        // call returns.
        assertArrayEquals(new float[] {0, 0, 0, 1, 0, 0, 0}, QuasavexSDK.GetMainSensor(), 0f);
        assertArrayEquals(new float[] {0, 0, 0, 1}, QuasavexSDK.GetMainSensorOrientation(), 0f);
        // With config 21 set to "2.5", the int getter gives 2, dropping the fraction, and the
        // float getter gives 2.5.
        System.setProperty("pvr.config.21", "2.5");
        assertEquals(2, QuasavexSDK.GetIntConfig(21));
        assertEquals(2.5f, QuasavexSDK.GetFloatConfig(21), 0f);
        assertEquals(0, QuasavexSDK.GetDeviceTrackingStatus());
        assertEquals(0, QuasavexSDK.GetDialogState());
        // The three void calls must reach native code in call order, each printing one line.
        String out = printed(() -> {
            QuasavexSDK.SetCpuLevel(3);
            QuasavexSDK.SetSingleBuffer(1);
            QuasavexSDK.PauseATWThread();
        });
        assertEquals("[libPvr_UnitySDK] setCpuLevel(3)\n[libPvr_UnitySDK] setSingleBuffer(1)\n"
                + "[libPvr_UnitySDK] pauseUnity()\n", out);
    }
}
