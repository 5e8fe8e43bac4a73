package com.quasavex.picovrlib.hummingbird;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.quasavex.picovrlib.hummingbirdclient.HbClientReceiver;

/**
 * Stand-in for the headset's BLE (hummingbird) controller service, a system app that is not on
 * this machine. It keeps a connection state (0 until connected); connecting and disconnecting
 * tell the registered callback and send the broadcasts that the client's receiver listens for.
 */
public class HummingBirdService extends HummingBirdAIDLService.Stub {
    public String configFile;
    public String sysProc;
    private final Context context;
    private int connectionState = 0;
    private IHBAIDLServiceCallback callback;

    public HummingBirdService(Context context) {
        this.context = context;
    }

    @Override public void registerCallback(IHBAIDLServiceCallback cb) { callback = cb; }

    @Override public void setPlatformAbility(String configFile, String sysProc) {
        this.configFile = configFile;
        this.sysProc = sysProc;
    }

    @Override public int getConnectionState() { return connectionState; }

    @Override public void autoConnectHbController(int timeout, String unityObjectName) throws RemoteException {
        setConnectionState(1, HbClientReceiver.ACTION_BLEPICO_CONNECTED);
        Intent state = new Intent(HbClientReceiver.ACTION_HB_NOTIFY_AUTO_CONNECT_STATE);
        state.putExtra("UnityObjName", unityObjectName);
        state.putExtra("AutoConnectState", connectionState);
        context.sendBroadcast(state);
    }

    @Override public void disconnectHbController() throws RemoteException {
        setConnectionState(0, HbClientReceiver.ACTION_BLEPICO_DISCONNECTED);
    }

    private void setConnectionState(int state, String action) throws RemoteException {
        connectionState = state;
        if (callback != null) {
            callback.feedbackConnectStatus(state);
        }
        context.sendBroadcast(new Intent(action));
    }
}
