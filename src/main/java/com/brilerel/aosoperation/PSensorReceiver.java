/*
 * Turns the headset's proximity broadcasts into the static flag SysActivity.pSensorstate, so other
 * code can read the latest state without holding this receiver.
 */
package com.brilerel.aosoperation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Proximity broadcasts of the headset: near sets SysActivity.pSensorstate to 0, far to 1.
 */
public class PSensorReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action leaves the flag unchanged; the constant comes first, so a null action
        // just fails to match.
        if ("com.softwinner.vr.action.psensor_near".equals(intent.getAction())) {
            SysActivity.pSensorstate = 0;
        } else if ("com.softwinner.vr.action.psensor_far".equals(intent.getAction())) {
            SysActivity.pSensorstate = 1;
        }
    }
}
