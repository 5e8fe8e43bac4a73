/*
 * Callback contract the app implements to learn of controller-service binding and of each
 * controller's connection changes.
 */
package com.quasavex.picovrlib.cvcontrollerclient;

/**
 * Tells the app when the controller service is bound or unbound and when a controller's
 * connection changes.
 */
public interface BindControllerCallback {
  void bindSuccess();

  void unbindSuccess();

  void controllerConnectStateChanged(int controller, int status);
}
