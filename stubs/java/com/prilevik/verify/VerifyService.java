package com.prilevik.verify;

import android.os.RemoteException;

/**
 * Stand-in for the headset's licence (app verify) service, a system app that is not on this
 * machine. It always refuses: whatever it is given, the answer is REFUSED, never a pass.
 */
public class VerifyService extends IVerify.Stub {
    public static final int REFUSED = 1;

    @Override
    public void verifyAsync(String appID, String packageName, String publicKey, ICallback callback)
            throws RemoteException {
        callback.callback(REFUSED);
    }
}
