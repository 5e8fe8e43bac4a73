/*
 * Checks how HbDeviceInfo averages RSSI over repeated scans of one MAC address, and where
 * Utils.Position and SwipeDataHelper rest for each controller type.
 */
package com.quasavex.hummingbirdsvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HbDeviceInfoTest {

    private static HbDeviceInfo scan(String mac, int rssi) {
        HbDeviceInfo info = new HbDeviceInfo();
        info.setDeviceMacAddress(mac);
        info.setDeviceRssi(rssi);
        return info;
    }

    @Test
    public void scansOfTheSameMacAreAveragedTowardZero() {
        HbDeviceInfo device = scan("AA", 0);
        device.updateExistDeviceRssi(scan("AA", -60));
        device.updateExistDeviceRssi(scan("AA", -60));
        device.updateExistDeviceRssi(scan("AA", -61));
        assertEquals(-60, device.getDeviceRssi());
        device.updateExistDeviceRssi(scan("BB", -90));
        assertEquals(3, device.getScanCount());
        assertEquals(-181, device.getSumDeviceRssi());
    }

    @Test
    public void positionsRestAtTheZeroValueOfTheirType() {
        // G2_TYPE rests at (0, 0) and CV2_TYPE at (128, 128), while type 2 is not zero at (0, 0).
        // reset() returns the touch-down point to its type's zero and rtime to 0.5.
        assertTrue(new Utils.Position(0, 0, Utils.Position.G2_TYPE).isZeroValue());
        assertTrue(new Utils.Position(128, 128, Utils.Position.CV2_TYPE).isZeroValue());
        assertFalse(new Utils.Position(0, 0, Utils.Position.CV2_TYPE).isZeroValue());
        assertFalse(new Utils.Position(0, 0, 2).isZeroValue());
        Utils.SwipeDataHelper helper = new Utils.SwipeDataHelper(Utils.Position.CV2_TYPE);
        helper.touchDownPosition.x = 40;
        helper.rtime = 0.1f;
        helper.reset();
        assertTrue(helper.touchDownPosition.isZeroValue());
        assertEquals(0.5f, helper.rtime, 0f);
    }
}
