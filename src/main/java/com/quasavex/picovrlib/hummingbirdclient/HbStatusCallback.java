/*
 * Receives the four events HbStatusCb relays: BLE state, auto-connect state, a scanned device's
 * MAC and RSSI, and service state.
 */
package com.quasavex.picovrlib.hummingbirdclient;

/**
 * Informs the app of the BLE controller's state, scans and service.
 */
public interface HbStatusCallback {
    void BleStateCallback(int state);

    void BleAutoConnectStateCallback(int state);

    void DeviceInfoCallback(String mac, int rssi);

    void ServiceStateCallback(int state);
}
