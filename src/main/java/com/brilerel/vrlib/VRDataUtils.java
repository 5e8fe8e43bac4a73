/*
 * Reads one device setting for the VR activity through the context shared by VRResUtils.
 */
package com.brilerel.vrlib;

import android.provider.Settings;

/**
 * Device state read for the VR activity.
 */
public class VRDataUtils {

    /**
     * 1 when wireless display is on: the global setting "wifi_display_on", read through the
     * context that VRResUtils.loadRes stored. 0 when it is off or unset.
     */
    public static int getWFDEnableStatus() {
        // VRResUtils.loadRes must have set context before this call; a null context throws here.
        return Settings.Global.getInt(VRResUtils.context.getContentResolver(), "wifi_display_on", 0);
    }
}
