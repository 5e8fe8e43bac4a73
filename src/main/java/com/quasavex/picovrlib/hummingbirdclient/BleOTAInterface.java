/*
 * Static holder for the BLE controller's latest OTA progress and error code, each replaced by the
 * setter with the newest value.
 */
package com.quasavex.picovrlib.hummingbirdclient;

/**
 * Holds the last OTA progress and error code of the BLE controller.
 */
public class BleOTAInterface {
    /**
     * Package-private, so only classes in this package read the stored values; both start at 0
     * before any report.
     */
    static int otaProgress = 0;
    static int otaErroCode = 0;

    public static void setOTAProgress(int progress) {
        otaProgress = progress;
    }

    public static void setOTAErroCode(int erroCode) {
        otaErroCode = erroCode;
    }
}
