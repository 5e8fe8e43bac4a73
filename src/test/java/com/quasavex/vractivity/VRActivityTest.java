package com.quasavex.vractivity;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VRActivityTest {

    @Test
    public void createdAndResumedWithNativePointerFromTheNativeLibrary() {
        ActivityController<VRActivity> controller = Robolectric.buildActivity(VRActivity.class).setup();
        VRActivity activity = controller.get();
        assertNotEquals(0L, activity.nativePtr);
        assertTrue(activity.vrBoundary != null);
        controller.pause().destroy();
    }
}
