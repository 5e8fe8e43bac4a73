/*
 * Holds two static strings that the engine fills in for the BLE service; both stay null until they
 * are assigned.
 */
package com.quasavex.picovrlib.hummingbirdclient;

/**
 * Platform config that the engine sets for the BLE service, sent when
 * HbClientActivity.usePlatformConfig is true.
 */
public class UnityClient {
    public static String myconfigfile;
    public static String mysysproc;
}
