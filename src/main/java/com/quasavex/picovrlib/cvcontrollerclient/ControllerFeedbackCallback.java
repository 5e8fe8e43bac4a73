/*
 * Relays each event that the controller service pushes through its callback to up to three places
 * in turn: the CvStateCb or CvOTACb static forwarders, a Unity GameObject via UnitySendMessage,
 * and ControllerClient's static handlers. The Unity step runs only while
 * ControllerClient.gameObjectName is non-null and non-empty; otherwise a debug line is logged and
 * the other steps still run. Unity payloads are strings built by concatenation, with several
 * values joined by commas. ControllerServiceConnection registers a new instance on each bind, and
 * feedbackConnectStatus reads the service reference and bind flag that the connection sets and
 * clears.
 */
package com.quasavex.picovrlib.cvcontrollerclient;

import android.os.RemoteException;
import android.util.Log;

import com.quasavex.picovrlib.cvcontrollerlib.ICVAIDLServiceCallback;
import com.unity3d.player.UnityPlayer;

/**
 * Extends the binder stub, so the service invokes these methods across process boundaries; the
 * class keeps no fields and reads all shared state from ControllerClient's statics.
 */
final class ControllerFeedbackCallback extends ICVAIDLServiceCallback.Stub {

  ControllerFeedbackCallback(ControllerServiceConnection controllerServiceConnection) {
  }

  @Override
  public final void feedbackConnectStatus(int controller, int status) {

    // The Java-side state callback is told first, so it learns of the change even when no Unity
    // object name is set.
    CvStateCb.ControllerConnectStateChanged(controller, status);

    if (ControllerClient.gameObjectName != null && !ControllerClient.gameObjectName.equals("")) {
      Log.i("ControllerClient", "feedbackConnectStatus  controller= " + controller + " status = " + status);
      // Payload is controller then status, so controller 1 with status 2 reaches Unity as "1,2".
      UnityPlayer.UnitySendMessage(ControllerClient.gameObjectName, "setControllerStateChanged", controller + "," + status);

      // Defaults to 0 so Unity still receives an ability value when the service is unbound or the
      // remote call fails.
      int dofAbility = 0;
      // Both checks matter: onServiceDisconnected nulls msCVService and clears msIsBinded, and a
      // null service here would throw on the call below.
      if (ControllerClient.msCVService != null && ControllerClient.msIsBinded) {
        try {
          // A synchronous call back into the service from inside its own callback; a
          // RemoteException is printed and leaves dofAbility at 0.
          dofAbility = ControllerClient.msCVService.GetControllerDofAbilityState(controller);
        } catch (RemoteException e) {
          e.printStackTrace();
        }
      } else {
        Log.d("ControllerClient", "Can not getcontrollerdofability cause CvService not binded.");
      }
      // The ability sits between controller and status, so controller 1, ability 6, status 2 gives
      // "1,6,2", a different layout from setControllerStateChanged's two values.
      UnityPlayer.UnitySendMessage(ControllerClient.gameObjectName, "setControllerAbility", controller + "," + dofAbility + "," + status);
    }
    // bindCallback hears of connection changes whether or not a Unity object name is set.
    if (ControllerClient.bindCallback != null) {
      ControllerClient.bindCallback.controllerConnectStateChanged(controller, status);
    }

    // ControllerClient is notified last, after the state callback, Unity and bindCallback.
    ControllerClient.ConnectStatus(controller, status);
  }

  @Override
  public final void feedbackControllerBlePacketLossRate(int controller, float rate) {

    CvStateCb.ControllerBlePacketLossRate(controller, rate);

    if (ControllerClient.gameObjectName != null && !ControllerClient.gameObjectName.equals("")) {
      Log.i("ControllerClient", "feedbackControllerBlePacketLossRate");
      // The separator here is a space then a comma, so controller 0 with rate 0.25 gives "0
      // ,0.25"; whatever parses it on the Unity side has to allow for the space.
      UnityPlayer.UnitySendMessage(ControllerClient.gameObjectName, "ControllerBlePacketLossRate", controller + " ," + rate);
    } else {
      Log.d("ControllerClient", "feedbackControllerBlePacketLossRate unityObjectName == null");
    }

    ControllerClient.ControllerBlePacketLossRate(controller, rate);
  }

  @Override
  public final void feedbackControllerBusyStatus(int controller) {

    CvStateCb.ControllerBusyStatus(controller);

    if (ControllerClient.gameObjectName != null && !ControllerClient.gameObjectName.equals("")) {
      Log.i("ControllerClient", "feedbackControllerBusyStatus");
      // Prefixing the empty string turns the int into the payload text, so controller 1 is sent as
      // "1".
      UnityPlayer.UnitySendMessage(ControllerClient.gameObjectName, "controllerStationBusyCallback", "" + controller);
    } else {
      Log.d("ControllerClient", "feedbackControllerBusyStatus unityObjectName == null");
    }

    ControllerClient.ControllerBusyStatus(controller);
  }

  @Override
  public final void feedbackControllerUnbind(int controller) {

    CvStateCb.ControllerUnbind(controller);

    if (ControllerClient.gameObjectName != null && !ControllerClient.gameObjectName.equals("")) {
      Log.i("ControllerClient", "feedbackControllerUnbind");
      UnityPlayer.UnitySendMessage(ControllerClient.gameObjectName, "controllerUnbindCallback", "" + controller);
    } else {
      Log.d("ControllerClient", "feedbackControllerUnbind unityObjectName == null");
    }

    ControllerClient.ControllerUnbind(controller);
  }
  
  @Override
  public final void feedbackControllerCombinedKeyUnbind(int controller) {

    // Unlike the plain unbind event, this one reaches only CvStateCb and Unity; no
    // ControllerClient handler is called.
    CvStateCb.ControllerCombinedKeyUnbind(controller);

    if (ControllerClient.gameObjectName != null && !ControllerClient.gameObjectName.equals("")) {
      Log.i("ControllerClient", "feedbackControllerCombinedKeyUnbind");
      UnityPlayer.UnitySendMessage(ControllerClient.gameObjectName, "controllerCombinedKeyUnbindCallback", "" + controller);
    } else {
      Log.d("ControllerClient", "feedbackControllerCombinedKeyUnbind unityObjectName == null");
    }
  }


  @Override
  public final void feedbackControllerStatus(int status) {
    // The station status goes to CvStateCb.StationStatus, then Unity, then
    // ControllerClient.ControllerStatus, in that order.
    CvStateCb.StationStatus(status);

    if (ControllerClient.gameObjectName != null && !ControllerClient.gameObjectName.equals("")) {
      Log.i("ControllerClient", "feedbackControllerStatus");
      UnityPlayer.UnitySendMessage(ControllerClient.gameObjectName, "controllerStationStatusCallback", "" + status);
    } else {
      Log.d("ControllerClient", "feedbackControllerStatus unityObjectName == null");
    }

    ControllerClient.ControllerStatus(status);
  }

  @Override
  public final void feedbackControllerThreadStarted() {

    CvStateCb.onControllerThreadStarted();

    if (ControllerClient.gameObjectName != null && !ControllerClient.gameObjectName.equals("")) {
      Log.i("ControllerClient", "feedbackControllerThreadStarted");
      // Sent with an empty payload because this event carries no values.
      UnityPlayer.UnitySendMessage(ControllerClient.gameObjectName, "controllerThreadStartedCallback", "");
    } else {
      Log.d("ControllerClient", "feedbackControllerThreadStarted unityObjectName == null");
    }

    ControllerClient.ControllerThreadStarted();
  }

  @Override
  public final void feedbackControllerUniqueIdentifier(String controllerId) {

    // As with the combined-key unbind, the identifier is not passed on to ControllerClient.
    CvStateCb.ControllerUniqueIdentifier(controllerId);

    if (ControllerClient.gameObjectName != null && !ControllerClient.gameObjectName.equals("")) {
      Log.i("ControllerClient", "feedbackControllerUniqueIdentifier");
      // String concatenation turns a null controllerId into the text "null" instead of throwing.
      UnityPlayer.UnitySendMessage(ControllerClient.gameObjectName, "controllerUniqueIDCallback", "" + controllerId);
    } else {
      Log.d("ControllerClient", "feedbackControllerUniqueIdentifier unityObjectName == null");
    }
  }

  @Override
  public final void feedbackControllerControllerSn(int controller, String sn) {

    // The serial reaches CvStateCb as its serialSN argument; Unity gets it as "controller,sn".
    CvStateCb.ControllerSN(controller, sn);

    if (ControllerClient.gameObjectName != null && !ControllerClient.gameObjectName.equals("")) {
      Log.i("ControllerClient", "feedbackControllerControllerSn");
      UnityPlayer.UnitySendMessage(ControllerClient.gameObjectName, "controllerSnCodeCallback", controller + "," + sn);
    } else {
      Log.d("ControllerClient", "feedbackControllerControllerSn unityObjectName == null");
    }

    ControllerClient.ControllerControllerSn(controller, sn);
  }

  @Override
  public final void feedbackControllerOTAStatusCode(int controller, int initstatus) {

    // OTA status codes go to CvOTACb under FileStatusErro rather than to CvStateCb, and
    // ControllerClient is not told.
    CvOTACb.FileStatusErro(controller, initstatus);

    if (ControllerClient.gameObjectName != null && !ControllerClient.gameObjectName.equals("")) {
      Log.i("ControllerClient", "feedbackControllerOTAStatusCode");
      UnityPlayer.UnitySendMessage(ControllerClient.gameObjectName, "controllerOTAStartCodeCallback", controller + "," + initstatus);
    } else {
      Log.d("ControllerClient", "feedbackControllerOTAStatusCode unityObjectName == null");
    }
  }

  @Override
  public final void feedbackControllerDeviceBleMac(int device, String ble_mac) {

    CvStateCb.ControllerDeviceBleMac(device, ble_mac);

    if (ControllerClient.gameObjectName != null && !ControllerClient.gameObjectName.equals("")) {
      Log.i("ControllerClient", "feedbackControllerDeviceBleMac");
      // ble_mac is concatenated as received, so a null address would reach Unity as "null".
      UnityPlayer.UnitySendMessage(ControllerClient.gameObjectName, "controllerDeviceBleMacCallback", device + "," + ble_mac);
    } else {
      Log.d("ControllerClient", "feedbackControllerDeviceBleMac unityObjectName == null");
    }

    ControllerClient.ControllerDeviceBleMac(device, ble_mac);
  }

  @Override
  public final void feedbackControllerDeviceVersion(int device, String version) {

    // This and the next two version events differ only in the forwarder, Unity method and
    // ControllerClient handler names; each payload is "device,version".
    CvStateCb.ControllerDeviceVersion(device, version);

    if (ControllerClient.gameObjectName != null && !ControllerClient.gameObjectName.equals("")) {
      Log.i("ControllerClient", "feedbackControllerDeviceVersion");
      UnityPlayer.UnitySendMessage(ControllerClient.gameObjectName, "controllerDeviceVersionCallback", device + "," + version);
    } else {
      Log.d("ControllerClient", "feedbackControllerDeviceVersion unityObjectName == null");
    }

    ControllerClient.ControllerDeviceVersion(device, version);
  }

  @Override
  public final void feedbackControllerDeviceVersionSN(int device, String version) {

    CvStateCb.ControllerDeviceVersionSN(device, version);

    if (ControllerClient.gameObjectName != null && !ControllerClient.gameObjectName.equals("")) {
      Log.i("ControllerClient", "feedbackControllerDeviceVersionSN");
      UnityPlayer.UnitySendMessage(ControllerClient.gameObjectName, "controllerDeviceVersionAndSNCallback", device + "," + version);
    } else {
      Log.d("ControllerClient", "feedbackControllerDeviceVersionSN unityObjectName == null");
    }

    ControllerClient.ControllerDeviceVersionSN(device, version);
  }

    @Override
  public final void feedbackControllerNDIVersion(int device, String version) {

    CvStateCb.ControllerNDIVersion(device, version);

    if (ControllerClient.gameObjectName != null && !ControllerClient.gameObjectName.equals("")) {
      Log.i("ControllerClient", "feedbackControllerNDIVersion");
      UnityPlayer.UnitySendMessage(ControllerClient.gameObjectName, "controllerNDIVersionCallback", device + "," + version);
    } else {
      Log.d("ControllerClient", "feedbackControllerNDIVersion unityObjectName == null");
    }

    ControllerClient.ControllerNDIVersion(device, version);
  }

  @Override
  public final void feedbackOTAComplete(int initcomplete) {

    // The OTA completion, progress and error events from here down go only to CvOTACb; neither
    // Unity nor ControllerClient sees them.
    CvOTACb.OTAInitComplete(initcomplete);
  }

  @Override
  public final void feedbackStationOTAProgress(int initprogress) {

    CvOTACb.StationOTAProgress(initprogress);
  }

  @Override
  public final void feedbackStationOTAErroCode(int initerro) {

    CvOTACb.StationOTAErroCode(initerro);
  }

  @Override
  public final void feedbackControllerOTAProgress(int controller, int progress, int flag) {

    // flag is passed through untouched alongside the controller and progress values.
    CvOTACb.ControllerOTAProgress(controller, progress, flag);
  }

  @Override
  public final void feedbackControllerOTAErroCode(int controller, int errocode, int flag) {

    CvOTACb.ControllerOTAErroCode(controller, errocode, flag);
  }

  @Override
  public final void feedbackMainControllerSerialNumChanged(int controller) {

    // Main-controller changes reach CvStateCb as ControllerSerialNumChanged and Unity as
    // changeMainControllerCallback.
    CvStateCb.ControllerSerialNumChanged(controller);

    if (ControllerClient.gameObjectName != null && !ControllerClient.gameObjectName.equals("")) {
      Log.i("ControllerClient", "feedbackMainControllerSerialNumChanged  controller= " + controller);
      UnityPlayer.UnitySendMessage(ControllerClient.gameObjectName, "changeMainControllerCallback", "" + controller);
    } else {
      Log.d("ControllerClient", "feedbackMainControllerSerialNumChanged unityObjectName == null");
    }

    ControllerClient.MainControllerSerialNumChanged(controller);
  }

  @Override
  public final void feedbackHandNessSerialNumChanged(int controller) {

    // The handedness event maps to CvStateCb.HandNessControllerSerialNumChanged and to Unity's
    // changeHandnessCallback.
    CvStateCb.HandNessControllerSerialNumChanged(controller);

    if (ControllerClient.gameObjectName != null && !ControllerClient.gameObjectName.equals("")) {
      Log.i("ControllerClient", "feedbackHandNessSerialNumChanged  controller= " + controller);
      UnityPlayer.UnitySendMessage(ControllerClient.gameObjectName, "changeHandnessCallback", "" + controller);
    } else {
      Log.d("ControllerClient", "feedbackHandNessSerialNumChanged unityObjectName == null");
    }

    ControllerClient.HandNessSerialNumChanged(controller);
  }

  @Override
  public final void feedbackDeviceInfo(String deviceName,String deviceMacAddress,int deviceRssi) {
  }
  
  @Override
  public final void feedbackDeviceChannel(int type,int channel_id) {

    // Channel reports are logged on every call and never sent to Unity, only to CvStateCb and
    // ControllerClient.
    Log.d("ControllerClient","feedbackDeviceChannel  device " +type+" channel "+channel_id);
    // type arrives in CvStateCallback.ControllerChannelReport as its device parameter.
    CvStateCb.ControllerChannelReport(type, channel_id);

    ControllerClient.DeviceChannel(type, channel_id);
  }

}
