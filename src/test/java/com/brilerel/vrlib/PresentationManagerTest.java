/*
 * Checks that PresentationManager shows one PresentationDisplay on a presentation display, keeps
 * it there while other displays come and go, and moves it when its own display is removed.
 * Displays are added through ServiceHost and removed with ShadowDisplayManager. Each removal is
 * followed by idle(), so the display listener has run before the assertions. The latest dialog
 * Robolectric recorded is taken as the presentation currently shown.
 */
package com.brilerel.vrlib;

import static host.ServiceHost.addPresentationDisplay;
import static host.ServiceHost.idle;
import static host.ServiceHost.printed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;

@RunWith(RobolectricTestRunner.class)
public class PresentationManagerTest {
    /**
     * A new Activity per test, since JUnit builds a fresh instance for each test method.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    private static PresentationDisplay shown() {
        return (PresentationDisplay) ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsOneSurfaceThatTellsNativeCodeAndGoesOnDeinitialize() {
        addPresentationDisplay();
        PresentationManager manager = new PresentationManager(activity);
        PresentationDisplay presentation = shown();
        assertTrue(presentation.isShowing());
        assertEquals(View.VISIBLE, PresentationDisplay.mPresentationSurfaceView.getVisibility());
        // The surface callbacks are invoked directly. printed() captures the native notifications
        // they trigger, in order: added on create, removed on destroy.
        String out = printed(() -> {
            presentation.surfaceCreated(PresentationDisplay.mPresentationSurfaceView.getHolder());
            presentation.surfaceDestroyed(PresentationDisplay.mPresentationSurfaceView.getHolder());
        });
        assertEquals("[libPvr_UnitySDK] nativeDisplayAdded()\n[libPvr_UnitySDK] nativeDisplayRemoved()\n", out);
        manager.deinitialize();
        assertFalse(presentation.isShowing());
    }

    @Test
    public void followsPresentationDisplaysAsTheyComeAndGo() {
        new PresentationManager(activity);
        // With no presentation display present, constructing the manager shows nothing.
        assertNull(ShadowDialog.getLatestDialog());
        int first = addPresentationDisplay();
        PresentationDisplay onFirst = shown();
        assertEquals(first, onFirst.getDisplay().getDisplayId());

        // A second display does not take over. The presentation stays on the first, and removing
        // the second leaves it showing.
        int second = addPresentationDisplay();
        assertSame(onFirst, shown());
        ShadowDisplayManager.removeDisplay(second);
        idle();
        assertSame(onFirst, shown());
        assertTrue(onFirst.isShowing());

        // Removing the display in use dismisses its presentation, and a new one opens on the
        // remaining display, here the third. Removing that one then leaves nothing showing.
        int third = addPresentationDisplay();
        ShadowDisplayManager.removeDisplay(first);
        idle();
        assertFalse(onFirst.isShowing());
        assertEquals(third, shown().getDisplay().getDisplayId());
        PresentationDisplay onThird = shown();
        ShadowDisplayManager.removeDisplay(third);
        idle();
        assertFalse(onThird.isShowing());
    }
}
