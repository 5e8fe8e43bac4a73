/*
 * Tracks the binding to the remote controller service. On connect it stores the service proxy and
 * the bound flag in HbClientActivity's static fields, registers HbServiceCallback, applies the
 * platform settings, announces the bind, and may start auto-connecting the controller. On
 * disconnect it clears that state and announces the unbind. Each announcement goes three ways:
 * through ControllerBind or ControllerUnbind, through a broadcast that HbClientReceiver handles
 * when registered, and through the optional bindCallback.
 */
package com.quasavex.picovrlib.hummingbirdclient;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.quasavex.picovrlib.hummingbird.HummingBirdAIDLService;

final class HbServiceConnection implements ServiceConnection {
    HbServiceConnection() {
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        Log.i("HbClientActivity", "ServiceConnection Connected ");
        // The proxy must be stored first, because every call below reads it back from
        // HbClientActivity.msHbService.
        HbClientActivity.msHbService = HummingBirdAIDLService.Stub.asInterface(service);
        HbClientActivity.serviceBound = true;
        HbClientActivity.ControllerBind();

        try {
            HbClientActivity.msHbService.registerCallback(new HbServiceCallback(this));
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // With platform config, the service gets UnityClient's settings and handleServiceBound is
        // not called here.
        if (HbClientActivity.usePlatformConfig) {
            try {
                HbClientActivity.msHbService.setPlatformAbility(
                        UnityClient.myconfigfile,
                        UnityClient.mysysproc);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            HbClientActivity.handleServiceBound(true);
        }

        // If HbClientReceiver is registered, this broadcast makes it call ControllerBind a second
        // time and send bind state 1 to Unity.
        Intent intent = new Intent(HbClientReceiver.ACION_BLE_HBSERVICE_BINDED);
        intent.putExtra("bindState", "1");
        if (HbClientActivity.mContext != null) {
            HbClientActivity.mContext.sendBroadcast(intent);
        }

        if (HbClientActivity.bindCallback != null) {
            HbClientActivity.bindCallback.bindSuccess();
        }

        // Auto-connect runs only in platformTypeMode 0 while getConnectionState returns 0. With no
        // Unity target it also needs a bindCallback, and it passes the mPrivateUnityObjectName
        // marker so the state reaches HbStatusCb.
        if (null == HbClientReceiver.unityObjectName || HbClientReceiver.unityObjectName.equals("")) {
            if (null != HbClientActivity.bindCallback) {
                try {
                    if (0 == HbClientActivity.platformTypeMode
                            && 0 == HbClientActivity.msHbService.getConnectionState()) {
                        HbClientActivity.autoConnectHbController(5000, "mPrivateUnityObjectName");
                    }
                } catch (RemoteException e) {
                    Log.e("HbClientActivity", "RemoteException:" + e.getMessage());
                }
            }
        } else {
            try {
                if (0 == HbClientActivity.platformTypeMode
                        && 0 == HbClientActivity.msHbService.getConnectionState()) {
                    HbClientActivity.autoConnectHbController(5000, HbClientReceiver.unityObjectName);
                }
            } catch (RemoteException e) {
                Log.e("HbClientActivity", "RemoteException:" + e.getMessage());
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        Log.i("HbClientActivity", "ServiceConnection Disconnected ");
        // The proxy is cleared first so that anything running after this point sees no service.
        HbClientActivity.msHbService = null;
        HbClientActivity.serviceBound = false;

        Intent intent = new Intent(HbClientReceiver.ACION_BLE_HBSERVICE_UNBINDED);
        intent.putExtra("bindState", "0");
        HbClientActivity.ControllerUnbind();
        if (HbClientActivity.mContext != null) {
            HbClientActivity.mContext.sendBroadcast(intent);
        }

        if (HbClientActivity.bindCallback != null) {
            HbClientActivity.bindCallback.unbindSuccess();
        }
    }
}
