package com.quasavex.picovrlib.cvcontrollerlib;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the headset's controller service (a system app that is not on this machine). It
 * keeps the per-controller state that its host gives it and answers from it; queries answer
 * through the registered callback's feedback, as the service does. Every other request is
 * recorded in requests and printed, and a getter returns what its setter was given.
 */
public class CVControllerService extends CVControllerAIDLService.Stub {
    public final int[] connectionState = new int[2];
    public final int[][] keys = new int[2][9];
    public final int[][] cv2Keys = new int[2][4];
    public final int[][] touch = new int[2][5];
    public final float[][] sensor = new float[2][7];
    public final float[][] pose = new float[2][7];
    public final long[] poseTime = new long[2];
    public final float[][] acceleration = new float[2][3];
    public final float[][] angularVelocity = new float[2][3];
    public final float[][] linearVelocity = new float[2][3];
    public final float[][] angularAcceleration = new float[2][3];
    public final float[][] distance = new float[2][3];
    public final float[] shoulderPose = new float[7];
    public final int[] ability = new int[2];
    public final int[] poseStatus = new int[2];
    public final int[] grip = new int[2];
    public final boolean[] charging = new boolean[2];
    public final String[] deviceVersion = new String[2];
    public final String[] versionSN = new String[2];
    public final String[] bleMac = new String[2];
    public final String[] ndiVersion = new String[2];
    public final String[] serialNumber = new String[2];
    public String uniqueId;
    public int controllerType;
    public int type;
    public boolean triggerEnabled;
    public int otaProgress;
    public int stationOtaProgress;
    public int stationPairState;
    public final List<String> requests = new ArrayList<>();

    private final int[] channel = new int[2];
    private int mainController;
    private ICVAIDLServiceCallback callback;

    private void asked(String request) {
        requests.add(request);
        System.out.println("[controller service] " + request);
    }

    @Override public void registerCallback(ICVAIDLServiceCallback cb) { callback = cb; }

    @Override public int getMainControllerSerialNum() { return mainController; }

    @Override public void setMainControllerSerialNum(int index) {
        asked("setMainControllerSerialNum(" + index + ")");
        mainController = index;
    }

    @Override public int setAllControllerChannel(int ch, int isStateChange) {
        channel[0] = ch;
        channel[1] = ch;
        return 0;
    }

    @Override public int getCtrChannel(int index) { return channel[index]; }

    @Override public int setControllerChannel(int index, int ch) {
        channel[index] = ch;
        return 0;
    }

    @Override public int resetChannel() { return setAllControllerChannel(0, 0); }

    @Override public void SetHeadDataAndPreTime(float[] data, float time) { asked("SetHeadDataAndPreTime(" + time + ")"); }

    @Override public void SetCenterTransfer(float[] pos, float[] rot, int i) { asked("SetCenterTransfer(" + i + ")"); }

    @Override public float[] getControllerSensorDataPredict(int index, float[] head, float time) { return sensor[index].clone(); }

    @Override public float[] getControllerSensorData(int index, float[] head) { return sensor[index].clone(); }

    @Override public float[] getControllerSensorStateWithHeadDataAndPreTime(int index) { return sensor[index].clone(); }

    @Override public float[] getControllerSensorDataTransfer(int index) { return sensor[index].clone(); }

    @Override public float[] getController6dofPose(int index) { return pose[index].clone(); }

    @Override public long getController6dofPoseTime(int index) { return poseTime[index]; }

    @Override public int GetControllerDofAbilityState(int index) { return ability[index]; }

    @Override public int getControllerBindingState(int index) { return connectionState[index]; }

    @Override public ImuDataQuality getControllerImuDataQuality(int index) { return new ImuDataQuality(); }

    @Override public int getCtrlerPoseStateStatus(int index) { return poseStatus[index]; }

    @Override public float[] getShoulderPose() { return shoulderPose.clone(); }

    @Override public float[] getControllerDistanceInfo(int index) { return distance[index].clone(); }

    @Override public float[] getControllerAcceleration(int index) { return acceleration[index].clone(); }

    @Override public float[] getControllerAngularVelocity(int index) { return angularVelocity[index].clone(); }

    @Override public float[] getControllerLinearVelocity(int index) { return linearVelocity[index].clone(); }

    @Override public float[] getControllerAngularAcceleration(int index) { return angularAcceleration[index].clone(); }

    @Override public float[] getControllerFixedSensorState(int index) { return sensor[index].clone(); }

    @Override public float[] getControllerSensorState(int index) { return sensor[index].clone(); }

    @Override public void resetControllerSensor(int index) { asked("resetControllerSensor(" + index + ")"); }

    @Override public void resetHeadSensorForController() { asked("resetHeadSensorForController()"); }

    @Override public int getControllerConnectionState(int index) { return connectionState[index]; }

    @Override public int getCV2ControllerConnectionState(int index) { return connectionState[index]; }

    @Override public int[] getControllerTouchValue(int index) { return touch[index].clone(); }

    @Override public PControllerTrackingData getControllerTrackingData(int index, long frameId) {
        PControllerTrackingData data = new PControllerTrackingData();
        System.arraycopy(pose[index], 0, data.getRotation(), 0, 4);
        System.arraycopy(pose[index], 4, data.getPosition(), 0, 3);
        return data;
    }

    @Override public int[] getCV2ControllerKeyEvent(int index) { return cv2Keys[index].clone(); }

    @Override public int[] getControllerKeyEvent(int index) { return keys[index].clone(); }

    @Override public int getControllerGripValue(int index) { return grip[index]; }

    @Override public int getControllerType() { return controllerType; }

    @Override public void queryControllerVersionSN(int index) throws RemoteException {
        callback.feedbackControllerDeviceVersionSN(index, versionSN[index]);
    }

    @Override public void queryUniqueIdentifier() throws RemoteException {
        callback.feedbackControllerUniqueIdentifier(uniqueId);
    }

    @Override public void vibrateControllerStrength(int index, int level) {
        asked("vibrateControllerStrength(" + index + ", " + level + ")");
    }

    @Override public void vibrateCV2ControllerStrength(float level, int index, int time) {
        asked("vibrateCV2ControllerStrength(" + level + ", " + index + ", " + time + ")");
    }

    @Override public void setControllerShutdown(int index) { asked("setControllerShutdown(" + index + ")"); }

    @Override public void setControllerUnbind(int index) { asked("setControllerUnbind(" + index + ")"); }

    @Override public void startCVControllerThread(int arg0, int arg1) throws RemoteException {
        asked("startCVControllerThread(" + arg0 + ", " + arg1 + ")");
        callback.feedbackControllerThreadStarted();
    }

    @Override public void stopCVControllerThread(int arg0, int arg1) {
        asked("stopCVControllerThread(" + arg0 + ", " + arg1 + ")");
    }

    @Override public void startControllerOtaUpdate(int index, int updateType) {
        asked("startControllerOtaUpdate(" + index + ", " + updateType + ")");
    }

    @Override public void startCV2ControllerOtaUpdate(int index, int updateType, String path) {
        asked("startCV2ControllerOtaUpdate(" + index + ", " + updateType + ", " + path + ")");
    }

    @Override public int getControllerOtaUpdateProgress() { return otaProgress; }

    @Override public boolean isChargeing(int index) { return charging[index]; }

    @Override public void startBlePacketLossRate(int index) { asked("startBlePacketLossRate(" + index + ")"); }

    @Override public void stopBlePacketLossRate(int index) { asked("stopBlePacketLossRate(" + index + ")"); }

    @Override public void enterPairMode(int index) { asked("enterPairMode(" + index + ")"); }

    @Override public void enterUSBPairMode(String mac0, String mac1) { asked("enterUSBPairMode(" + mac0 + ", " + mac1 + ")"); }

    @Override public void getDeviceVersion(int index) throws RemoteException {
        callback.feedbackControllerDeviceVersion(index, deviceVersion[index]);
    }

    @Override public void getDeviceBleMac(int index) throws RemoteException {
        callback.feedbackControllerDeviceBleMac(index, bleMac[index]);
    }

    @Override public void getNDIVersion(int index) throws RemoteException {
        callback.feedbackControllerNDIVersion(index, ndiVersion[index]);
    }

    @Override public void getControllerSn(int index) throws RemoteException {
        callback.feedbackControllerControllerSn(index, serialNumber[index]);
    }

    @Override public void setRFFixedFrequency(int frequency) { asked("setRFFixedFrequency(" + frequency + ")"); }

    @Override public void setStationRestart() { asked("setStationRestart()"); }

    @Override public void getStationWhiteListNumber() { asked("getStationWhiteListNumber()"); }

    @Override public int getStationPairState() { return stationPairState; }

    @Override public void interruptPairMode() { asked("interruptPairMode()"); }

    @Override public void startStationOtaUpdate() { asked("startStationOtaUpdate()"); }

    @Override public void startCV2StationOtaUpdate(String path) { asked("startCV2StationOtaUpdate(" + path + ")"); }

    @Override public int getStationOtaUpdateProgress() { return stationOtaProgress; }

    @Override public void resetStationPower() { asked("resetStationPower()"); }

    @Override public void startPairingMode(int mode) { asked("startPairingMode(" + mode + ")"); }

    @Override public void stopPairingMode(int mode) { asked("stopPairingMode(" + mode + ")"); }

    @Override public int getType() { return type; }

    @Override public void setIsEnbleHomeKey(boolean enable) { asked("setIsEnbleHomeKey(" + enable + ")"); }

    @Override public boolean isEnbleTrigger() { return triggerEnabled; }

    @Override public boolean supportSharmem() { return false; }

    @Override public boolean supportVelSharmem() { return false; }

    @Override public void setIsWriteVelSharmemFlag(boolean enable) { asked("setIsWriteVelSharmemFlag(" + enable + ")"); }

    @Override public void setUnityVersion(String version) { asked("setUnityVersion(" + version + ")"); }
}
