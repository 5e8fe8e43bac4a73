/*
 * Binds the BLE controller service and relays its events to the engine's native plugin. All state
 * is static: the bound service, the bound flag, the context and the callback are shared by every
 * caller. bindHbService starts an asynchronous bind through the one shared ServiceConnection, and
 * handleServiceBound records the outcome. Calls into the service only go through once both
 * msHbService is set and serviceBound is true; otherwise they log and return. unbindHbService only
 * unbinds when the flag says a bind completed.
 */
package com.quasavex.picovrlib.hummingbirdclient;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;
import android.util.Log;

import com.quasavex.picovrlib.cvcontrollerclient.BindControllerCallback;
import com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService;

/**
 * Binds the BLE (hummingbird) controller service and reports its events to the engine's native
 * plugin. Like ControllerClient, every service call checks both msHbService and serviceBound.
 */
public class HbClientActivity {
    public static final String ACTION_HB_SERVICE =
            "com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService";
    public static final String HB_SERVICE_PACKAGE_NAME = "com.quasavex.hummingbird";
    private static final String TAG = "HbClientActivity";

    /**
     * Kept null until a connection supplies it; callers treat null as not connected even if
     * serviceBound is true.
     */
    static HummingBirdAIDLService msHbService = null;
    static boolean serviceBound = false;
    static Context mContext = null;
    static BindControllerCallback bindCallback = null;
    /**
     * Set by the engine: when true, the bound service gets UnityClient's platform config.
     */
    public static boolean usePlatformConfig = false;
    /**
     * Read and written directly by other code; this class itself never reads it.
     */
    public static int platformTypeMode = 0;
    private static ServiceConnection serviceConnection;

    static {
        // The native library is loaded before any native method below can be called, and the
        // single ServiceConnection is made once, so bind and unbind always pass the same instance,
        // as unbindService requires.
        System.loadLibrary("UnityQuasaVex");
        serviceConnection = new HbServiceConnection();
    }

    public static native void ConnectStatus(int status);

    public static native void ControllerBind();

    public static native void ControllerUnbind();

    public static native void setOTAProgress(int progress);

    public static native void setOTAErroCode(int errorCode);

    public static native void connectTimeout();

    public static native void disconnect();

    public static void registerBindCallback(BindControllerCallback callback) {
        // Only one callback is kept; a new registration replaces the old one.
        bindCallback = callback;
    }

    /**
     * Binding is asynchronous; calls made straight after this return take the unbound path.
     */
    public static void bindHbService(Context context) {
        // The context is stored on every bind and unbind call, so mContext always holds the most
        // recent one passed in.
        mContext = context;
        Intent intent = new Intent(ACTION_HB_SERVICE);
        intent.setPackage(HB_SERVICE_PACKAGE_NAME);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        Log.d(TAG, "Bind HummingBirdAIDLService.");
    }

    public static void unbindHbService(Context context) {
        mContext = context;
        // Unbinding is skipped unless a bind has completed, so calling this twice, or before the
        // connection arrives, only logs.
        if (serviceBound) {
            context.unbindService(serviceConnection);
            serviceBound = false;
            Log.d(TAG, "unBind HummingBirdAIDLService.");
        } else {
            Log.d(TAG, "HummingBirdAIDLService already unbinded.");
        }
    }

    /**
     * Package-private, so only code in this package can change the bound flag; a false value makes
     * every service call take the not-bound path.
     */
    static void handleServiceBound(boolean bound) {
        serviceBound = bound;
        Log.d(TAG, "service bound " + bound);
    }

    public static void autoConnectHbController(int timeoutMs, String objectName) {
        // Both checks are needed: serviceBound can be true before msHbService is set, and the
        // reverse, and either gap sends the call to the log branch. A RemoteException from the
        // service is printed and the call ends without retrying.
        if (msHbService != null && serviceBound) {
            try {
                msHbService.autoConnectHbController(timeoutMs, objectName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not autoConnectHbController cause HbService not binded.");
        }
    }

    public static void disconnectHbController() {
        if (msHbService != null && serviceBound) {
            try {
                msHbService.disconnectHbController();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not disconnectHbController cause HbService not binded.");
        }
    }
}
