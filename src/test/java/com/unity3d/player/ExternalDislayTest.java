/*
 * Checks how ExternalDislay and ExternalDislayForUE fill a presentation display. The system
 * property pvr.config.43 picks the content: 1 puts the given engine player or layout into the
 * dialog, and 0 gives a new surface view instead. When ExternalDislay's last constructor argument
 * is true, it makes a surface even with the property at 1. Each test gets a fresh activity and
 * presentation display from the field initialisers. tearDown clears the property so that a value
 * does not leak into later tests.
 */
package com.unity3d.player;

import static host.ServiceHost.addPresentationDisplay;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExternalDislayTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    /**
     * The id returned by addPresentationDisplay is turned back into a Display through the
     * activity's DisplayManager.
     */
    private final Display display = activity.getSystemService(DisplayManager.class).getDisplay(addPresentationDisplay());

    @After
    public void tearDown() {
        System.clearProperty("pvr.config.43");
    }

    private static void config43(int value) {
        System.setProperty("pvr.config.43", Integer.toString(value));
    }

    @Test
    public void config43ChoosesTheEnginePlayerOrASurface() {
        UnityPlayer player = new UnityPlayer(activity);
        config43(1);
        ExternalDislay withPlayer = new ExternalDislay(activity, display, player, false);
        withPlayer.show();
        assertNull(withPlayer.getSurfaceView());
        // Once shown, the player has a parent, so it was placed inside the dialog rather than
        // beside a surface.
        assertNotNull(player.getParent());

        config43(0);
        ExternalDislay withSurface = new ExternalDislay(activity, display, new UnityPlayer(activity), false);
        withSurface.show();
        assertNotNull(withSurface.getSurfaceView());
    }

    @Test
    public void aPhoneHmdAlwaysGetsASurface() {
        config43(1);
        UnityPlayer player = new UnityPlayer(activity);
        ExternalDislay phoneHmd = new ExternalDislay(activity, display, player, true);
        phoneHmd.show();
        assertNotNull(phoneHmd.getSurfaceView());
        // With the last argument true, the player is left detached, and the dialog gets a surface
        // view instead.
        assertNull(player.getParent());
    }

    @Test
    public void config43ChoosesTheLayoutOrASurfaceForUE() {
        FrameLayout layout = new FrameLayout(activity);
        config43(1);
        ExternalDislayForUE withLayout = new ExternalDislayForUE(activity, display, layout);
        withLayout.show();
        assertNull(withLayout.getSurfaceView());
        // The layout's root is the dialog window's decor view, so the layout itself became the
        // dialog's content.
        assertSame(withLayout.getWindow().getDecorView(), layout.getRootView());

        config43(0);
        ExternalDislayForUE withSurface = new ExternalDislayForUE(activity, display, new FrameLayout(activity));
        withSurface.show();
        assertNotNull(withSurface.getSurfaceView());
    }
}
