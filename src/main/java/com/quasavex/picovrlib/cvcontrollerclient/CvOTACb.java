/*
 * Static relay for OTA events: callers use the static methods of the same names, and each one
 * forwards to the single registered CvOTACallback or does nothing when none is registered.
 */
package com.quasavex.picovrlib.cvcontrollerclient;

/**
 * Forwards controller OTA events to the registered callback.
 */
public class CvOTACb {

  /**
   * Static, so one registration serves the whole process, and every forward reads this same field.
   */
  private static CvOTACallback callback;

  /**
   * Only one callback is held. A new registration replaces the old one, and null turns every
   * forward below into a no-op.
   */
  public static void registerCVOTACallback(CvOTACallback cb) {
    callback = cb;
  }

  public static void FileStatusErro(int controller, int status) {
    // Each forward checks for null right before calling, so events sent before any registration
    // are dropped and never queued.
    if (callback != null) {
      callback.FileStatusErro(controller, status);
    }
  }

  public static void OTAInitComplete(int result) {
    if (callback != null) {
      callback.OTAInitComplete(result);
    }
  }

  public static void StationOTAProgress(int progress) {
    if (callback != null) {
      callback.StationOTAProgress(progress);
    }
  }

  public static void StationOTAErroCode(int errorCode) {
    if (callback != null) {
      callback.StationOTAErroCode(errorCode);
    }
  }

  public static void ControllerOTAProgress(int controller, int progress, int flag) {
    if (callback != null) {
      callback.ControllerOTAProgress(controller, progress, flag);
    }
  }

  public static void ControllerOTAErroCode(int controller, int errorCode, int flag) {
    if (callback != null) {
      callback.ControllerOTAErroCode(controller, errorCode, flag);
    }
  }
}
