package com.prilevik;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Stand-in for the headset's system service manager (not on this machine). It keeps the screen
 * brightness levels it is given, and setSystemFeatures(100, "name,value") sets a device property
 * in the file named by the environment variable PVR_PROP_FILE, where the getprop stand-in reads it.
 */
public class PvrManager {
    public static final int FEATURE_SYSTEM_PROPERTY = 100;
    private static PvrManager instance;
    private int[] brightnessLevel = {0, 0};

    public static synchronized PvrManager getInstance(Context context) {
        if (instance == null) {
            instance = new PvrManager();
        }
        return instance;
    }

    public void setSystemFeatures(int feature, String value) {
        String file = System.getenv("PVR_PROP_FILE");
        String[] nameValue = value.split(",", 2);
        if (feature != FEATURE_SYSTEM_PROPERTY || file == null || nameValue.length != 2) {
            return;
        }
        Properties props = new Properties();
        try {
            if (new File(file).exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    props.load(in);
                }
            }
            props.setProperty(nameValue[0], nameValue[1]);
            try (OutputStream out = new FileOutputStream(file)) {
                props.store(out, null);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setCurrentScreenBrightnessLevel(int level, int maxLevel) {
        brightnessLevel = new int[] {level, maxLevel};
    }

    public int[] getScreenbBrightnessLevel() {
        return brightnessLevel.clone();
    }
}
