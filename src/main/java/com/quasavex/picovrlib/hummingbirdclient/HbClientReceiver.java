/*
 * Listens for controller connection, service bind, OTA update and auto-connect broadcasts, and
 * passes each one on to the static HbStatusCb and HbClientActivity hooks, to BleOTAInterface for
 * updates, and to a Unity object through UnitySendMessage. One shared instance is registered at
 * most once, guarded by a static flag, through either the Activity entry point or the plain
 * Context entry point. The stop method should be given the context that registered it. The Unity
 * target name is static state that HbServiceCallback and HbServiceConnection also read, and every
 * Unity message is skipped while that name is null or empty.
 */
package com.quasavex.picovrlib.hummingbirdclient;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class HbClientReceiver extends BroadcastReceiver {
    /**
     * onReceive matches these action strings exactly, and HbServiceConnection builds its bind and
     * unbind intents from these same constants, so a change here affects both sending and
     * dispatch.
     */
    public static final String ACION_BLE_HBSERVICE_BINDED = "com.quasavex.wing.ble.broadcast.hbservice.binded";//ble service is binded
    public static final String ACION_BLE_HBSERVICE_UNBINDED = "com.quasavex.wing.ble.broadcast.hbservice.unbinded";//ble service is unbinded
    public static final String ACTION_BLE_TIMEOUT = "com.quasavex.wing.bluetooth.ble.broadcast.timeout";//time out
    public static final String ACTION_BLEPICO_CONNECTED = "com.quasavex.wing.ble.picobroadcast.connected";
    public static final String ACTION_BLEPICO_DISCONNECTED = "com.quasavex.wing.ble.picobroadcast.disconnected";
    public static final String ACION_BLE_OTA_UPGRADE_PROGRES = "com.quasavex.wing.ble.broadcast.otaupgrade.progress";
    public static final String ACION_BLE_OTA_SUCCESS = "com.quasavex.wing.ble.broadcast.ota.success";
    public static final String ACION_BLE_OTA_FAILED = "com.quasavex.wing.ble.updatefailed";
    public static final String ACION_BLE_DEVICE_INFO = "com.quasavex.wing.ble.lark2.broadcast.device.info";
    public static final String ACTION_HB_NOTIFY_AUTO_CONNECT_STATE = "com.quasavex.hummingbird.notifyAutoConnectState";

    public static final String ACTION_HUMMINGBIRD_CONTROLLER_SERVICE_CREATED = "com.quasavex.hummingbird.service.picobroadcast.created";
    public static final String ACTION_HUMMINGBIRD_CONTROLLER_DEVICE_DISCONNECT = "android.intent.pvrcon.disconnect";

    /**
     * A single shared instance means that register and unregister always pass the same object,
     * whichever entry point is used.
     */
    private static HbClientReceiver receiver = new HbClientReceiver();
    /**
     * Both start methods and both stop methods share this flag, so after a Java start, a Unity
     * start only updates the stored object name.
     */
    private static boolean registered = false;
    //Unity object that receives the state messages.
    static String unityObjectName = "";

    /**
     * The Unity target name is stored even when the receiver is already registered. A null name is
     * logged but still stored, which silences Unity messages until a non-empty name is set.
     */
    public static void startReceiver(Activity mActivity, String unityObjName) {
        if (unityObjName == null) {
            Log.i("HbTrace", "startReceivernull");
        }
        unityObjectName = unityObjName;

        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_BLE_TIMEOUT);
            filter.addAction(ACION_BLE_DEVICE_INFO);
            filter.addAction(ACTION_BLEPICO_CONNECTED);
            filter.addAction(ACTION_BLEPICO_DISCONNECTED);
            filter.addAction(ACION_BLE_HBSERVICE_BINDED);
            filter.addAction(ACION_BLE_HBSERVICE_UNBINDED);
            filter.addAction(ACION_BLE_OTA_UPGRADE_PROGRES);
            filter.addAction(ACION_BLE_OTA_FAILED);
            filter.addAction(ACION_BLE_OTA_SUCCESS);
            filter.addAction(ACTION_HB_NOTIFY_AUTO_CONNECT_STATE);
            filter.addAction(ACTION_HUMMINGBIRD_CONTROLLER_SERVICE_CREATED);
            filter.addAction(ACTION_HUMMINGBIRD_CONTROLLER_DEVICE_DISCONNECT);
            mActivity.registerReceiver(receiver, filter);
            registered = true;
        }
    }

    public static void startReceiverForJava(Context mContext) {
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_BLE_TIMEOUT);
            filter.addAction(ACION_BLE_DEVICE_INFO);
            filter.addAction(ACTION_BLEPICO_CONNECTED);
            filter.addAction(ACTION_BLEPICO_DISCONNECTED);
            filter.addAction(ACION_BLE_HBSERVICE_BINDED);
            filter.addAction(ACION_BLE_HBSERVICE_UNBINDED);
            filter.addAction(ACION_BLE_OTA_UPGRADE_PROGRES);
            filter.addAction(ACION_BLE_OTA_FAILED);
            filter.addAction(ACION_BLE_OTA_SUCCESS);
            filter.addAction(ACTION_HB_NOTIFY_AUTO_CONNECT_STATE);
            filter.addAction(ACTION_HUMMINGBIRD_CONTROLLER_SERVICE_CREATED);
            filter.addAction(ACTION_HUMMINGBIRD_CONTROLLER_DEVICE_DISCONNECT);
            mContext.registerReceiver(receiver, filter);
            registered = true;
        }
    }

    /**
     * The Unity target is cleared before unregistering, so HbServiceCallback and
     * HbServiceConnection stop messaging Unity.
     */
    public static void stopReceiver(Activity mActivity) {
        if (registered) {
            unityObjectName = null;
            mActivity.unregisterReceiver(receiver);
            registered = false;
        }
    }

    /**
     * Unlike stopReceiver, this leaves unityObjectName in place, so the service callbacks can
     * still reach Unity after the receiver stops.
     */
    public static void stopReceiverForJava(Context mContext) {
        if (registered) {
            mContext.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public void notifyUnityConnectState(String userObjName, int autoConnectState) {
        if (null == userObjName || userObjName.equals("")) {
            Log.w("HbClientReceiver", "Invalid Unity object name.");
            return;
        }
        // HbServiceConnection passes this literal marker when no Unity object is set, and it
        // routes the state to HbStatusCb instead of Unity.
        if (userObjName.equals("mPrivateUnityObjectName")) {
            HbStatusCb.BleAutoConnectStateCallback(autoConnectState);
            return;
        }

        // The message goes to the name taken from the intent, but only while a stored Unity target
        // also exists. Otherwise the state is dropped.
        if (unityObjectName != null && !unityObjectName.equals("")) {
            Log.w("HbClientReceiver", "AutoConnectState = " + autoConnectState);
            UnityPlayer.UnitySendMessage(userObjName, "setHbAutoConnectState", Integer.toString(autoConnectState));
        }
    }

    /**
     * Each branch first updates the Java-side hooks and then mirrors the event to Unity. Unity
     * receives the connection state as text: 1 for connected, 0 for disconnected, 2 for timeout.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ACTION_BLEPICO_CONNECTED)) {
            HbStatusCb.BleStateCallback(1);
            HbClientActivity.ConnectStatus(1);
            Log.i("HbClientReceiver", "ACTION_BLEPICO_CONNECTED  +++++++++++++++++");
            if (unityObjectName == null || unityObjectName.equals("")) {
                Log.d("HbClientReceiver", "connect unityObjectName == null");
            } else {
                UnityPlayer.UnitySendMessage(unityObjectName, "setHbControllerConnectState", "1");
            }
        } else if (intent.getAction().equals(ACTION_BLEPICO_DISCONNECTED)) {
            HbClientActivity.ConnectStatus(0);
            HbStatusCb.BleStateCallback(0);
            if (unityObjectName == null || unityObjectName.equals("")) {
                Log.d("HbClientReceiver", "disconnect unityObjectName == null");
            } else {
                UnityPlayer.UnitySendMessage(unityObjectName, "setHbControllerConnectState", "0");
            }
        } else if (intent.getAction().equals(ACION_BLE_DEVICE_INFO)) {
            String mac = intent.getStringExtra("DeviceMac");
            // A missing DeviceRssi extra reads as 0. Unity gets mac and rssi joined by a colon, so
            // mac "X" with rssi -60 is sent as "X:-60".
            int rssi = intent.getIntExtra("DeviceRssi", 0);
            HbStatusCb.DeviceInfoCallback(mac, rssi);
            if (unityObjectName == null || unityObjectName.equals("")) {
                Log.d("HbClientReceiver", "DeviceMac unityObjectName == null");
            } else {
                UnityPlayer.UnitySendMessage(unityObjectName, "setHbControllerMac",
                        mac + ":" + rssi);
            }
        } else if (intent.getAction().equals(ACION_BLE_HBSERVICE_BINDED)) {
            HbClientActivity.ControllerBind();
            if (unityObjectName == null || unityObjectName.equals("")) {
                Log.d("HbClientReceiver", "bindHB unityObjectName == null");
            } else {
                UnityPlayer.UnitySendMessage(unityObjectName, "setHbServiceBindState", "1");
            }
        } else if (intent.getAction().equals(ACION_BLE_HBSERVICE_UNBINDED)) {
            HbClientActivity.ControllerUnbind();
            if (unityObjectName == null || unityObjectName.equals("")) {
                Log.d("HbClientReceiver", "unbindHB unityObjectName == null");
            } else {
                UnityPlayer.UnitySendMessage(unityObjectName, "setHbServiceBindState", "0");
            }
        } else if (intent.getAction().equals(ACION_BLE_OTA_UPGRADE_PROGRES)) {
            // A missing progress extra reads as 0, and the value goes to both HbClientActivity and
            // BleOTAInterface before Unity gets it as decimal text.
            int progress = intent.getIntExtra("progress", 0);
            HbClientActivity.setOTAProgress(progress);
            BleOTAInterface.setOTAProgress(progress);
            if (unityObjectName != null && !unityObjectName.equals("")) {
                UnityPlayer.UnitySendMessage(unityObjectName, "setupdateProgress", progress + "");
            }
        } else if (intent.getAction().equals(ACION_BLE_OTA_SUCCESS)) {
            // Success sets BleOTAInterface progress to 100 but leaves HbClientActivity progress as
            // it was, and Unity gets an empty argument.
            BleOTAInterface.setOTAProgress(100);
            if (unityObjectName != null && !unityObjectName.equals("")) {
                UnityPlayer.UnitySendMessage(unityObjectName, "setupdateSuccess", "");
            }
        } else if (intent.getAction().equals(ACION_BLE_OTA_FAILED)) {
            // A missing erroCode extra reads as 0, which looks the same as a code of 0.
            int erroCode = intent.getIntExtra("erroCode", 0);
            BleOTAInterface.setOTAErroCode(erroCode);
            HbClientActivity.setOTAErroCode(erroCode);
            if (unityObjectName != null && !unityObjectName.equals("")) {
                UnityPlayer.UnitySendMessage(unityObjectName, "setupdateFailed", "");
            }
        } else if (intent.getAction().equals(ACTION_HB_NOTIFY_AUTO_CONNECT_STATE)) {
            String userObjName = intent.getStringExtra("UnityObjName");
            // The value -1 stands for a broadcast without an AutoConnectState extra, and it is
            // passed on unchanged.
            int autoConnectState = intent.getIntExtra("AutoConnectState", -1);
            Log.d("HbClientReceiver", "Notify the autoConnectState to Unity : " + autoConnectState);

            notifyUnityConnectState(userObjName, autoConnectState);
        } else if (intent.getAction().equals(ACTION_BLE_TIMEOUT)) {

            // HbStatusCb receives 3 for a timeout while Unity receives 2 for the same event.
            HbStatusCb.BleStateCallback(3);
            HbClientActivity.connectTimeout();
            if (unityObjectName != null && !unityObjectName.equals("")) {
                UnityPlayer.UnitySendMessage(unityObjectName, "setHbControllerConnectState", "2");
            }
        } else if (intent.getAction().equals(ACTION_HUMMINGBIRD_CONTROLLER_SERVICE_CREATED)) {
            // The service-created event is reported only when platformTypeMode is 0. In any other
            // mode this broadcast is ignored.
            if (HbClientActivity.platformTypeMode == 0) {
                HbStatusCb.ServiceStateCallback(1);
                if (unityObjectName != null && !unityObjectName.equals("")) {
                    UnityPlayer.UnitySendMessage(unityObjectName, "callbackControllerServiceState", "1");
                }
            }
        } else if (intent.getAction().equals(ACTION_HUMMINGBIRD_CONTROLLER_DEVICE_DISCONNECT)) {
            Log.d("HbClientReceiver", "android.intent.pvrcon.disconnect");
            HbClientActivity.disconnect();
            HbClientActivity.disconnectHbController();
        }
    }
}
