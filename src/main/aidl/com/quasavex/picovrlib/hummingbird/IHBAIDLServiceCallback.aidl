package com.quasavex.picovrlib.hummingbird;

interface IHBAIDLServiceCallback {
    void feedbackConnectStatus(int status);
    void feedbackDeviceInfo(String mac, String name, int rssi);
    void feedbackControllerHandness(int LarkSerialHandedness);
}
