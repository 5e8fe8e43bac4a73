/*
 * Runs app verification through a separate verification service and reports every outcome to a
 * Unity object by name. An instance must be constructed first, which starts the handler thread;
 * bindVerifyService then stores the object name and binds. On connection Unity gets
 * BindVerifyServiceCallback, and verifyAPP can start an asynchronous check. Its result, a local
 * error code, or -5 if the timeout fires first reaches Unity's verifyAPPCallback. After a
 * disconnect the handler rebinds following TIME_BIND_DELAY, and the connection callback reissues a
 * pending check from the stored appID and key; all this state is static and shared by every
 * instance.
 */
package com.brilerel.vrlib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.prilevik.verify.ICallback;
import com.prilevik.verify.IVerify;
import com.unity3d.player.UnityPlayer;

public class VerifyTool {
    public static final String VERIFY_SERVCIE_PKG = "com.prilevik.verify";
    public static final String VERIFY_SERVCIE_ACTION = "com.prilevik.verify.VERIFY_APP";

    /**
     * Codes are sent to Unity as decimal strings through verifyAPPCallback. Negative values are
     * local failures, and 0 means the request reached the service; the service's own codes arrive
     * through verifyCallback.
     */
    public static final int INVALID_PARAMS = -1;
    public static final int SERVICE_NOT_EXIST = -2;
    public static final int BIND_FAILD = -3;
    public static final int EXCEPTION = -4;
    public static final int CALL_SUCCESS =0;
    public static final int SERIVACE_DIED =-6;
    /**
     * Milliseconds: 10 s to wait for a verify answer, 5 s before rebinding a dead service.
     */
    public static final int TIME_OUT_DELAY = 10 * 1000;
    public static final int TIME_BIND_DELAY = 5 * 1000;
    // 校验超时消息
    private static final int TIME_OUT = -5;


    private Context context =null;
    /**
     * Set on disconnect; while credentials are still stored, the next onServiceConnected reissues
     * the check instead of signalling a plain bind.
     */
    public static boolean iserDied;
    private static IVerify verifyService;
    private static String unityObjectName; // unity 3d对象
    /**
     * Credentials of the check in flight, kept for the retry after a disconnect and cleared by
     * verifyCallback once a result arrives.
     */
    public static String myappID;
    public static String mypublicKey;
    /**
     * Static but replaced by each new instance, so timeouts and rebinds run on the newest
     * instance's thread.
     */
    static VerifyHandler  handler;
    /**
     * A null or empty name counts as not installed; otherwise a NameNotFoundException from the
     * package manager means the package is absent and is only logged.
     */
    public static boolean checkAppInstalled(Context context,String pkgName){
        boolean result = false;
        if (pkgName != null && !pkgName.isEmpty() ){
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            }catch (PackageManager.NameNotFoundException e){
                Log.d("VerifyTool", e.toString());
            }
            result = packageInfo != null ? true : false;
        }
        return result;
    }
    /**
     * verifyAPP
     * @return 调用成功返回 true
     * @description:发起校验，调用失败时通过verifyAPPCallback回调错误码
     */
    public static  boolean verifyAPP(Context ctx, String appID, String publicKey){
        // Returns false early when appID or publicKey is null. Any other failure also sends the
        // error code to Unity's verifyAPPCallback; on success the verdict arrives later through
        // verifyCallback.
        boolean bres = false;

        if (appID == null || publicKey == null ){
            Log.d("VerifyTool", "invalid params");
            return bres;
        }
        // Stored before the service checks, so that onServiceConnected can reissue this request
        // after the service dies.
        myappID = appID;
        mypublicKey = publicKey;
        int result = INVALID_PARAMS;

        if ( !checkAppInstalled(ctx,VERIFY_SERVCIE_PKG)){
            Log.d("VerifyTool", "verify service not exist");
            result = SERVICE_NOT_EXIST;
        }
        else {
            IVerify verifyProxy = null;
            if (verifyService != null) {
                verifyProxy = verifyService;
            }
            if (verifyProxy !=null) {
                try {
                    if (handler != null){
                        // The timer is armed before verifyAsync, since the service may answer
                        // before the call returns. verifyCallback cancels it; otherwise Unity
                        // receives -5 after TIME_OUT_DELAY.
                        handler.sendEmptyMessageDelayed(TIME_OUT,TIME_OUT_DELAY);
                    }
                    verifyProxy.verifyAsync(appID, ctx.getPackageName(), publicKey, verifyCallback);
                    result = CALL_SUCCESS;
                    Log.d("VerifyTool", "result = " + result);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null){
                        handler.removeMessages(TIME_OUT);
                    }
                    result =  EXCEPTION;
                }
            }
            else{
                Log.d("VerifyTool", "verify service is null");
                result =  BIND_FAILD;
            }
        }

        if(unityObjectName!=null && unityObjectName!="")
        {
            if (result != CALL_SUCCESS) {
                String str = "" + result;
                Log.d("VerifyTool", "callback onServiceConnected ");
                UnityPlayer.UnitySendMessage(unityObjectName, "verifyAPPCallback", str);
            }
        }

        if ( result == CALL_SUCCESS ){
            bres = true;
        }
        return bres;
    }

    /**
     * verifyAPPExt
     * @return 调用结果码
     * @description:发起校验，调用失败时通过verifyAPPCallback回调错误码
     */
    public static  int verifyAPPExt(Context ctx, String appID, String publicKey){
        myappID = appID;
        mypublicKey = publicKey;
        int result = INVALID_PARAMS;

        if ( !checkAppInstalled(ctx,VERIFY_SERVCIE_PKG)){
            Log.d("VerifyTool", "verify service not exist");
            result = SERVICE_NOT_EXIST;
        }
        else {
            IVerify verifyProxy = null;
            if (verifyService != null) {
                verifyProxy = verifyService;
            }
            if (verifyProxy !=null) {
                try {
                    if (handler != null){
                        handler.sendEmptyMessageDelayed(TIME_OUT,TIME_OUT_DELAY);
                    }
                    verifyProxy.verifyAsync(appID, ctx.getPackageName(), publicKey, verifyCallback);
                    result = CALL_SUCCESS;
                    Log.d("VerifyTool", "result = " + result);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null){
                        handler.removeMessages(TIME_OUT);
                    }
                    result =  EXCEPTION;
                }
            }
            else{
                Log.d("VerifyTool", "verify service is null");
                result =  BIND_FAILD;
            }
        }

        if(unityObjectName!=null && unityObjectName!="")
        {
            if (result != CALL_SUCCESS) {
                String str = "" + result;
                Log.d("VerifyTool", "callback onServiceConnected ");
                UnityPlayer.UnitySendMessage(unityObjectName, "verifyAPPCallback", str);
            }
        }

        return result;
    }
    /**
     * Binder callback from the service. Clearing the credentials stops a later disconnect from
     * reissuing a finished check, and removing TIME_OUT keeps Unity from also receiving -5 after
     * the real result.
     */
    private static ICallback verifyCallback = new ICallback.Stub() {
        @Override
        public void callback(int code) {
            // 在这里获取校验结果
            Log.i("VerifyTool", "callback# " + Thread.currentThread().toString());

            Log.i("VerifyTool", "callback# code:" + code);
            myappID = null;
            mypublicKey = null;
            if ( handler != null)
            {
                handler.removeMessages(TIME_OUT);
            }
            if(unityObjectName!=null && unityObjectName!="")
            {
                String str = "" + code;
                Log.d("VerifyTool", "callback onServiceConnected ");
                UnityPlayer.UnitySendMessage(unityObjectName, "verifyAPPCallback", str);
            }
        }
    };

    ServiceConnection serviceConnection = new ServiceConnection() {
        
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the binder as the proxy that verifyAPP and verifyAPPExt require to be
            // non-null.
            verifyService = IVerify.Stub.asInterface(service);
            Log.d("VerifyTool", "connect ok");
            // A reconnect after a death with a check still pending retries that check, and
            // iserDied is cleared only when the retry fails; any other connection just tells Unity
            // the bind is done.
            if (iserDied && mypublicKey != null && myappID != null){
                // verifyAPPExt has already sent a failure's code to Unity.
                int result  = verifyAPPExt(context,myappID,mypublicKey);
                if (result != CALL_SUCCESS)
                {
                    iserDied = false;
                }
            }else {
                if (unityObjectName != null && unityObjectName != "") {
                    Log.d("VerifyTool", "callback onServiceConnected ");
                    UnityPlayer.UnitySendMessage(unityObjectName, "BindVerifyServiceCallback", "");
                }
            }
        }
        
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The pending timeout is dropped because the lost call will not answer, and
            // SERIVACE_DIED schedules bindVerifyService on the handler thread after
            // TIME_BIND_DELAY.
            verifyService = null;
            iserDied = true;
            if (handler != null){
                handler.removeMessages(TIME_OUT);
                handler.sendEmptyMessageDelayed(SERIVACE_DIED,TIME_BIND_DELAY);
            }else {
                Log.i("VerifyTool", "verify service died and  handler is null");
            }
            Log.d("VerifyTool", "disconnected");
        }
    };
    

    /**
     * bindVerifyService
     * @return 是否bind服务
     */
    public boolean bindVerifyService(Context ctx,String unityObjectName){
        Log.i("VerifyTool", "bindVerifyService");
        boolean bRet = false;
        if (null == ctx){
            return bRet;
        }
        this.context = ctx;
        this.unityObjectName = unityObjectName;

        Intent intent = new Intent(VERIFY_SERVCIE_ACTION);
        intent.setPackage(VERIFY_SERVCIE_PKG);
        try {
            bRet = this.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }catch (Exception ex){
            Log.d("VerifyTool", "bind "+ex.toString());
        }
        return  bRet;
    }
    
    /**
     * Does nothing if bindVerifyService never stored a context; unbindService failures, such as
     * when the connection is not bound, are only logged.
     */
    public void unbindVerifyService(){
        Log.i("VerifyTool", "unbindVerifyService");
        if (null == context ){
            return;
        }
        if (handler != null){
            // A rebind still waiting after the service died would bind again after this unbind.
            handler.removeMessages(SERIVACE_DIED);
        }
        try {
            context.unbindService(serviceConnection);
        }catch (Exception ex){
            Log.d("VerifyTool", "unbind "+ex.toString());
        }
    }
    /**
     * Each construction starts a new HandlerThread and replaces the shared handler, so later
     * messages go to the newest instance.
     */
    public VerifyTool(){
        HandlerThread cThread = new HandlerThread("handler_thread");
        cThread.start();
        handler = new VerifyHandler(cThread.getLooper());
    }

    /**
     * Inner class, so SERIVACE_DIED can call bindVerifyService with the owning instance's context
     * and connection.
     */
    private class VerifyHandler extends Handler {
        public VerifyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Fires only if verifyCallback, a failed call or a disconnect has not removed it
                // within TIME_OUT_DELAY.
                case TIME_OUT:
                {
                    if(unityObjectName!=null && unityObjectName!="")
                    {
                        Log.d("VerifyTool", "callback onServiceConnected ");
                        UnityPlayer.UnitySendMessage(unityObjectName, "verifyAPPCallback", "-5");
                    }
                }
                break;
                // Rebinds after a disconnect; the resulting onServiceConnected decides whether to
                // reissue the pending check.
                case SERIVACE_DIED:
                {
                    bindVerifyService(context,unityObjectName);
                }
                break;
            }
        }
    }
}
