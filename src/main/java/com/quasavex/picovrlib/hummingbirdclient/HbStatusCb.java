/*
 * Relays BLE controller events from static entry points to a single registered HbStatusCallback,
 * so senders need no reference to the app's listener. Each forwarder checks for a registration
 * first. Events sent before any registration, or after null is registered, are dropped, not
 * queued.
 */
package com.quasavex.picovrlib.hummingbirdclient;

/**
 * Forwards BLE controller events to the registered callback.
 */
public class HbStatusCb {

    /**
     * Static, so one registration serves the whole process, and replacing it redirects every later
     * event.
     */
    private static HbStatusCallback callback;

    /**
     * Only one callback is held. A new registration replaces the old one, and null turns every
     * forward below into a no-op.
     */
    public static void registerHbStatusCallback(HbStatusCallback cb) {
        callback = cb;
    }

    public static void BleStateCallback(int state) {
        if (callback != null) {
            callback.BleStateCallback(state);
        }
    }

    public static void BleAutoConnectStateCallback(int state) {
        if (callback != null) {
            callback.BleAutoConnectStateCallback(state);
        }
    }

    public static void DeviceInfoCallback(String mac, int rssi) {
        if (callback != null) {
            callback.DeviceInfoCallback(mac, rssi);
        }
    }

    public static void ServiceStateCallback(int state) {
        if (callback != null) {
            callback.ServiceStateCallback(state);
        }
    }
}
