package com.quasavex.picovrlib.cvcontrollerclient;

/**
 * <pre>
 * It is used to inform the controller status, BLE pack loss rate and other events.
 * </pre>
 */
public interface CvStateCallback {
  // controller callbacks

  /**
   * <pre>
   * Callback, when the receiving thread starts.
   * </pre>
   */
  void onControllerThreadStarted();

  /**
   * <pre>
   * Interface for reporting the station status.
   * </pre>
   */
  void StationStatus(int status);

  /**
   * Interface for reporting the Rx loss rate of the controller's BLE.
   */
  void ControllerBlePacketLossRate(int controller, float rate);

  /**
   * Status interface for reporting the controller is busy.
   */
  void ControllerBusyStatus(int status);

  /**
   * Interface for reporting the unbinding of the controller.
   */
  void ControllerUnbind(int controller);
  /**
   * Interface for reporting the combined-key unbinding of the controller.
   */
  void ControllerCombinedKeyUnbind(int controller);
  
  /**
   * Interface for reporting the unique identifier of the controller.
   */
  void ControllerUniqueIdentifier(String controllerId);

  /**
   * When the serial number of the main controller changes, this interface will be called.
   */
  void ControllerSerialNumChanged(int controller);
  
  /**
   * Interface for reporting the SN of the controller.
   */
  void ControllerSN(int controller, String serialSN);


  /**
   * Call Back interface used to inform the changed connection status
   */
  void ControllerConnectStateChanged(int controller, int status);

  /**
   * Call Back interface used to inform the changed handedness of the controller.
   */
  void HandNessControllerSerialNumChanged(int controller);

  /**
   * The next five callbacks are fed by ControllerFeedbackCallback. The first argument holds the
   * device number reported by the service.
   */
  void ControllerDeviceVersion(int controller,String ver);
  void ControllerDeviceVersionSN(int controller,String ver);
  /**
   * The BLE MAC address string is passed as received.
   */
  void ControllerDeviceBleMac(int controller,String  mac);
  void ControllerNDIVersion(int controller,String  ver);
  /**
   * The arguments arrive from feedbackDeviceChannel as the device type and the channel id.
   */
  void ControllerChannelReport(int device,int  channel);
}
