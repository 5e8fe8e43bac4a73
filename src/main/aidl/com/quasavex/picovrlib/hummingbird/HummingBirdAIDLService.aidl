package com.quasavex.picovrlib.hummingbird;

import com.quasavex.picovrlib.hummingbird.IHBAIDLServiceCallback;

interface HummingBirdAIDLService {
    void registerCallback(IHBAIDLServiceCallback callback);
    void setPlatformAbility(String configFile, String sysProc);
    int getConnectionState();
    void autoConnectHbController(int timeout, String unityObjectName);
    void disconnectHbController();
}
