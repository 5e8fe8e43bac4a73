/*
 * Holds a single static CvStateCallback and passes each controller state event to it, doing
 * nothing for any event while none is registered. ControllerFeedbackCallback calls these methods
 * as the first step of its matching service events, so the registered callback hears of them
 * before Unity and ControllerClient.
 */
package com.quasavex.picovrlib.cvcontrollerclient;

/**
 * Forwards controller state events to the registered callback.
 */
public class CvStateCb {

  // Callback from controller
  private static CvStateCallback callback;

  /**
   * Only one callback is held, so registering replaces any earlier one, and passing null stops all
   * forwarding.
   */
  public static void registerCVStateCallback(CvStateCallback cb) {
    callback = cb;
  }

  public static void StationStatus(int status) {
    // Each forwarder reads the field on its own call, so events that arrive before registration
    // are dropped, not queued.
    if (callback != null) {
      callback.StationStatus(status);
    }
  }

  public static void onControllerThreadStarted() {
    if (callback != null) {
      callback.onControllerThreadStarted();
    }
  }

  public static void ControllerBlePacketLossRate(int controller, float rate) {
    if (callback != null) {
      callback.ControllerBlePacketLossRate(controller, rate);
    }
  }

  /**
   * feedbackControllerBusyStatus passes a controller number here, which arrives in the parameter
   * named status.
   */
  public static void ControllerBusyStatus(int status) {
    if (callback != null) {
      callback.ControllerBusyStatus(status);
    }
  }

  public static void ControllerUnbind(int controller) {
    if (callback != null) {
      callback.ControllerUnbind(controller);
    }
  }
  public static void ControllerCombinedKeyUnbind(int controller) {
    if (callback != null) {
      callback.ControllerCombinedKeyUnbind(controller);
    }
  }
  
  public static void ControllerUniqueIdentifier(String controllerId) {
    if (callback != null) {
      callback.ControllerUniqueIdentifier(controllerId);
    }
  }

  public static void ControllerSerialNumChanged(int controller) {
    if (callback != null) {
      callback.ControllerSerialNumChanged(controller);
    }
  }

  /**
   * serialSN is the sn string received by feedbackControllerControllerSn, passed on unchanged.
   */
  public static void ControllerSN(int controller, String serialSN) {
    if (callback != null) {
      callback.ControllerSN(controller, serialSN);
    }
  }

  public static void ControllerConnectStateChanged(int controller, int status) {
    if (callback != null) {
      callback.ControllerConnectStateChanged(controller, status);
    }
  }

  public static void HandNessControllerSerialNumChanged(int controller) {
    if (callback != null) {
      callback.HandNessControllerSerialNumChanged(controller);
    }
  }
  
  public static void ControllerDeviceVersion(int controller,String ver) {
    if (callback != null) {
      callback.ControllerDeviceVersion(controller, ver);
    }
  }
  
  public static void ControllerDeviceVersionSN(int controller,String ver) {
    if (callback != null) {
      callback.ControllerDeviceVersionSN(controller, ver);
    }
  }
  public static void ControllerDeviceBleMac(int controller,String mac) {
    if (callback != null) {
      callback.ControllerDeviceBleMac(controller, mac);
    }
  }
  public static void ControllerNDIVersion(int controller,String ver) {
    if (callback != null) {
      callback.ControllerNDIVersion(controller, ver);
    }
  }
  public static void ControllerChannelReport(int device,int channel) {
    if (callback != null) {
      callback.ControllerChannelReport(device, channel);
    }
  }

}
