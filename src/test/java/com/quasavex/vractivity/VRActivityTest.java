/*
 * Exercises VRActivity under Robolectric: the native pointer after creation, the key remapping,
 * back handling under QuasavexSDK.isunitylogo, the guardian dialog held by vrBoundary, and the
 * presentation dialog on an external display. The guardian dialog is driven by handler messages, a
 * device property and the resource JSON. setUp deletes the property file named by the
 * PVR_PROP_FILE environment variable, so a property set through PvrManager in an earlier test is
 * gone. That variable must be set, or building the File throws. The static logo flag outlives each
 * test, so both setUp and tearDown clear it. Dialogs are checked through
 * ShadowDialog.getLatestDialog, so every assertion looks at the most recently created dialog only.
 */
package com.quasavex.vractivity;

import static host.ServiceHost.addPresentationDisplay;
import static host.ServiceHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.provider.Settings;
import android.view.KeyEvent;

import com.brilerel.vrlib.QuasavexSDK;
import com.prilevik.PvrManager;
import com.unity3d.player.ExternalDislayForUE;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VRActivityTest {

    /** Records the key codes that reach the activity's key handler. */
    public static class RecordingVRActivity extends VRActivity {
        final List<Integer> keys = new ArrayList<>();

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            keys.add(keyCode);
            return super.onKeyDown(keyCode, event);
        }
    }

    @Before
    public void setUp() {
        new File(System.getenv("PVR_PROP_FILE")).delete();
        QuasavexSDK.isunitylogo = false;
    }

    @After
    public void tearDown() {
        QuasavexSDK.isunitylogo = false;
    }

    /**
     * Writes the global setting that, as the presentation test shows, must be 1 before a
     * presentation dialog is created.
     */
    private static void wirelessDisplay(int on) {
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "wifi_display_on", on);
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void createdAndResumedWithNativePointerFromTheNativeLibrary() {
        ActivityController<VRActivity> controller = Robolectric.buildActivity(VRActivity.class).setup();
        VRActivity activity = controller.get();
        // A nonzero pointer after create and resume shows the native side was set up during setup.
        assertNotEquals(0L, activity.nativePtr);
        assertTrue(activity.vrBoundary != null);
        controller.pause().destroy();
    }

    @Test
    public void keyCode1001IsDispatchedAsButtonA() {
        RecordingVRActivity activity = Robolectric.setupActivity(RecordingVRActivity.class);
        // Key code 1001 is expected to arrive at onKeyDown as KEYCODE_BUTTON_A, while BUTTON_B
        // passes through unchanged.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 1001));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B));
        assertEquals(List.of(KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_B), activity.keys);
    }

    @Test
    public void backFinishesOnlyUnderTheLogoFlag() {
        VRActivity activity = Robolectric.setupActivity(VRActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With the logo flag false, back leaves the activity running; the same key with the flag
        // true must finish it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        QuasavexSDK.isunitylogo = true;
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guardianDialogComesAndGoesAndConsumesKeysWhileShown() {
        VRActivity activity = Robolectric.setupActivity(VRActivity.class);
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        // With no dialog shown, the boundary does not consume the key.
        assertFalse(activity.vrBoundary.handleKeyDownEvent(KeyEvent.KEYCODE_BUTTON_A, key));
        // On VRActivity.mHandler, message 3 shows the guardian dialog and message 4 hides it. Both
        // are only handled once idle runs the looper.
        VRActivity.mHandler.sendEmptyMessage(3);
        idle();
        assertTrue(latestDialog().isShowing());
        // While the dialog is up, both the down and the up event for the key are consumed by the
        // activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, key));
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BUTTON_A, key));
        VRActivity.mHandler.sendEmptyMessage(4);
        idle();
        assertFalse(latestDialog().isShowing());
        assertFalse(activity.vrBoundary.handleKeyUpEvent(KeyEvent.KEYCODE_BUTTON_A, key));
    }

    @Test
    public void guardianTakesTheResumeOnlyAfterThe6DofServiceStopped() {
        ActivityController<VRActivity> controller = Robolectric.buildActivity(VRActivity.class).setup();
        // On the first resume, with the property unset, the guardian does not take over.
        assertFalse(controller.get().vrBoundary.onResume());
        controller.pause();
        // Feature 100 with "name,value" sets pvr.service.6dof.stopped to true in the property
        // file. After that, the next resume returns true and shows the dialog, while a further
        // resume returns false again.
        PvrManager.getInstance(controller.get()).setSystemFeatures(100, "pvr.service.6dof.stopped,true");
        assertTrue(controller.get().vrBoundary.onResume());
        assertTrue(latestDialog().isShowing());
        assertFalse(controller.get().vrBoundary.onResume());
    }

    @Test
    public void guardianDialogIsNotShownWhenResJsonDisablesIt() throws Exception {
        VRActivity activity = Robolectric.setupActivity(VRActivity.class);
        // Reflection reaches the private static rootJson of VRResUtils and sets
        // config.boundary_dialog.enable to 0. The same message 3, sent through vrBoundary's own
        // handler, must then create no dialog at all.
        Field root = com.brilerel.vrlib.VRResUtils.class.getDeclaredField("rootJson");
        root.setAccessible(true);
        ((JSONObject) root.get(null)).getJSONObject("config").getJSONObject("boundary_dialog").put("enable", 0);
        activity.vrBoundary.getmHandler().sendEmptyMessage(3);
        idle();
        assertNull(latestDialog());
    }

    @Test
    public void presentationNeedsADisplayAndWirelessDisplayOn() {
        // Three activities cover the cases. Wireless display on but no presentation display gives
        // no dialog. A display but the setting off also gives none. Both together give a shown
        // ExternalDislayForUE with a surface view, which pausing then dismisses.
        wirelessDisplay(1);
        Robolectric.buildActivity(VRActivity.class).setup().pause();
        assertNull(latestDialog());
        addPresentationDisplay();
        wirelessDisplay(0);
        Robolectric.buildActivity(VRActivity.class).setup().pause();
        assertNull(latestDialog());
        wirelessDisplay(1);
        ActivityController<VRActivity> controller = Robolectric.buildActivity(VRActivity.class).setup();
        Dialog presentation = latestDialog();
        assertTrue(presentation instanceof ExternalDislayForUE);
        assertTrue(presentation.isShowing());
        assertTrue(((ExternalDislayForUE) presentation).getSurfaceView() != null);
        controller.pause();
        assertFalse(presentation.isShowing());
    }
}
