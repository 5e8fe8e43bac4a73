package com.brilerel.vrlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VRResUtilsTest {

    @Test
    public void loadsTheShippedAssetAndFallsBackToDefaultLang() {
        VRResUtils.loadRes(RuntimeEnvironment.getApplication());
        assertTrue(VRResUtils.inited);
        assertEquals("You left the play area. Step back inside the boundary.",
                VRResUtils.getLangString("boundary_text"));
        assertEquals("Allow the headset to use this phone.", VRResUtils.getLangString("permission_text"));
    }
}
