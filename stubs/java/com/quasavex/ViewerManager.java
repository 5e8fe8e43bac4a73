package com.quasavex;

import android.content.Context;

/**
 * Stand-in for the headset viewer's system service (not on this machine): it keeps the screen
 * brightness levels it is given and returns them.
 */
public class ViewerManager {
    private static ViewerManager instance;
    private int[] brightnessLevel = {0, 0};

    public static synchronized ViewerManager getInstance(Context context) {
        if (instance == null) {
            instance = new ViewerManager();
        }
        return instance;
    }

    public void setCurrentScreenBrightnessLevel(int level, int maxLevel) {
        brightnessLevel = new int[] {level, maxLevel};
    }

    public int[] getScreenBrightnessLevel() {
        return brightnessLevel.clone();
    }
}
