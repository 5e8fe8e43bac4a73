/*
 * Callback contract for OTA events, with controller-specific methods that take a controller index
 * and, for the controller methods, a flag as well.
 */
package com.quasavex.picovrlib.cvcontrollerclient;

/**
 * Informs the app of controller and station OTA events.
 */
public interface CvOTACallback {
  void FileStatusErro(int controller, int status);

  void OTAInitComplete(int result);

  void StationOTAProgress(int progress);

  void StationOTAErroCode(int errorCode);

  void ControllerOTAProgress(int controller, int progress, int flag);

  void ControllerOTAErroCode(int controller, int errorCode, int flag);
}
