package com.quasavex.hummingbirdsvc;

import android.util.Log;

/**
 * System scans the data of the connected ble peripherals, including the device
 * name, Mac address and signal strength.
 */
public class HbDeviceInfo {

  private String logTag = "HbDeviceInfo";

  private String deviceName;
  private String deviceMacAddress;

  /**
   * Signal strength
   */
  private int deviceRssi;

  //Record the count of scanning the current device.
  private int scanCount;

  //Record the sum of the current device RSSI obtained by scanning multiple times.
  private int sumDeviceRssi;

  public String getDeviceMacAddress() {
    return deviceMacAddress;
  }

  public String getDeviceName() {
    return deviceName;
  }

  public int getDeviceRssi() {
    return deviceRssi;
  }

  public int getScanCount() {
    return scanCount;
  }

  public int getSumDeviceRssi() {
    return sumDeviceRssi;
  }

  public void setDeviceMacAddress(String deviceMacAddress) {
    this.deviceMacAddress = deviceMacAddress;
  }

  public void setDeviceName(String deviceName) {
    this.deviceName = deviceName;
  }

  public void setDeviceRssi(int deviceRssi) {
    this.deviceRssi = deviceRssi;
  }

  public void setScanCount(int scanCount) {
    this.scanCount = scanCount;
  }

  public void setSumDeviceRssi(int sumDeviceRssi) {
    this.sumDeviceRssi = sumDeviceRssi;
  }

  /**
   * Update the device signal strength averaged from multiple scans
   */
  public void updateExistDeviceRssi(HbDeviceInfo existDevice) {
    // Only scans of the same MAC feed the average. The argument's MAC must not be null, while a
    // null MAC on this object just falls through to the warning.
    if (existDevice.getDeviceMacAddress().equals(deviceMacAddress)) {
      scanCount++;
      sumDeviceRssi = sumDeviceRssi + existDevice.getDeviceRssi();
      if (scanCount != 0) {
        // This is a running mean by integer division, truncated toward zero: a sum of -181 over 3
        // scans gives -60.
        deviceRssi = sumDeviceRssi / scanCount;
      }

    } else {
      Log.w(logTag, "Not the same MAC address.");
    }
  }

}
