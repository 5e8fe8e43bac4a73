/*
 * Static helpers that prepare an activity for Android VR mode. initAtw stores the activity and
 * registers its VrListener component in the enabled_vr_listeners secure setting, and setVrMode
 * switches VR mode for an activity. setVrThread passes the calling thread's id to
 * ActivityManager.setVrThread from a background thread. State lives in static fields, so initAtw
 * must run before enableVrSetting can do anything, and atwEnabled is only a flag that is stored
 * and read here.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.service.vr.VrListenerService;

public class AvrAPI {
    public static final int MODE_NORMAL = 1;
    private static Activity activity = null;
    private static int vrThreadId = -1;
    private static boolean atwEnabled = false;

    /**
     * Appends the component to the colon-separated setting only when its short name is not already
     * present. A null activity or setting, or a refused write, ends in the catch and is only
     * logged.
     */
    public static void enableVrSetting() {
        try {
            ComponentName cn = new ComponentName(activity.getPackageName(), "com.aw.vrsdk.VrListener");
            String settingValue = Settings.Secure.getString(activity.getContentResolver(), "enabled_vr_listeners");
            boolean active = settingValue.contains(cn.flattenToShortString());
            if (!active)
            {
                settingValue = settingValue + ":" + cn.flattenToString();
                Settings.Secure.putString(activity.getContentResolver(), "enabled_vr_listeners", settingValue);
            }
        }
        catch (Exception e)
        {
            android.util.Log.d("AvrAPI", "enableVrSetting fail!");
            e.printStackTrace();
        }
    }

    public static boolean initAtw(Activity act, int displayMode)
    {
        activity = act;
        enableVrSetting();
        return true;
    }

    public static boolean isAtwEnabled() {
        return atwEnabled;
    }

    public static void setAtwEnable(boolean enable) {
        atwEnabled = enable;
    }

    /**
     * The enabled check only adds a log line. setVrModeEnabled is called either way and throws
     * NameNotFoundException when the component is not found.
     */
    public static void setVrMode(Activity act, boolean enable) {
        try
        {
            ComponentName vrService = new ComponentName(act.getPackageName(),
                    "com.aw.vrsdk.VrListener");


            boolean enabled = VrListenerService.isVrModePackageEnabled(act, vrService);
            if(enabled)
            {
                android.util.Log.d("AvrAPI", "isVrModePackageEnabled:"+enabled);
            }
            act.setVrModeEnabled(enable, vrService);
            android.util.Log.d("AvrAPI", "setVrMode success:"+enable);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            android.util.Log.d("AvrAPI", "setVrMode fail!");
            e.printStackTrace();
        }
    }

    private static void startVrThreadRunner() {
        if (vrThreadId == -1)
            return;
        AvrRunnable r = new AvrRunnable();
        (new Thread(r)).start();
    }

    public static void setVrThread() {
        vrThreadId = android.os.Process.myTid();
        android.util.Log.d("AvrAPI", "setVrThread:"+vrThreadId);
        startVrThreadRunner();
    }

    public static class AvrRunnable implements Runnable
    {
        /**
         * Waits one second and carries on even if interrupted, then hands over the stored thread
         * id on API 25 and later; on older versions nothing happens.
         */
        public void run () {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                android.app.ActivityManager.setVrThread(vrThreadId);
            }
        }
    }
}
