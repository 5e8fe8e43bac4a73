/*
 * Receives callbacks from the remote service over AIDL once HbServiceConnection registers it.
 * Connection status goes straight to HbClientActivity.ConnectStatus. Handedness changes go to the
 * Unity object named in HbClientReceiver.unityObjectName, and are only logged when that name is
 * null or empty.
 */
package com.quasavex.picovrlib.hummingbirdclient;

import android.util.Log;

import com.quasavex.picovrlib.hummingbird.IHBAIDLServiceCallback;
import com.unity3d.player.UnityPlayer;

final class HbServiceCallback extends IHBAIDLServiceCallback.Stub {
    /**
     * The connection argument is not stored.
     */
    HbServiceCallback(HbServiceConnection connection) {

    }

    @Override
    public final void feedbackConnectStatus(int status) {
        HbClientActivity.ConnectStatus(status);
    }

    @Override
    public final void feedbackDeviceInfo(String mac, String name, int rssi) {
    }

    @Override
    public final void feedbackControllerHandness(int LarkSerialHandedness) {
      if (null != HbClientReceiver.unityObjectName && !HbClientReceiver.unityObjectName.equals("")) {
        Log.i("HbClientActivity", "feedbackHandNessSerialNumChanged  controller= " + LarkSerialHandedness);
        UnityPlayer.UnitySendMessage(HbClientReceiver.unityObjectName, "changeHandnessCallback", "" + LarkSerialHandedness);
      } else {
        Log.d("HbClientActivity", "feedbackHandNessSerialNumChanged unityObjectName == null");
      }
    }
}
