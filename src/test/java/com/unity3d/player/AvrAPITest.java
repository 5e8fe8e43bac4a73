/*
 * Checks that initAtw appends this package's com.aw.vrsdk.VrListener to the secure setting
 * enabled_vr_listeners, after any existing entry and separated by a colon, and that a second call
 * does not append it again.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AvrAPITest {

    @Test
    public void initAtwAddsTheVrListenerOnce() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Starting with a foreign entry shows that the listener is added after it rather than
        // replacing it.
        Settings.Secure.putString(activity.getContentResolver(), "enabled_vr_listeners", "other/.Listener");
        assertTrue(AvrAPI.initAtw(activity, AvrAPI.MODE_NORMAL));
        String listener = "other/.Listener:" + activity.getPackageName() + "/com.aw.vrsdk.VrListener";
        assertEquals(listener, Settings.Secure.getString(activity.getContentResolver(), "enabled_vr_listeners"));
        AvrAPI.initAtw(activity, AvrAPI.MODE_NORMAL);
        assertEquals(listener, Settings.Secure.getString(activity.getContentResolver(), "enabled_vr_listeners"));
        AvrAPI.setVrMode(activity, true);
    }
}
