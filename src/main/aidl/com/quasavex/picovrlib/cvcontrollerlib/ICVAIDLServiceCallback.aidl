package com.quasavex.picovrlib.cvcontrollerlib;

interface ICVAIDLServiceCallback {
    void feedbackConnectStatus(int controller, int status);
    void feedbackControllerBlePacketLossRate(int controller, float rate);
    void feedbackControllerBusyStatus(int controller);
    void feedbackControllerUnbind(int controller);
    void feedbackControllerCombinedKeyUnbind(int controller);
    void feedbackControllerStatus(int status);
    void feedbackControllerThreadStarted();
    void feedbackControllerUniqueIdentifier(String controllerId);
    void feedbackControllerControllerSn(int controller, String sn);
    void feedbackControllerOTAStatusCode(int controller, int initstatus);
    void feedbackControllerDeviceBleMac(int device, String ble_mac);
    void feedbackControllerDeviceVersion(int device, String version);
    void feedbackControllerDeviceVersionSN(int device, String version);
    void feedbackControllerNDIVersion(int device, String version);
    void feedbackOTAComplete(int initcomplete);
    void feedbackStationOTAProgress(int initprogress);
    void feedbackStationOTAErroCode(int initerro);
    void feedbackControllerOTAProgress(int controller, int progress, int flag);
    void feedbackControllerOTAErroCode(int controller, int errocode, int flag);
    void feedbackMainControllerSerialNumChanged(int controller);
    void feedbackHandNessSerialNumChanged(int controller);
    void feedbackDeviceInfo(String deviceName, String deviceMacAddress, int deviceRssi);
    void feedbackDeviceChannel(int type, int channel_id);
}
