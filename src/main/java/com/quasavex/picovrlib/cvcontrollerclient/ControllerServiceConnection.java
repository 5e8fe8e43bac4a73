/*
 * Manages the binding to the controller service. On connect it stores the service interface and a
 * bound flag in ControllerClient, registers a new ControllerFeedbackCallback, notifies
 * bindCallback and Unity, then reads shared-memory and controller-type settings into
 * ControllerClient fields. On disconnect it clears the service, the bound flag and the
 * shared-memory buffer, and reports the change the same two ways.
 */
package com.quasavex.picovrlib.cvcontrollerclient;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService;
import com.unity3d.player.UnityPlayer;

final class ControllerServiceConnection implements ServiceConnection {

  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder) {
    Log.i("ControllerClient", "scv ServiceConnection Connected ");
    ControllerClient.msCVService = CVControllerAIDLService.Stub.asInterface(binder);
    // Set before registering the callback, so a connect-status event delivered right after
    // registration already finds the bind flag true.
    ControllerClient.msIsBinded = true;
    try {
      // A fresh callback object is registered on every connection; a RemoteException is only
      // printed and the rest of the setup still runs.
      ControllerClient.msCVService.registerCallback(new ControllerFeedbackCallback(this));
    } catch (RemoteException e) {
      e.printStackTrace();
    }

    if (ControllerClient.bindCallback != null) {
      ControllerClient.bindCallback.bindSuccess();
    }

    if (ControllerClient.gameObjectName != null && !ControllerClient.gameObjectName.equals("")) {
      // Unity gets "1" here and "0" on disconnect through the same setControllerServiceBindState
      // method.
      UnityPlayer.UnitySendMessage(ControllerClient.gameObjectName, "setControllerServiceBindState", "1");
    } else {
      Log.d("ControllerClient", "bind unityObjectName == null");
    }
    // These reads run only after the service fields are set, and again on every reconnect, so the
    // flags follow the latest binding.
    ControllerClient.sharmemBuffer = ControllerClient.openSharmemFile();

    Log.d("ControllerClient", "sharMemBuff = " + ControllerClient.sharmemBuffer); 
    ControllerClient.typeFlag =  ControllerClient.getType(); 
    Log.d("ControllerClient", "controller_type is " + ControllerClient.typeFlag);
    ControllerClient.gripFlag = ControllerClient.getControllerType(); 
    Log.d("ControllerClient", "really controller_type is " + ControllerClient.gripFlag);
    ControllerClient.sharmemEnabled = ControllerClient.supportSharmem();
    ControllerClient.imuSharmemEnabled = ControllerClient.checkSharmemReady();
    Log.d("ControllerClient", "supportSharMemory is " + ControllerClient.sharmemEnabled + " , supportVelSharMemory " + ControllerClient.imuSharmemEnabled);
  }

  @Override
  public final void onServiceDisconnected(ComponentName name) {
    Log.i("ControllerClient", "scv ServiceConnection Disconnected ");
    ControllerClient.msCVService = null;
    ControllerClient.msIsBinded = false;

    if (ControllerClient.bindCallback != null) {
      ControllerClient.bindCallback.unbindSuccess();
    }

    if (ControllerClient.gameObjectName != null && !ControllerClient.gameObjectName.equals("")) {
      UnityPlayer.UnitySendMessage(ControllerClient.gameObjectName, "setControllerServiceBindState", "0");
    } else {
      Log.d("ControllerClient", "unbind unityObjectName == null");
    }
    
    // Only the buffer is cleared; typeFlag, gripFlag and the two sharmem flags keep their last
    // values until the next connection.
    ControllerClient.sharmemBuffer = null;
  }

}
