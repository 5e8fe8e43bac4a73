/*
 * Keeps at most one PresentationDisplay shown on a presentation-category display and updates it as
 * displays come and go. The constructor registers a DisplayManager listener and runs
 * evaluateDisplays once. Each added display and each removal of the tracked display triggers
 * another evaluation. An evaluation keeps, replaces or dismisses the presentation depending on
 * what is attached. The display, presentation and initialized fields are shared between these
 * paths, and deinitialize unregisters the listener and dismisses whatever is shown.
 */
package com.brilerel.vrlib;

import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.View;

public class PresentationManager {
    private String logTag = "PresentationManager";

    private Activity activity;

    private DisplayManager displayManager;

    /**
     * The display the presentation is meant for; null before any evaluation finds one and after
     * all presentation displays are gone.
     */
    private Display display = null;

    private PresentationDisplay presentation = null;

    /**
     * Guards initialize and deinitialize so the listener is registered at most once and
     * unregistered only if registered.
     */
    private boolean initialized = false;

    public PresentationManager(Activity actv) {
        android.util.Log.d(logTag, "PresentationManager Constructor");
        this.activity = actv;
        this.displayManager = (DisplayManager) actv.getSystemService(Context.DISPLAY_SERVICE);
        initialize();
    }

    private void initialize() {
        android.util.Log.d(logTag, "PresentationManager Initializing");

        if (initialized) {
            return;
        }
        // A null handler makes the listener run on the calling thread's Looper, here the one the
        // constructor ran on.
        this.displayManager.registerDisplayListener(this.displayListener, null);
        this.initialized = true;
        evaluateDisplays();
    }

    private void evaluateDisplays() {
        android.util.Log.d(logTag, "evaluateDisplaysForPresentation");
        // Only presentation-category displays are returned; with none attached the array is empty
        // and the else branch runs.
        Display[] displays = this.displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);

        if (displays.length > 0) {
            android.util.Log.d(logTag, "presentation display length = " + displays.length);
            for (int ii = 0; ii < displays.length; ii++) {
                android.util.Log.d(logTag, "presentation index #" + ii);
                android.util.Log.d(logTag, "Suitable FLAG_PRESENTATION display found for presentation #" + displays[ii].getName());
                // Every pass assigns index 0, so the chosen display is always the first one; with
                // three displays, the loop logs three names and ends with displays[0].
                this.display = displays[0];
            }

            if (this.presentation != null) {
                // The displays are compared by id. If the ids match, the shown presentation is
                // kept and nothing is rebuilt; if they differ, the old one is dismissed and
                // replaced below.
                if (this.display.getDisplayId() == this.presentation.getDisplay().getDisplayId()) {
                    android.util.Log.d(logTag, "Presentation exists on suitable display");
                    return;
                } else {
                    android.util.Log.d(logTag, "Presentation exists but a more suitable display has been found.");
                    this.presentation.dismiss();
                }
            }

            android.util.Log.d(logTag, "Constructing Presentation");
            this.presentation = new PresentationDisplay(activity, display);
            android.util.Log.d(logTag, "Showing Presentation");
            this.presentation.show();
            // Dialog.show() runs onCreate on first show, which sets the static surface view, so it
            // is non-null by this line.
            PresentationDisplay.mPresentationSurfaceView.setVisibility(View.VISIBLE);
            android.util.Log.d(logTag, "Initialized successfully");
        }
        else
        {
            android.util.Log.d(logTag, "presentation length < 1, don't found FLAG_PRESENTATION display");
            if (this.presentation != null) {
                android.util.Log.d(logTag, "presentation length < 1, mPresentation dismiss");

                this.presentation.dismiss();
                // Both fields are cleared so a later removal event takes the null branch in
                // onDisplayRemoved instead of re-evaluating.
                this.presentation = null;
                this.display = null;
            }
        }
    }

    private final DisplayManager.DisplayListener displayListener = new DisplayManager.DisplayListener() {
        @Override
        public void onDisplayAdded(int displayId) {
            android.util.Log.d(logTag, "Display #" + displayId + " added.");
            evaluateDisplays();
        }

        @Override
        public void onDisplayChanged(int displayId) {
            // Property changes are only logged; they never re-run the evaluation.
            android.util.Log.d(logTag, "Display #" + displayId + " changed.");
        }

        @Override
        public void onDisplayRemoved(int displayId) {
            android.util.Log.d(logTag, "Display #" + displayId + " removed.");
            if (display == null) {
                android.util.Log.e(logTag, "mPresentationDisplay is NULL !");
            } else {
                // Removal of any other display is ignored; only losing the tracked one forces a
                // new choice.
                if (displayId == display.getDisplayId()) {
                    evaluateDisplays();
                }
            }
        }
    };

    public void deinitialize() {
        android.util.Log.d(logTag, "PresentationManager Deinitializing");
        if (!initialized)
            return;
        // The listener is removed before dismissing, so no display event can start a new
        // presentation during teardown.
        this.displayManager.unregisterDisplayListener(this.displayListener);

        if (this.presentation != null) {
            // The presentation and display fields keep their values after this.
            this.presentation.dismiss();
        }

        initialized = false;
        android.util.Log.d(logTag, "Deinitialized successfully");
    }

}
