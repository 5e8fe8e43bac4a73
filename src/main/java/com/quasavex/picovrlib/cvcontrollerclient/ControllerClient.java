/*
 * Wraps a bound controller service behind static methods for a native library, and reads a
 * read-only memory-mapped file as a faster path for pose, motion and key data. Every remote call
 * checks msCVService and msIsBinded first; when either fails, or the call throws RemoteException,
 * the method returns a fixed default (-1, 0, null or a zero array) instead of throwing. Methods
 * that read the mapped buffer also require sharmemEnabled and a non-null sharmemBuffer, and
 * otherwise ask the service. The key, touch and swipe methods turn raw samples into edge and
 * gesture flags by comparing each poll with static state from the previous poll. This means the
 * order and interleaving of calls changes what they report.
 */
package com.quasavex.picovrlib.cvcontrollerclient;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.RemoteException;
import android.util.Log;

import com.quasavex.hummingbirdsvc.Utils;
import com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService;
import com.quasavex.picovrlib.cvcontrollerlib.ImuDataQuality;
import com.quasavex.picovrlib.cvcontrollerlib.PControllerTrackingData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.List;

public class ControllerClient {

	/**
	 * Action of the intent built by bindControllerService; the package set next to it limits the
	 * match to one installed package.
	 */
	public static final String ACTION_CONTROLLER_SERVICE =
            "com.quasavex.picovrlib.cvcontrollerlib.CVControllerAIDLService";
    public static final String CONTROLLER_SERVICE_PACKAGE_NAME =
            "com.quasavex.picovrlib.cvcontroller";
    public static final String CONTROLLER_SERVICE_CLASS_NAME =
            "com.quasavex.picovrlib.cvcontrollerlib.CVControllerService";
    public static final String ACION_CONTROLLER_SERVICE_BINDED =
            "com.quasavex.picovrlib.broadcast.controller.service.binded";
    public static final String ACION_CONTROLLER_SERVICE_UNBINDED =
            "com.quasavex.picovrlib.broadcast.controller.service.unbinded";
	public static final String TAG = "ControllerClient";

    /**
     * Remote interface of the controller service. Every wrapper requires this to be non-null and
     * msIsBinded to be true before calling through it.
     */
    public static CVControllerAIDLService msCVService = null;
    /**
     * Cleared by unbindControllerService. msCVService keeps its value afterwards, so this flag
     * alone is what stops later calls from using a stale binder.
     */
    public static boolean msIsBinded = false;

    /**
     * Overwritten by every bind and unbind call; startLauncher needs one of them to have run
     * first, or startActivity is called on null.
     */
    public static Context mContext = null;
    static BindControllerCallback bindCallback = null;
    static String gameObjectName = "";
    /**
     * Fetched lazily from the first Context handed to a volume method, then reused for every later
     * volume change.
     */
    private static AudioManager audioManager;

    public static final String EXTRA_FROM_HOME_KEY = "android.intent.extra.FROM_HOME_KEY";

    /**
     * Length of the mapping made by openSharmemFile. The highest offset read anywhere is 760, a
     * float covering bytes 760 to 763, so every read stays inside these 1024 bytes.
     */
    private static int sharmemSize = 1 * 1024;
    /**
     * Compared with 4 to choose the edge-zone swipe detector in the two-controller key method and
     * the mapped-buffer grip path in getControllerGripValue.
     */
    static int typeFlag = 0;
    /**
     * Only the value 5 matters: getControllerGripValue then asks the service for the grip value
     * directly.
     */
    static int gripFlag = 0;
    /**
     * Main switch for the mapped-buffer paths; when false, most readers fall back to remote calls.
     */
    static boolean sharmemEnabled = false;
    /**
     * Extra switch needed on top of sharmemEnabled for the four motion readers (acceleration and
     * velocities) to use the mapped buffer.
     */
    static boolean imuSharmemEnabled = false;
    /**
     * Read-only mapping whose offsets put controller 1 exactly 512 bytes after controller 0, for
     * example 216 and 728 for the first acceleration float.
     */
    static MappedByteBuffer sharmemBuffer = null;
    public static final String SHARMEM_FILE_PATH = "/sdcard/CtrlShareMem";

    /**
     * Nine raw key values from the service. getControllerKeyEventUnityExt replaces the reference
     * with the service's array, so later fills act on that array.
     */
    private static int keyEventCache[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    private static int sharmemKeyEvent[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    /**
     * Four extra key values per controller, read from offsets 132 to 144 (or 644 to 656) of the
     * mapped buffer.
     */
    private static int cv2KeyEventBuf[] = {0, 0, 0, 0};
    /**
     * 13 entries: the 9 basic key values at 0 to 8 followed by the 4 extra values at 9 to 12.
     */
    private static int mergedKeyEvent[] = new int[13];
    /**
     * Two 67-int blocks, controller 0 at 0 to 66 and controller 1 at 67 to 133.
     */
    private static int doubleKeyEventBuf[] = new int[67*2];
    /**
     * Scratch for one controller's 13 key values in the two-controller method; reused for both
     * controllers in turn.
     */
    private static int doubleSharmemKeyEvent[] = new int[13];
    /**
     * 67 = 13 keys times 5 flags (65) plus the swipe direction at 65 and the touch region at 66.
     */
    private static int keyEventUnityBuf[] = new int[67];

    /**
     * The float buffers here are reused scratch; every method that fills one returns a clone, so a
     * caller's array is not overwritten by a later poll.
     */
    private static float sensorStateBuf[] = {0,0,0,0,0,0,0};
    private static float fixedSensorBuf[] = {0,0,0,0,0,0,0};
    private static float predictedSensorBuf[] = {0,0,0,0,0,0,0};
    private static float angularVelocityBuf[] = {0,0,0};
    private static float linearVelocityBuf[] = {0,0,0};
    private static float angularAccelerationBuf[] = {0,0,0};
    private static float accelerationBuf[] = {0,0,0};
    /**
     * Set once the service accepts the request to write motion data into the mapped buffer.
     * startControllerThread clears it so the request is sent again.
     */
    private static boolean velSharmemFlagWritten = false;
    /**
     * 28 floats = two controllers times (7 fixed-state values plus 7 sensor-state values).
     */
    private static float sensorDataBuf[] = new float[28];
    private static float sensorDataCopy[] = new float[28];

    /**
     * Row per merged key, columns indexed by the BIT_ constants; cleared at the start of every
     * poll.
     */
    private static int keyStateTable[][] = new int[13][5];
    /**
     * Last raw key values per hand (row 0 or 1). Rising and falling edges are found by comparing
     * against it, so it must be updated after each poll.
     */
    private static int prevKeyState[][] = new int[2][13];
    private static int[][] doubleKeyStateTable = new int[13][5];
    /**
     * Time in milliseconds when each key was last pressed; 0 means no press is pending, which the
     * click and long-press logic relies on.
     */
    private static long pressTimeTable[][] = new long[2][13];
    /**
     * Slots 0 and 1 serve getControllerSwipeEvent and slots 2 and 3 serve computeSwipeDirection,
     * so each detector keeps its own per-controller state.
     */
    private static Utils.SwipeDataHelper swipeHelpers[] = new Utils.SwipeDataHelper[4];
    /**
     * 15 = 5 touch inputs times 3 flags (current value, press edge, release edge).
     */
    private static int touchEventBuf[] = new int[5 * 3];
    private static int touchStateTable[][] = new int[5][3];
    /**
     * Touch values from the previous getControllerTouchEvent call, whatever controller index that
     * call used.
     */
    private static int prevTouchValue[] = new int[5];
    /**
     * A single connection object, because unbindService must receive the same instance that
     * bindService was given.
     */
    private static ServiceConnection serviceConnection;

    static {
        // Helpers 0 and 1 get constructor argument 1 while 2 and 3 get 0, matching the split
        // between the two swipe detectors.
        swipeHelpers[0] = new Utils.SwipeDataHelper(1);
        swipeHelpers[1] = new Utils.SwipeDataHelper(1);
        swipeHelpers[2] = new Utils.SwipeDataHelper(0);
        swipeHelpers[3] = new Utils.SwipeDataHelper(0);
        Log.d(TAG, "LoadLibrary");
        // Must run before any native method is called. If loading fails, class initialisation
        // fails and every later use of this class throws.
        System.loadLibrary("UnityQuasaVex");
        // Created after the library is loaded so the connection exists before
        // bindControllerService can pass it to the system.
        serviceConnection = new ControllerServiceConnection();
    }

    /**
     * The native methods resolve against the UnityQuasaVex library loaded above. Changing a name or
     * signature breaks the JNI link, which shows up as an UnsatisfiedLinkError on the first call.
     */
    public static native void ConnectStatus(int index, int status);

    public static native void ControllerBlePacketLossRate(int index, float rate);

    public static native void ControllerBusyStatus(int status);

    public static native void ControllerCombinedKeyUnbind(int index);

    public static native void ControllerControllerSn(int index, String sn);

    public static native void ControllerDeviceBleMac(int index, String mac);

    public static native void ControllerDeviceVersion(int index, String version);

    public static native void ControllerDeviceVersionSN(int index, String versionSn);

    public static native void ControllerNDIVersion(int index, String version);

    public static native void ControllerOTAErroCode(int index, int type, int errorCode);

    public static native void ControllerOTAProgress(int index, int type, int progress);

    public static native void ControllerOTAStatusCode(int index, int statusCode);

    public static native void ControllerStatus(int status);

    public static native void ControllerThreadStarted();

    public static native void ControllerUnbind(int index);

    public static native void ControllerUniqueIdentifier(String id);

    public static native void DeviceChannel(int index, int channel);

    public static native void HandNessSerialNumChanged(int handness);

    public static native void Init();

    public static native void MainControllerSerialNumChanged(int index);

    public static native void OTAComplete(int result);

    public static native void StationOTAErroCode(int errorCode);

    public static native void StationOTAProgress(int progress);

    /**
     * Returns the service's value, or -1 when unbound or when the remote call throws.
     */
    public static int getMainControllerIndex() {
        int ret = -1;

        if (msCVService != null && msIsBinded) {
            try {
                ret = msCVService.getMainControllerSerialNum();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getMainControllerIndex cause " +
                    "CvService not binded.");
        }
        return ret;
    }

    /**
     * One-way request; a remote failure is only printed and the caller gets no signal.
     */
    public static void setMainController(int controllerIndex) {
        if (msCVService != null && msIsBinded) {
            try {
                msCVService.setMainControllerSerialNum(controllerIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not setMainController cause " +
                    "CvService not binded.");
        }
    }

    /**
     * Returns -1 when unbound or on remote failure; unlike the getters, the unbound case is not
     * logged.
     */
    public static int setAllControllerChannel(
            int channel, int isStateChange) {
        int ret = -1;
        if (msCVService != null && msIsBinded) {
            try {
                ret = msCVService.setAllControllerChannel(channel, isStateChange);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Returns -1 when unbound or on remote failure.
     */
    public static int getControllerChannel(int controllerIndex) {
        int ret = -1;
        if (msCVService != null && msIsBinded) {
            try {
                ret = msCVService.getCtrChannel(controllerIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getControllerChannel cause " +
                    "CvService not binded.");
        }

        return ret;
    }

    /**
     * Returns the service's result, or -1 silently when unbound or on failure.
     */
    public static int setControllerChannel(
                            int controllerIndex,
                            int channel) {
        int ret = -1;

        if (msCVService != null && msIsBinded) {
            try {
                ret = msCVService.setControllerChannel(controllerIndex, channel);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Returns the service's result, or -1 when unbound or on failure.
     */
    public static int resetChannel() {
        int ret = -1;

        if (msCVService != null && msIsBinded) {
            try {
                ret = msCVService.resetChannel();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

	/**
	 * bindService is asynchronous, so msCVService and msIsBinded are not yet usable when this
	 * returns. BIND_AUTO_CREATE starts the service if it is not running.
	 */
	public static void bindControllerService(Context context) {
        mContext = context;
        Intent intent = new Intent(ACTION_CONTROLLER_SERVICE);
        // Setting the package makes the intent explicit, which Android requires for bindService
        // since API 21.
        intent.setPackage(CONTROLLER_SERVICE_PACKAGE_NAME);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        Log.d(TAG,"Bind CVControllerAIDLService.");
    }

    /**
     * Checks only that the package is installed, not that its service is running; isServiceExisted
     * answers that second question.
     */
    public static boolean isControllerServiceExisted(Context context) {
        return isPackageInstalled(context, CONTROLLER_SERVICE_PACKAGE_NAME);
    }

    /**
     * Starts the home activity through mContext. FLAG_ACTIVITY_NEW_TASK is needed because mContext
     * is not necessarily an Activity.
     */
    public static void startLauncher() {
        Log.d(TAG,">>>>>>>>>>>>>>>>>>>>>Launcher will be launched.");

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // The copy keeps the action, category and flags of the first intent; only the copy carries
        // the home-key extra and is started.
        Intent homeInt = new Intent(intent);
        homeInt.putExtra(EXTRA_FROM_HOME_KEY, true);

        mContext.startActivity(homeInt);
    }

    /**
     * On a remote failure this sends the same data to SetCenterTransfer as the rotation, with a
     * zero position and 3 as the last argument. That call goes through the same binder.
     */
    public static void SetHeadDataAndPreTime(float[] data, float time) {
        if (msCVService != null && msIsBinded) {
            try {
                msCVService.SetHeadDataAndPreTime(data, time);
            } catch (RemoteException e) {
                SetCenterTransfer(new float[]{0, 0, 0}, data, 3);
            }
        } else {
            Log.d(TAG, "Can not SetHeadDataAndPreTime cause CvService not binded.");
        }
    }

    /**
     * Logs and forwards; failures are printed and otherwise ignored.
     */
    public static void SetCenterTransfer(float[] pos, float[] rot, int i) {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client SetCenterTransfer");
                msCVService.SetCenterTransfer(pos, rot, i);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG,"Can not SetCenterTransfer cause CvService not binded.");
        }
    }
    
    /**
     * The default has a single element, not seven, so callers must check the length before reading
     * pose fields.
     */
    public static float[] getControllerSensorDataPredict(int controllerIndex, float[] sensorData, float time) {
        float ret[] = {0.0f};
        if (msCVService != null && msIsBinded) {
            try {
                ret = msCVService.getControllerSensorDataPredict(
                        controllerIndex, sensorData, time);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Returns seven zeros when unbound or on failure, otherwise whatever array the service
     * returns.
     */
    public static float[] getControllerSensorState(int controllerIndex,
            float[] sensorData) {
        float[] sensorState = new float[] { 0, 0, 0, 0, 0, 0, 0 };
        
        if (msCVService != null && msIsBinded) {
            try {
                sensorState = msCVService.getControllerSensorData(
                        controllerIndex, sensorData);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return sensorState;
    }

    /**
     * Two remote calls in sequence: the head data and time are stored first, then the state
     * computed from them is fetched. The fetch still runs if the first call failed.
     */
    public static float[] getControllerSensorState(int controllerIndex,
            float[] sensorData, float time) {
        SetHeadDataAndPreTime(sensorData, time);
        return getControllerSensorStateWithHeadDataAndPreTime(controllerIndex);
    }

    /**
     * A RemoteException is swallowed without logging, so a failure looks the same as an unbound
     * service: seven zeros.
     */
    public static float[] getControllerSensorStateWithHeadDataAndPreTime(
            int controllerIndex) {
        float[] sensorState = new float[] { 0, 0, 0, 0, 0, 0, 0 };
        
        if (msCVService != null && msIsBinded) {
            try {
                sensorState = msCVService
                        .getControllerSensorStateWithHeadDataAndPreTime(
                                controllerIndex);
            } catch (RemoteException e) {
            }
        }
        return sensorState;
    }

    /**
     * Seven zeros unless the bound service answers.
     */
    public static float[] getControllerSensorStateWithTransfer(int controllerIndex) {
        float[] sensorState = new float[] { 0, 0, 0, 0, 0, 0, 0 };

        if (msCVService != null && msIsBinded) {
            try {
                sensorState = msCVService.getControllerSensorDataTransfer(controllerIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return sensorState;
    }

    /**
     * Seven zeros when unbound or on failure.
     */
    public static float[] getController6dofPose(int controllerIndex) {
        float[] pose = new float[] { 0, 0, 0, 0, 0, 0, 0 };

        if (msCVService != null && msIsBinded) {
            try {
                pose = msCVService.getController6dofPose(controllerIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return pose;
    }

    /**
     * 0 when unbound or on failure, which cannot be told apart from a real time of 0.
     */
    public static long getController6dofPoseTime(int controllerIndex) {
        long poseTime = 0L;

        if (msCVService != null && msIsBinded) {
            try {
                poseTime = msCVService.getController6dofPoseTime(controllerIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return poseTime;
    }

    /**
     * Defaults to 0 rather than -1, unlike most other integer getters here.
     */
    public static int getControllerAbility(int controllerIndex) {
        int ret = 0;

        if (msCVService != null && msIsBinded) {
            try {
                ret = msCVService.GetControllerDofAbilityState(controllerIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getcontrollerdofability cause " +
                    "CvService not binded.");
        }
        return ret;
    }

    /**
     * -1 when unbound or on remote failure.
     */
    public static int getControllerBindingState(int controllerIndex) {
        int ret = -1;

        if (msCVService != null && msIsBinded) {
            try {
                ret = msCVService.getControllerBindingState(controllerIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get ControllerBindingState cause " +
                    "CvService not binded.");
        }
        return ret;
    }

    /**
     * Returns null when unbound or on failure, so callers must check for null.
     */
    public static ImuDataQuality getControllerImuDataQuality(int controllerIndex) {
        ImuDataQuality quality = null;

        if (msCVService != null && msIsBinded) {
            try {
                quality = msCVService.getControllerImuDataQuality(controllerIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return quality;
    }

    /**
     * Same remote query as the fallback in getControllerSensorStatusBySharmem, but never reads the
     * mapped buffer.
     */
    public static int getControllerSensorStatus(int controllerIndex) {
        int ret = -1;

        if (msCVService != null && msIsBinded) {
            try {
                ret = msCVService.getCtrlerPoseStateStatus(controllerIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get CtrlerPoseStateStatus cause " +
                    "CvService not binded.");
        }

        return ret;
    }

    /**
     * Seven zeros when unbound or on failure.
     */
    public static float[] getControllerShoulderPose() {
        float[] ret = {0, 0, 0, 0, 0, 0, 0};
        if (msCVService != null && msIsBinded) {
            try {
                ret = msCVService.getShoulderPose();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getControllerShoulderPose cause " +
                    "CvService not binded.");
        }

        return ret;
    }

    /**
     * The mapped path needs all five conditions. On its first use it asks the service to start
     * writing motion data, retrying on later calls until that request succeeds. Reading still
     * happens on the call where the request failed.
     */
    public static float[] getControllerAcceleration(int controllerIndex) {
        if (sharmemEnabled && imuSharmemEnabled && sharmemBuffer != null
                && msCVService != null && msIsBinded) {
            if (!velSharmemFlagWritten) {
                velSharmemFlagWritten = enableVelSharmem(true);
            }

            // Cleared so an index other than 0 or 1 returns zeros instead of the previous
            // controller's values.
            Arrays.fill(accelerationBuf, 0.0f);
            if (0 == controllerIndex) {
                // Three consecutive floats; controller 1 uses the same layout 512 bytes further on
                // (216 + 512 = 728).
                accelerationBuf[0] = sharmemBuffer.getFloat(216);
                accelerationBuf[1] = sharmemBuffer.getFloat(220);
                accelerationBuf[2] = sharmemBuffer.getFloat(224);
            } else if (1 == controllerIndex) {
                accelerationBuf[0] = sharmemBuffer.getFloat(728);
                accelerationBuf[1] = sharmemBuffer.getFloat(732);
                accelerationBuf[2] = sharmemBuffer.getFloat(736);
            }
            return accelerationBuf.clone();
        }
        // Remote fallback, used whenever any of the mapped-path conditions is false.
        float[] ret = { 0, 0, 0 };
        if (msCVService != null && msIsBinded) {
            try {
                ret = msCVService.getControllerAcceleration(controllerIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get acc cause CvService not binded.");
        }

        return ret;
    }

    /**
     * Same flow as getControllerAcceleration. The angular velocity floats sit at 228 to 236,
     * directly after the acceleration floats at 216 to 224.
     */
    public static float[] getControllerAngularVelocity(int controllerIndex) {
        if (sharmemEnabled && imuSharmemEnabled && sharmemBuffer != null
                && msCVService != null && msIsBinded) {
            if (!velSharmemFlagWritten) {
                velSharmemFlagWritten = enableVelSharmem(true);
            }

            // Zeroed so an unknown index yields three zeros.
            Arrays.fill(angularVelocityBuf, 0.0f);
            if (0 == controllerIndex) {
                angularVelocityBuf[0] = sharmemBuffer.getFloat(228);
                angularVelocityBuf[1] = sharmemBuffer.getFloat(232);
                angularVelocityBuf[2] = sharmemBuffer.getFloat(236);
            } else if (1 == controllerIndex) {
                angularVelocityBuf[0] = sharmemBuffer.getFloat(740);
                angularVelocityBuf[1] = sharmemBuffer.getFloat(744);
                angularVelocityBuf[2] = sharmemBuffer.getFloat(748);
            }
            return angularVelocityBuf.clone();
        }
        float[] ret = { 0, 0, 0 };
        if (msCVService != null && msIsBinded) {
            try {
                ret = msCVService.getControllerAngularVelocity(controllerIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get gyro cause CvService not binded.");
        }

        return ret;
    }

    /**
     * Same flow as the other motion readers. Linear velocity occupies 204 to 212, the first of
     * four 12-byte groups: linear velocity, acceleration, angular velocity, angular acceleration.
     */
    public static float[] getControllerLinearVelocity(int controllerIndex) {
        if (sharmemEnabled && imuSharmemEnabled && sharmemBuffer != null
                && msCVService != null && msIsBinded) {
            if (!velSharmemFlagWritten) {
                velSharmemFlagWritten = enableVelSharmem(true);
            }

            Arrays.fill(linearVelocityBuf, 0.0f);
            if (0 == controllerIndex) {
                linearVelocityBuf[0] = sharmemBuffer.getFloat(204);
                linearVelocityBuf[1] = sharmemBuffer.getFloat(208);
                linearVelocityBuf[2] = sharmemBuffer.getFloat(212);
            } else if (1 == controllerIndex) {
                linearVelocityBuf[0] = sharmemBuffer.getFloat(716);
                linearVelocityBuf[1] = sharmemBuffer.getFloat(720);
                linearVelocityBuf[2] = sharmemBuffer.getFloat(724);
            }
            return linearVelocityBuf.clone();
        }
        float[] ret = { 0, 0, 0 };
        if (msCVService != null && msIsBinded) {
            try {
                ret = msCVService.getControllerLinearVelocity(controllerIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get LinearVelocity cause CvService not binded.");
        }

        return ret;
    }

    /**
     * Same flow; angular acceleration is the last group, at 240 to 248 (752 to 760 for controller
     * 1).
     */
    public static float[] getControllerAngularAcceleration(int controllerIndex) {
        if (sharmemEnabled && imuSharmemEnabled && sharmemBuffer != null
                && msCVService != null && msIsBinded) {
            if (!velSharmemFlagWritten) {
                velSharmemFlagWritten = enableVelSharmem(true);
            }

            Arrays.fill(angularAccelerationBuf, 0.0f);
            if (0 == controllerIndex) {
                angularAccelerationBuf[0] = sharmemBuffer.getFloat(240);
                angularAccelerationBuf[1] = sharmemBuffer.getFloat(244);
                angularAccelerationBuf[2] = sharmemBuffer.getFloat(248);
            } else if (1 == controllerIndex) {
                angularAccelerationBuf[0] = sharmemBuffer.getFloat(752);
                angularAccelerationBuf[1] = sharmemBuffer.getFloat(756);
                angularAccelerationBuf[2] = sharmemBuffer.getFloat(760);
            }
            return angularAccelerationBuf.clone();
        }
        float[] ret = { 0, 0, 0 };
        if (msCVService != null && msIsBinded) {
            try {
                ret = msCVService
                        .getControllerAngularAcceleration(controllerIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get AngularAcceleration cause CvService not binded.");
        }

        return ret;
    }

    /**
     * Needs only sharmemEnabled, a bound service and a mapped buffer, not imuSharmemEnabled. The
     * output reorders memory: the three floats at 20 to 28 come first, then 16, then 4 to 12.
     */
    public static float[] getControllerFixedSensorState(int controllerIndex) {
        if (sharmemEnabled && msCVService != null && msIsBinded && sharmemBuffer != null) {
            Arrays.fill(fixedSensorBuf, 0.0f);
            if (0 == controllerIndex) {
                fixedSensorBuf[0] = sharmemBuffer.getFloat(20);
                fixedSensorBuf[1] = sharmemBuffer.getFloat(24);
                fixedSensorBuf[2] = sharmemBuffer.getFloat(28);
                fixedSensorBuf[3] = sharmemBuffer.getFloat(16);
                fixedSensorBuf[4] = sharmemBuffer.getFloat(4);
                fixedSensorBuf[5] = sharmemBuffer.getFloat(8);
                fixedSensorBuf[6] = sharmemBuffer.getFloat(12);
            } else if (1 == controllerIndex) {
                // Controller 1 repeats the reordering at base 512: 532 to 540, then 528, then 516
                // to 524.
                fixedSensorBuf[0] = sharmemBuffer.getFloat(532);
                fixedSensorBuf[1] = sharmemBuffer.getFloat(536);
                fixedSensorBuf[2] = sharmemBuffer.getFloat(540);
                fixedSensorBuf[3] = sharmemBuffer.getFloat(528);
                fixedSensorBuf[4] = sharmemBuffer.getFloat(516);
                fixedSensorBuf[5] = sharmemBuffer.getFloat(520);
                fixedSensorBuf[6] = sharmemBuffer.getFloat(524);
            }
            return fixedSensorBuf.clone();
        }
        // Remote fallback used when the mapped buffer is unavailable or shared memory is disabled.
        float[] mpuData = {0.f ,0.f ,0.f ,0.f ,0.f ,0.f ,0.f};
        if (msCVService != null && msIsBinded) {
            try {
                mpuData = msCVService.getControllerFixedSensorState(
                        controllerIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return mpuData;
    }

    /**
     * Remote-only variant with no head data; seven zeros when unbound or on failure.
     */
    public static float[] getControllerSensorState(int controllerIndex) {
        float[] mpuData = {0.f ,0.f ,0.f ,0.f ,0.f ,0.f ,0.f};
        if (msCVService != null && msIsBinded) {
            try {
                mpuData = msCVService.getControllerSensorState(controllerIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return mpuData;
    }

    /**
     * Unlike the other mapped readers, this does not check the service binding before reading the
     * buffer. The remote fallback only runs for index 0 or 1, so any other index returns zeros.
     */
    public static float[] getControllerSensorStateBySharmem(int controllerIndex) {
        Arrays.fill(sensorStateBuf, 0.0f);
        if (sharmemEnabled && sharmemBuffer != null) {
            // Same reordering as the fixed state but on the group at 44 to 68: 60 to 68 first,
            // then 56, then 44 to 52.
            if (0 == controllerIndex) {
                sensorStateBuf[0] = sharmemBuffer.getFloat(60);
                sensorStateBuf[1] = sharmemBuffer.getFloat(64);
                sensorStateBuf[2] = sharmemBuffer.getFloat(68);
                sensorStateBuf[3] = sharmemBuffer.getFloat(56);
                sensorStateBuf[4] = sharmemBuffer.getFloat(44);
                sensorStateBuf[5] = sharmemBuffer.getFloat(48);
                sensorStateBuf[6] = sharmemBuffer.getFloat(52);
            } else if (1 == controllerIndex) {
                sensorStateBuf[0] = sharmemBuffer.getFloat(572);
                sensorStateBuf[1] = sharmemBuffer.getFloat(576);
                sensorStateBuf[2] = sharmemBuffer.getFloat(580);
                sensorStateBuf[3] = sharmemBuffer.getFloat(568);
                sensorStateBuf[4] = sharmemBuffer.getFloat(556);
                sensorStateBuf[5] = sharmemBuffer.getFloat(560);
                sensorStateBuf[6] = sharmemBuffer.getFloat(564);
            }
        } else if (0 == controllerIndex) {
            // The fallback replaces the scratch reference with the service's array; the next
            // call's fill then clears that array.
            sensorStateBuf = getControllerSensorState(0);
        } else if (1 == controllerIndex) {
            sensorStateBuf = getControllerSensorState(1);
        }
        return sensorStateBuf.clone();
    }

    /**
     * headSensor must have at least six elements on the mapped path; only element 5 is read. A
     * null array fails with NullPointerException there.
     */
    public static float[] getControllerSensorStateBySharmem(int controllerIndex, float[] headSensor) {
        Arrays.fill(predictedSensorBuf, 0.0f);
        if (sharmemEnabled && sharmemBuffer != null) {
            // Float at 84, subtracted below from the adjusted element; it is shared by both
            // controllers.
            float currentTime = sharmemBuffer.getFloat(84);
            if (0 == controllerIndex) {
                predictedSensorBuf[0] = sharmemBuffer.getFloat(60);
                predictedSensorBuf[1] = sharmemBuffer.getFloat(64);
                predictedSensorBuf[2] = sharmemBuffer.getFloat(68);
                predictedSensorBuf[3] = sharmemBuffer.getFloat(56);
                predictedSensorBuf[4] = sharmemBuffer.getFloat(44);
                // Element 5 is shifted by headSensor[5] * 1000 minus the float at 84. For example,
                // a stored 100, headSensor[5] = 0.02 and a value of 110 at 84 give 100 + 20 - 110
                // = 10.
                predictedSensorBuf[5] = sharmemBuffer.getFloat(48) + headSensor[5] * 1000 - currentTime;
                predictedSensorBuf[6] = sharmemBuffer.getFloat(52);
            } else if (1 == controllerIndex) {
                predictedSensorBuf[0] = sharmemBuffer.getFloat(572);
                predictedSensorBuf[1] = sharmemBuffer.getFloat(576);
                predictedSensorBuf[2] = sharmemBuffer.getFloat(580);
                predictedSensorBuf[3] = sharmemBuffer.getFloat(568);
                predictedSensorBuf[4] = sharmemBuffer.getFloat(556);
                predictedSensorBuf[5] = sharmemBuffer.getFloat(560) + headSensor[5] * 1000 - currentTime;
                predictedSensorBuf[6] = sharmemBuffer.getFloat(564);
            }
        } else if (0 == controllerIndex) {
            // The fallback uses the two-argument overload, which sends headSensor to the service's
            // sensor-data call rather than the head-data-and-time pair.
            predictedSensorBuf = getControllerSensorState(0, headSensor);
        } else if (1 == controllerIndex) {
            predictedSensorBuf = getControllerSensorState(1, headSensor);
        }
        return predictedSensorBuf.clone();
    }

    /**
     * The status int sits at 72 for controller 0 and at 584 (72 + 512) for controller 1. Any other
     * index, an unbound service, or shared memory with no mapped buffer yields -1.
     */
    public static int getControllerSensorStatusBySharmem(int controllerIndex) {
        int ret = -1;

        if (msCVService != null && msIsBinded && sharmemEnabled && sharmemBuffer != null) {
            if (0 == controllerIndex) {
                ret = sharmemBuffer.getInt(72);
            } else if (1 == controllerIndex) {
                ret = sharmemBuffer.getInt(584);
            }
        } else if (msCVService != null && msIsBinded && !sharmemEnabled) {
            try {
                ret = msCVService.getCtrlerPoseStateStatus(controllerIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * One-way reset request; unbound or failed calls only log or print.
     */
    public static void resetControllerSensorState(int controllerIndex) {
        if (msCVService != null && msIsBinded) {
            try {
                msCVService.resetControllerSensor(controllerIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not reset cause CvService not binded.");
        }
    }

    public static void resetHeadSensorForController() {
        if (msCVService != null && msIsBinded) {
            try {
                msCVService.resetHeadSensorForController();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not resetHeadSensorForController cause " +
                    "CvService not binded.");
        }
    }

    /**
     * Unbinds only when the flag is set, so a repeated call does nothing. msCVService is left as
     * is, since the cleared flag already blocks every wrapper.
     */
    public static void unbindControllerService(Context context) {
        mContext = context;
        if (msIsBinded) {
            context.unbindService(serviceConnection);
            msIsBinded = false;
            Log.d(TAG, "unBind CVControllerAIDLService.");
        } else {
            Log.d(TAG, "CVControllerAIDLService already unbinded.");
        }
    }
    
    /**
     * -1 when unbound or on remote failure.
     */
    public static int getControllerConnectionState(int controllerIndex) {
        int ret = -1;
        if (msCVService != null && msIsBinded) {
            try {
                ret = msCVService.getControllerConnectionState(controllerIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get connectstate cause CvService not binded.");
        }
        
        return ret;
    }

    /**
     * -1 when unbound or on remote failure; it shares the log text of the method above.
     */
    public static int getCV2ControllerConnectionState(int controllerIndex) {
        int ret = -1;
        if (msCVService != null && msIsBinded) {
            try {
                ret = msCVService.getCV2ControllerConnectionState(controllerIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get connectstate cause CvService not binded.");
        }

        return ret;
    }

    /**
     * Five zeros when unbound or on failure, matching the five touch slots getControllerTouchEvent
     * expects.
     */
    public static int[] getControllerTouchValue(int controllerIndex) {
        int[] touchValue = new int[5];
        if (msCVService != null && msIsBinded) {
            try {
                touchValue = msCVService.getControllerTouchValue(controllerIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return touchValue;
    }

    /**
     * Never returns null: a missing or failed result is replaced by a newly constructed object.
     */
    public static PControllerTrackingData getControllerTrackingData(int controllerIndex, long frameId) {

        PControllerTrackingData data = null;
        if (msCVService != null && msIsBinded) {
            try {
                data = msCVService.getControllerTrackingData(controllerIndex, frameId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if(data == null){
            data = new PControllerTrackingData();
        }

        return data;
    }

    /**
     * The mapped path reads four ints at 132 to 144 for controller 0 and 644 to 656 for controller
     * 1. Any other index there yields four zeros.
     */
    public static int[] getCV2ControllerKeyEvent(int controllerIndex) {
        int[] keyEvent = { 0, 0, 0 ,0};
        if (sharmemEnabled && msCVService != null && msIsBinded
                && sharmemBuffer != null) {
            Arrays.fill(cv2KeyEventBuf, 0);
            if (0 == controllerIndex) {
                cv2KeyEventBuf[0] = sharmemBuffer.getInt(132);
                cv2KeyEventBuf[1] = sharmemBuffer.getInt(136);
                cv2KeyEventBuf[2] = sharmemBuffer.getInt(140);
                cv2KeyEventBuf[3] = sharmemBuffer.getInt(144);
            } else if (1 == controllerIndex) {
                cv2KeyEventBuf[0] = sharmemBuffer.getInt(644);
                cv2KeyEventBuf[1] = sharmemBuffer.getInt(648);
                cv2KeyEventBuf[2] = sharmemBuffer.getInt(652);
                cv2KeyEventBuf[3] = sharmemBuffer.getInt(656);

            }
            return cv2KeyEventBuf.clone();
        }
        if (msCVService != null && msIsBinded) {
            try {
                keyEvent = msCVService.getCV2ControllerKeyEvent(controllerIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return keyEvent;
    }

    /**
     * The mapped path reads 108 into slot 0 and 104 into slot 1, so it produces the same order as
     * the swapped service result below. Slots 5 and 6 are always 0 on this path.
     */
    public static int[] getControllerKeyEvent(int controllerIndex) {
        int default_key[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        // Zeroed first so an index other than 0 or 1 on the mapped path returns nine zeros.
        Arrays.fill(sharmemKeyEvent, 0);
        if (sharmemEnabled && msCVService != null && msIsBinded
                && sharmemBuffer != null) {
            if (0 == controllerIndex) {
                sharmemKeyEvent[0] = sharmemBuffer.getInt(108);
                sharmemKeyEvent[1] = sharmemBuffer.getInt(104);
                sharmemKeyEvent[2] = sharmemBuffer.getInt(112);
                sharmemKeyEvent[3] = sharmemBuffer.getInt(116);
                sharmemKeyEvent[4] = sharmemBuffer.getInt(120);
                sharmemKeyEvent[5] = 0;
                sharmemKeyEvent[6] = 0;
                sharmemKeyEvent[7] = sharmemBuffer.getInt(124);
                sharmemKeyEvent[8] = sharmemBuffer.getInt(128);
            } else if (1 == controllerIndex) {
                sharmemKeyEvent[0] = sharmemBuffer.getInt(620);
                sharmemKeyEvent[1] = sharmemBuffer.getInt(616);
                sharmemKeyEvent[2] = sharmemBuffer.getInt(624);
                sharmemKeyEvent[3] = sharmemBuffer.getInt(628);
                sharmemKeyEvent[4] = sharmemBuffer.getInt(632);
                sharmemKeyEvent[5] = 0;
                sharmemKeyEvent[6] = 0;
                sharmemKeyEvent[7] = sharmemBuffer.getInt(636);
                sharmemKeyEvent[8] = sharmemBuffer.getInt(640);
            }
            return sharmemKeyEvent.clone();
        }
        if (msCVService != null && msIsBinded) {
            try {
                sharmemKeyEvent = msCVService.getControllerKeyEvent(controllerIndex);
                // the service delivers the first two entries swapped
                int tmp = sharmemKeyEvent[0];
                sharmemKeyEvent[0] = sharmemKeyEvent[1];
                sharmemKeyEvent[1] = tmp;
                return sharmemKeyEvent.clone();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // A fresh zero array returned when unbound or when the remote call throws.
        return default_key;
    }

    /**
     * The result is 0 or 255 on the typeFlag 4 path, and 0 whenever neither flag matches.
     */
    public static int getControllerGripValue(int controllerIndex) {
        int ret = 0;
        if (msCVService != null && msIsBinded) {
            try {
                if (gripFlag == 5) {
                    ret = msCVService.getControllerGripValue(controllerIndex);
                } else if (typeFlag == 4) {
                    // This checks only that a buffer is mapped, not sharmemEnabled. Controller 0
                    // reads the fourth int of its extra-key group (144) while controller 1 reads
                    // the third (652).
                    if(msCVService != null && msIsBinded && sharmemBuffer !=null) {
                        //cv2 grip
                        if (controllerIndex == 0 && sharmemBuffer.getInt(144) == 1) {
                            ret = 255;
                        } else if (controllerIndex == 1 && sharmemBuffer.getInt(652) == 1) {
                            ret = 255;
                        }
                    }else {
                        // The remote fallback uses the same positions as the mapped read: arr[3]
                        // for controller 0 and arr[2] for controller 1.
                        int[] arr = msCVService.getCV2ControllerKeyEvent(controllerIndex);
                        if (controllerIndex == 0 && arr[3] == 1) {
                            ret = 255;
                        } else if (controllerIndex == 1 && arr[2] == 1) {
                            ret = 255;
                        }
                    }
                }

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Returns 0 when unbound but -1 when the bound service throws, so the two failures give
     * different values.
     */
    public static int getControllerType() {

        int type = -1;

        if (msCVService != null && msIsBinded) {
            try {
                type = msCVService.getControllerType();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            type = 0;
        }

        Log.d(TAG, "CVClient getControllerType:" + type);
        return type;
    }
    
    /**
     * Only triggers the query; nothing is returned to the caller.
     */
    public static void getControllerVersionAndSN(int index) {
        if (msCVService != null && msIsBinded) {
            Log.d(TAG, "call client getControllerVersionAndSN");
            try {
                msCVService.queryControllerVersionSN(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getControllerVersionAndSN cause " +
                    "CvService not binded.");
        }
    }

    /**
     * Fire-and-forget query with no return value.
     */
    public static void getControllerUniqueID() {
        if (msCVService != null && msIsBinded) {
            Log.d(TAG, "call client getControllerUniqueID");
            try {
                msCVService.queryUniqueIdentifier();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getControllerUniqueID cause " +
                    "CvService not binded.");
        }
    }

    /**
     * Integer level, as opposed to the float level of the method below.
     */
    public static void vibrateControllerStrength(int controllerIndex, int level) {
        if (msCVService != null && msIsBinded) {
            try {
                msCVService.vibrateControllerStrength(controllerIndex, level);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not vibrateControllerStrength cause " +
                    "CvService not binded.");
        }
    }

    /**
     * Argument order differs from vibrateControllerStrength: level first, then index, then time.
     */
    public static void vibrateCV2ControllerStrength(float level, int controllerIndex, int time) {
        if (msCVService != null && msIsBinded) {
            try {
                msCVService.vibrateCV2ControllerStrength(level,controllerIndex,time);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not vibrateCV2ControllerStrength cause " +
                    "CvService not binded.");
        }
    }

    public static void setControllerShutdown(int index) {
        if (msCVService != null && msIsBinded) {
            Log.d(TAG, "call client setControllerShutdown(" + index + ")");
            try {
                msCVService.setControllerShutdown(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not setControllerShutdown cause " +
                    "CvService not binded.");
        }
    }

    public static void setControllerUnbind(int index) {
        if (msCVService != null && msIsBinded) {
            Log.d(TAG, "call client setControllerUnbind(" + index + ")");
            try {
                msCVService.setControllerUnbind(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not setControllerUnbind cause " +
                    "CvService not binded.");
        }
    }

    /**
     * The motion-write flag is cleared only when the remote call succeeds, so the next mapped
     * motion read sends the request again.
     */
    public static void startControllerThread(int arg0, int arg1) {
        if (msCVService != null && msIsBinded) {
            Log.d(TAG, "call client startControllerThread(" + arg0
                    + "," + arg1 + ")");
            try {
                msCVService.startCVControllerThread(arg0, arg1);
                velSharmemFlagWritten = false;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not startControllerThread cause " +
                    "CvService not binded.");
        }
    }

    /**
     * Mirror of startControllerThread, but it leaves the motion-write flag unchanged.
     */
    public static void stopControllerThread(int arg0, int arg1) {
        if (msCVService != null && msIsBinded) {
            Log.d(TAG, "call client stopControllerThread(" + arg0
                    + "," + arg1 + ")");
            try {
                msCVService.stopCVControllerThread(arg0, arg1);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not stopControllerThread cause " +
                    "CvService not binded.");
        }
    }

    public static void startControllerOtaUpdate(int controllerIndex,
            int updateType) {
        if (msCVService != null && msIsBinded) {
            Log.d(TAG, "call client startControllerOtaUpdate(" + controllerIndex
                    + "," + updateType + ")");
            try {
                msCVService.startControllerOtaUpdate(controllerIndex, updateType);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not startControllerOtaUpdate cause " +
                    "CvService not binded.");
        }
    }
    
    /**
     * The path is forwarded as given; only index and update type are logged.
     */
    public static void  startCV2ControllerOtaUpdate(int controllerIndex,
                                                    int updateType,String path) {
        if (msCVService != null && msIsBinded) {
            Log.d(TAG, "call client startCV2ControllerOtaUpdate(" + controllerIndex
                    + "," + updateType + ")");
            try {
                msCVService.startCV2ControllerOtaUpdate(controllerIndex, updateType,path);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not startCV2ControllerOtaUpdate cause " +
                    "CvService not binded.");
        }
    }

    /**
     * -1 when unbound or on failure.
     */
    public static int getControllerOtaUpdateProgress() {
        int ret = -1;

        if (msCVService != null && msIsBinded) {
            Log.d(TAG, "call client getControllerOtaUpdateProgress");
            try {
                ret = msCVService.getControllerOtaUpdateProgress();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getControllerOtaUpdateProgress cause " +
                    "CvService not binded.");
        }

        return ret;
    }

    /**
     * false both when unbound and when not charging.
     */
    public static boolean isChargeing(int controllerIndex) {
        boolean ret = false;
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client isChargeing(" + controllerIndex + ")");
                ret = msCVService.isChargeing(controllerIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Stored only; the value is logged here and held in a static field.
     */
    public static void setGameObjectCallback(String unityObject) {
        gameObjectName = unityObject;
        Log.d(TAG,"unityObjectName = " + gameObjectName);
    }

    /**
     * The Context is used only while audioManager is still null. ADJUST_LOWER steps the music
     * stream down once, and FLAG_PLAY_SOUND plays the feedback tone.
     */
    public static void turnDownVolume(Context context) {
        if (audioManager==null) {
            Log.d(TAG," AudioManager is null and init it");
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        if( audioManager!= null ) {
            Log.d(TAG," Volume Down ");
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_PLAY_SOUND);
        } else {
            Log.d(TAG,"  AudioManager is NULL.");
        }
    }

    /**
     * Mirror of turnDownVolume, raising the music stream one step.
     */
    public static void turnUpVolume(Context context) {
        if (audioManager==null) {
            Log.d(TAG," AudioManager is null and init it");
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        if( audioManager != null ) {
            Log.d(TAG, " Volume Up ");
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_PLAY_SOUND);
        } else {
            Log.d(TAG,"  AudioManager is NULL.");
        }
    }

    /**
     * Matches on both class name and package name, so the same class name in another package does
     * not count.
     */
    public static boolean isServiceExisted(Context context,
            String serviceClassName, String packageName) {

        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningServiceInfo> runningServiceInfos = am
                .getRunningServices(Integer.MAX_VALUE);

        if (runningServiceInfos.size() <= 0) {
            return false;
        }
        for (int i = 0; i < runningServiceInfos.size(); i++) {
            ComponentName serviceName = runningServiceInfos.get(i).service;

            if (serviceName.getClassName().equals(serviceClassName)
                    && serviceName.getPackageName().equals(packageName)) {
                Log.d(TAG,"Controller Service Class Name="
                        + serviceName.getClassName());
                Log.d(TAG,"Controller Service Package Name="
                        + serviceName.getPackageName());
                return true;
            }
        }

        return false;
    }

    /**
     * Starts measurement on the service; results are not returned here.
     */
    public static void startBlePacketLossRate(int index) {
        if (msCVService != null && msIsBinded) {
            Log.d(TAG, "call client startBlePacketLossRate(" + index + ")");
            try {
                msCVService.startBlePacketLossRate(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not startBlePacketLossRate cause " +
                    "CvService not binded.");
        }
    }

    public static void stopBlePacketLossRate(int index) {
        if (msCVService != null && msIsBinded) {
            Log.d(TAG, "call client stopBlePacketLossRate(" + index + ")");
            try {
                msCVService.stopBlePacketLossRate(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not stopBlePacketLossRate cause " +
                    "CvService not binded.");
        }
    }

    public static void enterPairMode(int controllerIndex) {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client enterPairMode(" + controllerIndex + ")");
                msCVService.enterPairMode(controllerIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not enterPairMode cause " +
                    "CvService not binded.");
        }
    }

    /**
     * Both addresses are logged before they are forwarded.
     */
    public static void enterUSBPairMode(String bleMac0, String bleMac1) {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client enterUSBPairMode( bleMac1 " + bleMac0 +
                        " bleMac2 " + bleMac1 + ")");
                msCVService.enterUSBPairMode(bleMac0, bleMac1);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not enterUSBPairMode cause " +
                    "CvService not binded.");
        }
    }

    public static void getDeviceVersion(int index) {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client getDeviceVersion(" + index + ")");
                msCVService.getDeviceVersion(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getDeviceVersion cause " +
                    "CvService not binded.");
        }
    }

    public static void getDeviceBleMac(int index) {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client getDeviceBleMac(" + index + ")");
                msCVService.getDeviceBleMac(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getDeviceBleMac cause " +
                    "CvService not binded.");
        }
    }

    public static void getNDIVersion(int index) {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client getNDIVersion(" + index + ")");
                msCVService.getNDIVersion(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getNDIVersion cause " +
                    "CvService not binded.");
        }
    }

    public static void getControllerSnCode(int index) {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client getControllerSnCode(" + index + ")");
                msCVService.getControllerSn(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getControllerSnCode cause " +
                    "CvService not binded.");
        }
    }

    public static void setRFFixedFrequency(int fixedFrequency) {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client setRFFixedFrequency");
                msCVService.setRFFixedFrequency(fixedFrequency);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not setRFFixedFrequency cause " +
                    "CvService not binded.");
        }
    }

    public static void setStationRestart() {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client setStationRestart");
                msCVService.setStationRestart();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not setStationRestart cause " +
                    "CvService not binded.");
        }
    }

    public static void getStationWhiteListNumber() {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client getStationWhiteListNumber");
                msCVService.getStationWhiteListNumber();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getStationWhiteListNumber cause " +
                    "CvService not binded.");
        }
    }

    /**
     * -1 when unbound or on failure.
     */
    public static int getStationPairState() {
        int ret = -1;

        if (msCVService != null && msIsBinded) {
            Log.d(TAG, "call client getStationPairState");
            try {
                ret = msCVService.getStationPairState();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getStationPairState cause " +
                    "CvService not binded.");
        }

        return ret;
    }

    public static void interruptStationPairMode() {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client interruptStationPairMode");
                msCVService.interruptPairMode();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not interruptStationPairMode cause " +
                    "CvService not binded.");
        }
    }

    public static void startStationOtaUpdate() {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client startStationOtaUpdate");
                msCVService.startStationOtaUpdate();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not startStationOtaUpdate cause " +
                    "CvService not binded.");
        }
    }

    public static void startCV2StationOtaUpdate(String cv2OtaFilePath) {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client startCV2StationOtaUpdate");
                msCVService.startCV2StationOtaUpdate(cv2OtaFilePath);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not startCV2StationOtaUpdate cause " +
                    "CvService not binded.");
        }
    }

    /**
     * -1 when unbound or on failure, the same sentinel as the controller OTA progress getter.
     */
    public static int getStationOtaUpdateProgress() {
        int ret = -1;

        if (msCVService != null && msIsBinded) {
            Log.d(TAG, "call client getStationOtaUpdateProgress");
            try {
                ret = msCVService.getStationOtaUpdateProgress();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not getStationOtaUpdateProgress cause " +
                    "CvService not binded.");
        }

        return ret;
    }

    public static void resetStationPower() {
        if (msCVService != null && msIsBinded) {
            try {
                Log.d(TAG, "call client ResetStationPower");
                msCVService.resetStationPower();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not ResetStationPower cause " +
                    "CvService not binded.");
        }
    }

    /**
     * Forwards to the service's startPairingMode; the log text uses a different spelling than the
     * method.
     */
    public static void startCV2PairingMode(int paringMode) {
        if (msCVService != null && msIsBinded) {
            Log.d(TAG, "call client startParingMode");
            try {
                msCVService.startPairingMode(paringMode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not startParingMode cause " +
                    "CvService not binded.");
        }
    }

    public static void stopCV2PairingMode(int stopMode) {
        if (msCVService != null && msIsBinded) {
            Log.d(TAG, "call client stopParingMode");
            try {
                msCVService.stopPairingMode(stopMode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not stopParingMode cause " +
                    "CvService not binded.");
        }
    }

    /**
     * Catches every Exception, not only RemoteException, and returns 3 when unbound or on any
     * failure. getControllerKeyEventUnityExt calls this on every poll.
     */
    public static int getType() {
        if (msCVService != null && msIsBinded) {
            try {
                return msCVService.getType();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 3;
    }

    /**
     * No log when unbound; the call is silently skipped.
     */
    public static void setIsEnbleHomeKey(boolean isEnble) {
        if (msCVService != null && msIsBinded) {
            try {
                msCVService.setIsEnbleHomeKey(isEnble);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * false both when unbound and when the service reports false.
     */
    public static boolean isEnbleTrigger() {
        boolean ret = false;
        if (msCVService != null && msIsBinded) {
            try {
                ret = msCVService.isEnbleTrigger();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not get isEnbleTrigger cause " +
                    "CvService not binded.");
        }
        return ret;
    }

    /**
     * Replaces any previously registered callback; only one is kept.
     */
    public static void registerBindCallback(BindControllerCallback callback) {
        bindCallback = callback;
        Log.i(TAG, "register bind callback");
    }

    /**
     * Each of up to five touch inputs yields three flags: current value, 0-to-1 edge, and 1-to-0
     * edge. For an input that goes 0, 1, 1, 0 across four polls, the triples after the first are
     * [1,1,0], [1,0,0], [0,0,1].
     */
    public static int[] getControllerTouchEvent(int controllerIndex) {
        // When unbound only this single element is processed, so only prevTouchValue[0] is
        // refreshed and the other four keep their old values.
        int[] touchevent = { 0 };

        Arrays.fill(touchEventBuf, 0);
        for (int[] temp : touchStateTable) {
            Arrays.fill(temp, 0);
        }

        if (msCVService != null && msIsBinded) {
            try {
                touchevent = msCVService.getControllerTouchValue(controllerIndex);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // The loop length follows the service's array, while the tables hold five rows, so the
        // service must return at most five values.
        for (int i = 0; i < touchevent.length; i++) {
            touchStateTable[i][0] = touchevent[i];

            if ((prevTouchValue[i] == 0) && (touchevent[i] == 1)) {
                touchStateTable[i][1] = 1;
            } else {
                touchStateTable[i][1] = 0;
            }

            if ((prevTouchValue[i] == 1) && (touchevent[i] == 0)) {
                touchStateTable[i][2] = 1;
            } else {
                touchStateTable[i][2] = 0;
            }
        }

        // Must come after edge detection; copying earlier would make every comparison see
        // identical values and report no edges.
        System.arraycopy(touchevent, 0, prevTouchValue, 0, touchevent.length);

        // Flattened as item * 3 + state; for example, the release flag of input 2 lands at index
        // 8.
        for (int item = 0; item < touchevent.length; item++) {
            for (int state = 0; state < 3; state++) {
                touchEventBuf[item * 3 + state] = touchStateTable[item][state];
            }
        }

        return touchEventBuf.clone();

    }

    /**
     * Three zeros when unbound or on failure.
     */
    public static float[] getControllerDistanceInfo(int index) {
        float default_pos[] = { 0, 0, 0 };

        if (msCVService != null && msIsBinded) {
            try {
                default_pos = msCVService.getControllerDistanceInfo(index);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return default_pos;
    }

    /**
     * Builds both controllers' 67-int key blocks in one call, from the mapped buffer when
     * sharmemEnabled is set. Otherwise it concatenates two getControllerKeyEventUnityExt results.
     * Edge state is shared with that method through prevKeyState and pressTimeTable.
     */
    public static int[] getDoubleControllerKeyEventUnityExtBySharmem() {

        Arrays.fill(doubleKeyEventBuf, 0);
        if (sharmemEnabled) {
            Arrays.fill(doubleSharmemKeyEvent, 0);
            // Slots 0 to 8 follow the layout of getControllerKeyEvent, and slots 9 to 12 append
            // the four extra keys from 132 to 144. With no buffer or service, the slots stay zero
            // but edge detection still runs on them.
            if (msCVService != null && msIsBinded && sharmemBuffer != null) {
                doubleSharmemKeyEvent[0] = sharmemBuffer.getInt(108);
                doubleSharmemKeyEvent[1] = sharmemBuffer.getInt(104);
                doubleSharmemKeyEvent[2] = sharmemBuffer.getInt(112);
                doubleSharmemKeyEvent[3] = sharmemBuffer.getInt(116);
                doubleSharmemKeyEvent[4] = sharmemBuffer.getInt(120);
                doubleSharmemKeyEvent[5] = 0;
                doubleSharmemKeyEvent[6] = 0;
                doubleSharmemKeyEvent[7] = sharmemBuffer.getInt(124);
                doubleSharmemKeyEvent[8] = sharmemBuffer.getInt(128);
                doubleSharmemKeyEvent[9] = sharmemBuffer.getInt(132);
                doubleSharmemKeyEvent[10] = sharmemBuffer.getInt(136);
                doubleSharmemKeyEvent[11] = sharmemBuffer.getInt(140);
                doubleSharmemKeyEvent[12] = sharmemBuffer.getInt(144);
            }

            // Slot 7 is turned into a 0/1 state before edge detection: 171 becomes 1, while 170
            // and below become 0.
            if (doubleSharmemKeyEvent[7] > 170) {
                doubleSharmemKeyEvent[7] = 1;
            } else {
                doubleSharmemKeyEvent[7] = 0;
            }

            for (int[] temp : doubleKeyStateTable) {
                Arrays.fill(temp, 0);
            }

            for (int i = 0; i < doubleSharmemKeyEvent.length; i++) {
                // bit 0 : current keystate , bit 1: hold , bit 2: click ,//bit
                // 3: longpress, //bit 4:doubleclick
                doubleKeyStateTable[i][BIT_STATE] = doubleSharmemKeyEvent[i];
                // Slots 0 and 1 feed the swipe detectors and get no edge flags; 13 - 1 - 4 = 8
                // also skips slot 8, the same slot the single-controller method skips.
                if ((i != 0) && (i != 1)
                        && (i != doubleSharmemKeyEvent.length - 1 - 4)) {
                    // Rising edge: the key was up on the previous poll and is down now.
                    if ((prevKeyState[0][i] == 0) && (doubleSharmemKeyEvent[i] == 1)) {
                        doubleKeyStateTable[i][BIT_HOLD] = 1;
                    } else {
                        doubleKeyStateTable[i][BIT_HOLD] = 0;
                    }

                    // Falling edge: the key was down on the previous poll and is up now.
                    if ((prevKeyState[0][i] == 1) && (doubleSharmemKeyEvent[i] == 0)) {
                        doubleKeyStateTable[i][BIT_CLICK] = 1;
                    } else {
                        doubleKeyStateTable[i][BIT_CLICK] = 0;
                    }

                    if (doubleKeyStateTable[i][BIT_HOLD] == 1) {
                        pressTimeTable[0][i] = System.currentTimeMillis();
                    }
                    long now = System.currentTimeMillis();

                    // Example with a press seen at t = 0 and a release at t = 200 ms: 200 < 500,
                    // so the release gets both the click flag and the double-click column, and the
                    // timestamp is cleared.
                    if (doubleKeyStateTable[i][BIT_CLICK] == 1) {
                        long elapse = now - pressTimeTable[0][i];

                        if ((pressTimeTable[0][i] != 0) && (elapse < LONGPRESS_TIME)) {
                            pressTimeTable[0][i] = 0;
                            doubleKeyStateTable[i][BIT_DOUBLECLICK] = 1;
                        } else {
                            // The timestamp is 0 here when a long press already consumed it. The
                            // release then keeps only the click flag.
                            if (pressTimeTable[0][i] == 0) {
                                doubleKeyStateTable[i][BIT_CLICK] = 1;
                                pressTimeTable[0][i] = 0;
                            }
                        }
                    }

                    {
                        // Runs every poll for a held key. Once 500 ms have passed, the long-press
                        // flag is set once and the timestamp is cleared, so it does not repeat
                        // during the same hold.
                        long elapse = now - pressTimeTable[0][i];

                        if ((pressTimeTable[0][i] != 0) && (elapse >= LONGPRESS_TIME)) {
                            doubleKeyStateTable[i][BIT_LONGPRESS] = 1;
                            pressTimeTable[0][i] = 0;
                        }
                    }
                }
            }

            // Saved only after all edges are computed. Row 0 is the same row that
            // getControllerKeyEventUnityExt uses for controller 0.
            System.arraycopy(doubleSharmemKeyEvent, 0, prevKeyState[0], 0,doubleSharmemKeyEvent.length);

            int swipeDirection = 0;
            // Slot 1 (read from 104) is passed as x and slot 0 (from 108) as y. typeFlag 4 uses
            // helper 0; otherwise computeSwipeDirection uses helper 0 + 2.
            if (typeFlag == 4)
            {
                swipeDirection = getControllerSwipeEvent(
                        doubleSharmemKeyEvent[1], doubleSharmemKeyEvent[0], 0);
            } else {
                swipeDirection = computeSwipeDirection(
                        doubleSharmemKeyEvent[1], doubleSharmemKeyEvent[0], 0);
            }

            // Slot 4 acts as the touch flag for the region test, with the same x and y as the
            // swipe.
            int touchRegion = touchRegion(
                    doubleSharmemKeyEvent[4],
                    doubleSharmemKeyEvent[1], doubleSharmemKeyEvent[0]);

            // Each key's five flags go to index * 5 + subIndex, so controller 0 fills 0 to 64.
            for (int index = 0; index < doubleKeyStateTable.length; index++) {
                for (int subIndex = 0; subIndex < doubleKeyStateTable[index].length; subIndex++) {
                    doubleKeyEventBuf[index
                            * doubleKeyStateTable[index].length + subIndex + 0] = doubleKeyStateTable[index][subIndex];
                }
            }
            // 134 / 2 - 2 = 65 and 134 / 2 - 1 = 66 close controller 0's block.
            doubleKeyEventBuf[doubleKeyEventBuf.length / 2 - 2] = swipeDirection;
            doubleKeyEventBuf[doubleKeyEventBuf.length / 2 - 1] = touchRegion;
            // Second controller: same layout at base 512, from 616 to 656. If the buffer is
            // missing, the array keeps the first controller's values from above.
            if (msCVService != null && msIsBinded && sharmemBuffer != null) {
                doubleSharmemKeyEvent[0] = sharmemBuffer.getInt(620);
                doubleSharmemKeyEvent[1] = sharmemBuffer.getInt(616);
                doubleSharmemKeyEvent[2] = sharmemBuffer.getInt(624);
                doubleSharmemKeyEvent[3] = sharmemBuffer.getInt(628);
                doubleSharmemKeyEvent[4] = sharmemBuffer.getInt(632);
                doubleSharmemKeyEvent[5] = 0;
                doubleSharmemKeyEvent[6] = 0;
                doubleSharmemKeyEvent[7] = sharmemBuffer.getInt(636);
                doubleSharmemKeyEvent[8] = sharmemBuffer.getInt(640);
                doubleSharmemKeyEvent[9] = sharmemBuffer.getInt(644);
                doubleSharmemKeyEvent[10] = sharmemBuffer.getInt(648);
                doubleSharmemKeyEvent[11] = sharmemBuffer.getInt(652);
                doubleSharmemKeyEvent[12] = sharmemBuffer.getInt(656);
            }

            if (doubleSharmemKeyEvent[7] > 170) {
                doubleSharmemKeyEvent[7] = 1;
            } else {
                doubleSharmemKeyEvent[7] = 0;
            }

            for (int[] temp : doubleKeyStateTable) {
                Arrays.fill(temp, 0);
            }

            // Identical edge and timing rules, using row 1 of prevKeyState and pressTimeTable.
            for (int i = 0; i < doubleSharmemKeyEvent.length; i++) {
                // bit 0 : current keystate , bit 1: hold , bit 2: click ,//bit
                // 3: longpress, //bit 4:doubleclick
                doubleKeyStateTable[i][BIT_STATE] = doubleSharmemKeyEvent[i];
                if ((i != 0) && (i != 1)
                        && (i != doubleSharmemKeyEvent.length - 1 - 4)) {

                    if ((prevKeyState[1][i] == 0)
                            && (doubleSharmemKeyEvent[i] == 1)) {
                        doubleKeyStateTable[i][BIT_HOLD] = 1;
                    } else {
                        doubleKeyStateTable[i][BIT_HOLD] = 0;
                    }

                    if ((prevKeyState[1][i] == 1)
                            && (doubleSharmemKeyEvent[i] == 0)) {
                        doubleKeyStateTable[i][BIT_CLICK] = 1;
                    } else {
                        doubleKeyStateTable[i][BIT_CLICK] = 0;
                    }

                    if (doubleKeyStateTable[i][BIT_HOLD] == 1) {
                        pressTimeTable[1][i] = System.currentTimeMillis();
                    }
                    long now = System.currentTimeMillis();

                    if (doubleKeyStateTable[i][BIT_CLICK] == 1) {
                        long elapse = now - pressTimeTable[1][i];

                        if ((pressTimeTable[1][i] != 0)
                                && (elapse < LONGPRESS_TIME)) {
                            pressTimeTable[1][i] = 0;
                            doubleKeyStateTable[i][BIT_DOUBLECLICK] = 1;
                        } else {
                            if (pressTimeTable[1][i] == 0) {
                                doubleKeyStateTable[i][BIT_CLICK] = 1;
                                pressTimeTable[1][i] = 0;
                            }
                        }
                    }

                    {
                        long elapse = now - pressTimeTable[1][i];

                        if ((pressTimeTable[1][i] != 0)
                                && (elapse >= LONGPRESS_TIME)) {
                            doubleKeyStateTable[i][BIT_LONGPRESS] = 1;
                            pressTimeTable[1][i] = 0;
                        }
                    }
                }
            }

            System.arraycopy(doubleSharmemKeyEvent, 0, prevKeyState[1], 0,
                    doubleSharmemKeyEvent.length);

            int swipeDirection1 = 0;
            if (typeFlag == 4)
            {
                // Helper 1 on the typeFlag 4 path, helper 3 on the other.
                swipeDirection1 = getControllerSwipeEvent(
                        doubleSharmemKeyEvent[1], doubleSharmemKeyEvent[0], 1);
            } else {
                swipeDirection1 = computeSwipeDirection(
                        doubleSharmemKeyEvent[1], doubleSharmemKeyEvent[0], 1);
            }

            int touchRegion1 = touchRegion(
                    doubleSharmemKeyEvent[4],
                    doubleSharmemKeyEvent[1], doubleSharmemKeyEvent[0]);

            for (int index = 0; index < doubleKeyStateTable.length; index++) {
                for (int subIndex = 0; subIndex < doubleKeyStateTable[index].length; subIndex++) {
                    // The offset 67 moves controller 1's 65 flag values to 67 to 131.
                    doubleKeyEventBuf[index
                            * doubleKeyStateTable[index].length + subIndex + 67] = doubleKeyStateTable[index][subIndex];
                }
            }
            // Swipe and region for controller 1 land at 132 and 133.
            doubleKeyEventBuf[doubleKeyEventBuf.length - 2] = swipeDirection1;
            doubleKeyEventBuf[doubleKeyEventBuf.length - 1] = touchRegion1;

        } else {
            // Fallback path: each call below does its own remote reads and updates its own hand's
            // edge state.
            int[] unityKeyEvent = getControllerKeyEventUnityExt(0);
            System.arraycopy(unityKeyEvent, 0, doubleKeyEventBuf, 0, unityKeyEvent.length);

            int[] unityKeyEvent1 = getControllerKeyEventUnityExt(1);
            System.arraycopy(unityKeyEvent1, 0, doubleKeyEventBuf, unityKeyEvent.length,
                        unityKeyEvent1.length);
        }

        return doubleKeyEventBuf.clone();

    }

    /**
     * Column indices of the key state tables and position within each key's five-int group in the
     * output.
     */
    private static final int BIT_STATE = 0;
    private static final int BIT_HOLD = 1;
    private static final int BIT_CLICK = 2;
    private static final int BIT_LONGPRESS = 3;
    private static final int BIT_DOUBLECLICK = 4;
    /**
     * Milliseconds: releases quicker than this after a press get the double-click column, and
     * holds at least this long get one long-press flag.
     */
    private static final long LONGPRESS_TIME = 500;

    public static int[] getControllerKeyEventUnityExt(int controllerIndex) {
        // Returns the current state of a button or tracked region,
        // as well as hold, click, long press and double click information.
        // The last two entries hold the swipe direction and the touch region.

        int swipeDirection = 0;
        // Stays 0 unless the touch-region test below finds a zone.
        int touchRegion = 0;
        int[] keyEvent = { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        // any index other than 0 uses the state of the second controller
        int handIndex = (controllerIndex != 0) ? 1 : 0;

        // Clears the scratch so an unbound poll produces zero states, which still register as
        // releases against the previous poll.
        Arrays.fill(keyEventCache, 0);
        Arrays.fill(mergedKeyEvent, 0);
        Arrays.fill(keyEventUnityBuf, 0);
        for (int[] temp : keyStateTable) {
            Arrays.fill(temp, 0);
        }

        if (msCVService != null && msIsBinded) {
            try {
                keyEventCache = msCVService
                        .getControllerKeyEvent(controllerIndex);
                // the service delivers the first two entries swapped
                int tmp = keyEventCache[0];
                keyEventCache[0] = keyEventCache[1];
                keyEventCache[1] = tmp;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // This may read the mapped buffer or the service, depending on the shared-memory state.
        int[] cv2KeyEvent = getCV2ControllerKeyEvent(controllerIndex);
        keyEvent = keyEventCache;
        // The 9 basic values go to 0 to 8 and the 4 extra values are placed after them at 9 to 12.
        System.arraycopy(keyEvent, 0, mergedKeyEvent, 0, keyEvent.length);
        if (cv2KeyEvent.length > 0) {
            System.arraycopy(cv2KeyEvent, 0, mergedKeyEvent, keyEvent.length,
                    cv2KeyEvent.length);
        }

        // Slot 7 becomes 1 only above 170, as in the two-controller method.
        if (mergedKeyEvent[7] > 170) {
            mergedKeyEvent[7] = 1;
        } else {
            mergedKeyEvent[7] = 0;
        }

        for (int i = 0; i < mergedKeyEvent.length; i++) {
            // bit 0 : current keystate , bit 1: hold , bit 2: click ,//bit 3:
            // longpress, //bit 4:doubleclick
            keyStateTable[i][BIT_STATE] = mergedKeyEvent[i];
            // With 9 basic keys, keyEvent.length - 1 = 8, so slots 0, 1 and 8 get only their state
            // column.
            if ((i != 0) && (i != 1) && (i != keyEvent.length - 1)) {
                if ((prevKeyState[handIndex][i] == 0)
                        && (mergedKeyEvent[i] == 1)) {
                    keyStateTable[i][BIT_HOLD] = 1;
                } else {
                    keyStateTable[i][BIT_HOLD] = 0;
                }

                if ((prevKeyState[handIndex][i] == 1)
                        && (mergedKeyEvent[i] == 0)) {
                    keyStateTable[i][BIT_CLICK] = 1;
                } else {
                    keyStateTable[i][BIT_CLICK] = 0;
                }

                if (keyStateTable[i][BIT_HOLD] == 1) {
                    pressTimeTable[handIndex][i] = System
                            .currentTimeMillis();
                }
                long now = System.currentTimeMillis();

                if (keyStateTable[i][BIT_CLICK] == 1) {
                    long elapse = now - pressTimeTable[handIndex][i];

                    if ((pressTimeTable[handIndex][i] != 0)
                            && (elapse < LONGPRESS_TIME)) {
                        pressTimeTable[handIndex][i] = 0;
                        keyStateTable[i][BIT_DOUBLECLICK] = 1;
                    } else {
                        if (pressTimeTable[handIndex][i] == 0) {
                            keyStateTable[i][BIT_CLICK] = 1;
                            pressTimeTable[handIndex][i] = 0;
                        }
                    }
                }

                {
                    long elapse = now - pressTimeTable[handIndex][i];

                    if ((pressTimeTable[handIndex][i] != 0)
                            && (elapse >= LONGPRESS_TIME)) {
                        keyStateTable[i][BIT_LONGPRESS] = 1;
                        pressTimeTable[handIndex][i] = 0;
                    }
                }
            }
        }

        // Saved after edge detection so the next poll for the same hand compares against this one.
        System.arraycopy(mergedKeyEvent, 0, prevKeyState[handIndex], 0,
                mergedKeyEvent.length);

        // A remote call on every poll picks the detector: 4 selects the edge-zone detector with
        // helper handIndex, anything else the release-time detector with helper handIndex + 2.
        if (getType() == 4)
        {
            // After the swap above, slot 1 holds the service's original first value and is passed
            // as x.
            swipeDirection = getControllerSwipeEvent(keyEventCache[1],
                    keyEventCache[0], handIndex);
        } else {
            swipeDirection = computeSwipeDirection(keyEventCache[1],
                    keyEventCache[0], handIndex);
        }

        touchRegion = touchRegion(keyEventCache[4], keyEventCache[1],
                keyEventCache[0]);

        for (int index = 0; index < keyStateTable.length; index++) {
            for (int subIndex = 0; subIndex < keyStateTable[index].length; subIndex++) {
                // Same flattening as the two-controller method: key i's flags at i * 5 to i * 5 +
                // 4.
                keyEventUnityBuf[index * keyStateTable[index].length
                        + subIndex] = keyStateTable[index][subIndex];
            }
        }

        keyEventUnityBuf[keyEventUnityBuf.length - 2] = swipeDirection;
        keyEventUnityBuf[keyEventUnityBuf.length - 1] = touchRegion;

        return keyEventUnityBuf.clone();
    }

    /**
     * The ranges share the boundary values 82 and 172, and the first matching test wins. (172,
     * 100) is right, (82, 100) is left, the centre (128, 128) is 0, and any point with touchFlag 0
     * is 0.
     */
    private static int touchRegion(int touchFlag, int xPos, int yPos) {
        int touchRegion = 0;
        if (touchFlag == 0) {
            touchRegion = 0;
        } else if ((xPos >= 172 && xPos <= 255) && (yPos >= 82 && yPos <= 172)) { // right
                                                                                  // quadrant
            touchRegion = 1;
        } else if ((xPos >= 0 && xPos <= 82) && (yPos >= 82 && yPos <= 172)) { // left
                                                                               // quadrant
            touchRegion = 2;
        } else if ((xPos >= 82 && xPos <= 172) && (yPos >= 0 && yPos <= 82)) { // upper
                                                                               // quadrant
            touchRegion = 3;
        } else if ((xPos >= 82 && xPos <= 172) && (yPos >= 172 && yPos <= 255)) { // lower
                                                                                  // quadrant
            touchRegion = 4;
        } else {
            touchRegion = 0;
        }
        return touchRegion;
    }

    /**
     * An empty name returns false without asking PackageManager; an unknown package throws
     * NameNotFoundException, leaving info null and the result false.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        if (packageName.isEmpty()) {
            return false;
        }
        PackageInfo info = null;
        try {
            PackageManager manager = context.getPackageManager();
            info = manager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info != null;
    }

    /**
     * The helper is chosen by the raw index, so only 0 and 1 are valid here. While touched, it
     * returns 0 except when the repeat timer fires at an edge. On release, it reports the
     * remembered direction if the touch lasted at most 500 ms.
     */
    public static int getControllerSwipeEvent(int xPos, int yPos, int controllerIndex) {
        swipeHelpers[controllerIndex].touchPosition.x = xPos;
        swipeHelpers[controllerIndex].touchPosition.y = yPos;
        // Default returned when the repeat timer fires with x at or below 30, so the left edge
        // reports 2.
        int swipeDirection = 2;

        if (!swipeHelpers[controllerIndex].touchPosition.isZeroValue()) {
            // The first touched sample records the start time and touch-down point; later samples
            // only move the touch-up point.
            if (!swipeHelpers[controllerIndex].touchClock) {
                swipeHelpers[controllerIndex].startTime = System
                        .currentTimeMillis();

                swipeHelpers[controllerIndex].touchDownPosition.x = xPos;
                swipeHelpers[controllerIndex].touchDownPosition.y = yPos;
                swipeHelpers[controllerIndex].touchClock = true;
            }
            swipeHelpers[controllerIndex].touchUpPosition.x = xPos;
            swipeHelpers[controllerIndex].touchUpPosition.y = yPos;

            // a position near an edge sets the direction and marks the rocker as used
            if (swipeHelpers[controllerIndex].touchUpPosition.y >= 225) {
                swipeHelpers[controllerIndex].swipeDirectionState = 4;
                swipeHelpers[controllerIndex].rockerState = true;
            } else if (swipeHelpers[controllerIndex].touchUpPosition.y <= 30) {
                swipeHelpers[controllerIndex].swipeDirectionState = 3;
                swipeHelpers[controllerIndex].rockerState = true;
            } else if (swipeHelpers[controllerIndex].touchUpPosition.x >= 225) {
                swipeHelpers[controllerIndex].swipeDirectionState = 1;
                swipeHelpers[controllerIndex].rockerState = true;
            } else if (swipeHelpers[controllerIndex].touchUpPosition.x > 30) {
                if (!swipeHelpers[controllerIndex].rockerState) {
                    swipeHelpers[controllerIndex].swipeDirectionState = 0;
                }
            } else {
                swipeHelpers[controllerIndex].swipeDirectionState = 2;
                swipeHelpers[controllerIndex].rockerState = true;
            }

            // while held at an edge, the direction is repeated whenever rtime runs out
            swipeHelpers[controllerIndex].rtime -= 0.015f;
            // From 0.5, the timer needs 34 calls to reach zero (0.5 - 33 * 0.015 = 0.005 > 0), so
            // a held edge repeats about every 34 polls.
            if (swipeHelpers[controllerIndex].rtime <= 0.0f) {
                swipeHelpers[controllerIndex].rtime = 0.5f;
                if (swipeHelpers[controllerIndex].touchUpPosition.y >= 225) {
                    return 4;
                }
                if (swipeHelpers[controllerIndex].touchUpPosition.y <= 30) {
                    return 3;
                }
                if (swipeHelpers[controllerIndex].touchUpPosition.x >= 225) {
                    return 1;
                }
                if (swipeHelpers[controllerIndex].touchUpPosition.x <= 30) {
                    return swipeDirection;
                }
            }
            // Reached while touched in the middle band or between repeats.
            swipeDirection = 0;
        } else {
            swipeHelpers[controllerIndex].endTime = System
                    .currentTimeMillis();

            long time = swipeHelpers[controllerIndex].endTime
                    - swipeHelpers[controllerIndex].startTime;

            // A touch of at most 500 ms counts as a swipe; longer touches report 0.
            if (time <= 500 && !swipeHelpers[controllerIndex].touchDownPosition.isZeroValue()) {
                swipeDirection = swipeHelpers[controllerIndex].swipeDirectionState;
            } else {
                swipeDirection = 0;
            }
            // Reset on every release, so the next touch starts a new timing and direction.
            swipeHelpers[controllerIndex].reset();
        }
        return swipeDirection;
    }

    /**
     * While touched it only records positions and returns 0. A direction is reported only on the
     * release sample, and only if the touch lasted at most 270 ms.
     */
    private static int computeSwipeDirection(int xPos, int yPos, int controllerIndex) {
        int swipeDirection = 0;
        controllerIndex += 2; // add swipeIndex = 2 for control1 and 3 for
                               // control2

        swipeHelpers[controllerIndex].touchPosition.x = xPos;
        swipeHelpers[controllerIndex].touchPosition.y = yPos;

        if (!swipeHelpers[controllerIndex].touchPosition.isZeroValue()) {
            if (!swipeHelpers[controllerIndex].touchClock) {
                swipeHelpers[controllerIndex].startTime = System
                        .currentTimeMillis();

                swipeHelpers[controllerIndex].touchDownPosition.x = xPos;
                swipeHelpers[controllerIndex].touchDownPosition.y = yPos;
                swipeHelpers[controllerIndex].touchClock = true;
            }
            swipeHelpers[controllerIndex].touchUpPosition.x = xPos;
            swipeHelpers[controllerIndex].touchUpPosition.y = yPos;
        } else {
            swipeHelpers[controllerIndex].endTime = System
                    .currentTimeMillis();

            long time = swipeHelpers[controllerIndex].endTime
                    - swipeHelpers[controllerIndex].startTime;
            long TIME = 270;

            // Longer touches fall to the else branch and report 0, whatever the distance moved.
            if (time <= TIME) {
                swipeHelpers[controllerIndex].swipeData = swipeHelpers[controllerIndex].touchUpPosition
                        .sub(swipeHelpers[controllerIndex].touchDownPosition);

                // Either delta must exceed 10 before the flags are updated. A smaller movement
                // keeps whatever isVertical and isHorizontal already hold.
                if (Math.abs(swipeHelpers[controllerIndex].swipeData.x) > 10 || Math
                        .abs(swipeHelpers[controllerIndex].swipeData.y) > 10) {
                    // The ratio's magnitude is compared, and 1.732 is roughly the square root of 3
                    // (tan 60 degrees). A delta of (+20, +40) gives 2.0 and reports 4; (+40, +20)
                    // gives 0.5 and reports 1; (-20, +40) gives 2.0 as well and reports 4.
                    float na = (float) swipeHelpers[controllerIndex].swipeData.y
                            / swipeHelpers[controllerIndex].swipeData.x;
                    // A purely vertical delta such as (0, +20) divides by zero in float, giving
                    // Infinity, which passes this test and reports 4 below.
                    if (Math.abs(na) >= 1.732) {
                        swipeHelpers[controllerIndex].isVertical = false;
                        swipeHelpers[controllerIndex].isHorizontal = true;
                    } else {
                        swipeHelpers[controllerIndex].isVertical = true;
                        swipeHelpers[controllerIndex].isHorizontal = false;
                    }
                }

                // The first matching branch wins; a delta with both components zero and no flags
                // set reports 0.
                if (swipeHelpers[controllerIndex].swipeData.x > 0
                        && swipeHelpers[controllerIndex].isVertical) {
                    swipeDirection = 1;
                } else if (swipeHelpers[controllerIndex].swipeData.x < 0
                        && swipeHelpers[controllerIndex].isVertical) {
                    swipeDirection = 2;
                } else if (swipeHelpers[controllerIndex].swipeData.y > 0
                        && swipeHelpers[controllerIndex].isHorizontal) {
                    swipeDirection = 4;
                } else if (swipeHelpers[controllerIndex].swipeData.y < 0
                        && swipeHelpers[controllerIndex].isHorizontal) {
                    swipeDirection = 3;
                } else {
                    swipeDirection = 0;
                }
            } else {
                swipeDirection = 0;
            }
            swipeHelpers[controllerIndex].reset();
        }

        return swipeDirection;
    }

    /**
     * Layout of the result: 0 to 6 fixed state and 7 to 13 sensor state of controller 0, then the
     * same for controller 1 at 14 to 27. Elements 12 and 26 get the head-time shift.
     */
    public static float[] getControllerDataInfoBySharmem(float[] headSensor) {
        Arrays.fill(sensorDataBuf, 0.0f);
        if (sharmemEnabled) {
            if (msCVService != null && msIsBinded && sharmemBuffer != null) {
                // A null head array gets a default whose element 5 is 0, so the shift becomes just
                // the stored value minus the float at 84.
                if (headSensor == null ) {
                    headSensor = new float[]{1,0,0,0,0,0,0};
                }

                float currentTime = sharmemBuffer.getFloat(84) ;

                sensorDataBuf[0] = sharmemBuffer.getFloat(20);
                sensorDataBuf[1] = sharmemBuffer.getFloat(24);
                sensorDataBuf[2] = sharmemBuffer.getFloat(28);
                sensorDataBuf[3] = sharmemBuffer.getFloat(16);
                sensorDataBuf[4] = sharmemBuffer.getFloat(4);
                sensorDataBuf[5] = sharmemBuffer.getFloat(8);
                sensorDataBuf[6] = sharmemBuffer.getFloat(12);
                sensorDataBuf[7] = sharmemBuffer.getFloat(60);
                sensorDataBuf[8] = sharmemBuffer.getFloat(64);
                sensorDataBuf[9] = sharmemBuffer.getFloat(68);
                sensorDataBuf[10] = sharmemBuffer.getFloat(56);
                sensorDataBuf[11] = sharmemBuffer.getFloat(44);
                // Same shift as the single-controller predicted read: stored value + headSensor[5]
                // * 1000 - current time.
                sensorDataBuf[12] = sharmemBuffer.getFloat(48) +headSensor[5]*1000 - currentTime;
                sensorDataBuf[13] = sharmemBuffer.getFloat(52);
                sensorDataBuf[14] = sharmemBuffer.getFloat(532);
                sensorDataBuf[15] = sharmemBuffer.getFloat(536);
                sensorDataBuf[16] = sharmemBuffer.getFloat(540);
                sensorDataBuf[17] = sharmemBuffer.getFloat(528);
                sensorDataBuf[18] = sharmemBuffer.getFloat(516);
                sensorDataBuf[19] = sharmemBuffer.getFloat(520);
                sensorDataBuf[20] = sharmemBuffer.getFloat(524);
                sensorDataBuf[21] = sharmemBuffer.getFloat(572);
                sensorDataBuf[22] = sharmemBuffer.getFloat(576);
                sensorDataBuf[23] = sharmemBuffer.getFloat(580);
                sensorDataBuf[24] = sharmemBuffer.getFloat(568);
                sensorDataBuf[25] = sharmemBuffer.getFloat(556);
                sensorDataBuf[26] = sharmemBuffer.getFloat(560)+headSensor[5]*1000 - currentTime;
                sensorDataBuf[27] = sharmemBuffer.getFloat(564);
            }
        } else {
            // Fallback concatenates four seven-float results. It assumes each remote array has at
            // most seven entries so the 28 slots are not exceeded.
            float controller1FixAndState[] = getControllerFixedSensorState(0);
            System.arraycopy(controller1FixAndState, 0, sensorDataBuf, 0, controller1FixAndState.length);
            float controller1State[] = getControllerSensorState(0,headSensor);
            System.arraycopy(controller1State, 0, sensorDataBuf, controller1FixAndState.length, controller1State.length);

            float controller2FixAndState[] = getControllerFixedSensorState(1);
            System.arraycopy(controller2FixAndState, 0, sensorDataBuf, controller1FixAndState.length + controller1State.length, controller2FixAndState.length);
            float controller2State[] = getControllerSensorState(1,headSensor);
            System.arraycopy(controller2State, 0, sensorDataBuf, controller1FixAndState.length + controller1State.length + controller2FixAndState.length, controller2State.length);

        }
        return sensorDataBuf.clone();
    }

    /**
     * Same 28-float layout as the overload above, but without the head-time shift. Its fallback
     * uses the remote sensor state without head data.
     */
    public static float[] getControllerDataInfoBySharmem() {
        Arrays.fill(sensorDataCopy, 0.0f);
        if (sharmemEnabled) {
            if (msCVService != null && msIsBinded && sharmemBuffer != null) {
                sensorDataCopy[0] = sharmemBuffer.getFloat(20);
                sensorDataCopy[1] = sharmemBuffer.getFloat(24);
                sensorDataCopy[2] = sharmemBuffer.getFloat(28);
                sensorDataCopy[3] = sharmemBuffer.getFloat(16);
                sensorDataCopy[4] = sharmemBuffer.getFloat(4);
                sensorDataCopy[5] = sharmemBuffer.getFloat(8);
                sensorDataCopy[6] = sharmemBuffer.getFloat(12);
                sensorDataCopy[7] = sharmemBuffer.getFloat(60);
                sensorDataCopy[8] = sharmemBuffer.getFloat(64);
                sensorDataCopy[9] = sharmemBuffer.getFloat(68);
                sensorDataCopy[10] = sharmemBuffer.getFloat(56);
                sensorDataCopy[11] = sharmemBuffer.getFloat(44);
                sensorDataCopy[12] = sharmemBuffer.getFloat(48);
                sensorDataCopy[13] = sharmemBuffer.getFloat(52);
                sensorDataCopy[14] = sharmemBuffer.getFloat(532);
                sensorDataCopy[15] = sharmemBuffer.getFloat(536);
                sensorDataCopy[16] = sharmemBuffer.getFloat(540);
                sensorDataCopy[17] = sharmemBuffer.getFloat(528);
                sensorDataCopy[18] = sharmemBuffer.getFloat(516);
                sensorDataCopy[19] = sharmemBuffer.getFloat(520);
                sensorDataCopy[20] = sharmemBuffer.getFloat(524);
                sensorDataCopy[21] = sharmemBuffer.getFloat(572);
                sensorDataCopy[22] = sharmemBuffer.getFloat(576);
                sensorDataCopy[23] = sharmemBuffer.getFloat(580);
                sensorDataCopy[24] = sharmemBuffer.getFloat(568);
                sensorDataCopy[25] = sharmemBuffer.getFloat(556);
                sensorDataCopy[26] = sharmemBuffer.getFloat(560);
                sensorDataCopy[27] = sharmemBuffer.getFloat(564);
            }
        } else {
            float controller1FixAndState[] = getControllerFixedSensorState(0);
            System.arraycopy(controller1FixAndState, 0, sensorDataCopy, 0, controller1FixAndState.length);
            float controller1State[] = getControllerSensorState(0);
            System.arraycopy(controller1State, 0, sensorDataCopy, controller1FixAndState.length, controller1State.length);

            float controller2FixAndState[] = getControllerFixedSensorState(1);
            System.arraycopy(controller2FixAndState, 0, sensorDataCopy, controller1FixAndState.length + controller1State.length, controller2FixAndState.length);
            float controller2State[] = getControllerSensorState(1);
            System.arraycopy(controller2State, 0, sensorDataCopy, controller1FixAndState.length + controller1State.length + controller2FixAndState.length, controller2State.length);
        }
        return sensorDataCopy.clone();
    }

    /**
     * Requires a mapped buffer, shared memory enabled and a bound service; then it returns the
     * service's answer on support for motion data in shared memory. Any failed condition gives
     * false.
     */
    static boolean checkSharmemReady() {
        if (sharmemBuffer == null) {
            Log.d(TAG, "sharMemBuff is null ,don't support shareMem");
            return false;
        } else if (sharmemEnabled) {
            if (msCVService != null && msIsBinded) {
                boolean ret = false;

                try {
                    ret = msCVService.supportVelSharmem();
                    Log.d(TAG, "shareVelMemA ablity is " + ret);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return ret;
            }
        }
        Log.d(TAG, "Can not supportSharmem cause CvService not binded.");
        return false;
    }

    /**
     * Returns true only when the remote call succeeds. The motion readers store the result, so a
     * failure is retried on their next call.
     */
    private static boolean enableVelSharmem(boolean enable) {
        if (msCVService != null && msIsBinded) {
            try {
                msCVService.setIsWriteVelSharmemFlag(true);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return false;
        }
        Log.d(TAG, "Can not setIsWriteVelSharmemFlag cause CvService not binded.");
        return false;
    }


    /**
     * Unlike checkSharmemReady, this does not look at sharmemEnabled; it needs only a buffer and a
     * bound service.
     */
    public static boolean supportSharmem() {
        if (sharmemBuffer == null) {
            Log.d(TAG, "sharMemBuff is null ,don't support shareMem");
            return false;
        } else if (msCVService != null && msIsBinded) {
            boolean ret = false;

            try {
                ret = msCVService.supportSharmem();
                Log.d(TAG, "sharMemBuff ablity is " + ret);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return ret;
        } else {
            Log.d(TAG, "Can not supportSharmem cause CvService not binded.");
        }
        return false;
    }

    /**
     * Catches every Exception, so any failure of the remote call is only printed.
     */
    public static void setUnityVersion(String version) {
        if (msCVService != null && msIsBinded) {
            try {
                msCVService.setUnityVersion(version);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "Can not setUnityVersion cause CvService not binded.");
        }
    }

    /**
     * Returns null when the file is missing, cannot be opened, or cannot be mapped. Callers treat
     * a null result as no shared memory.
     */
    static MappedByteBuffer openSharmemFile() {
        File file = new File(SHARMEM_FILE_PATH);
        MappedByteBuffer sharebuffer = null;
        if (file.exists()) {
            RandomAccessFile memoryMappedFile = null;
            try {
                memoryMappedFile = new RandomAccessFile(SHARMEM_FILE_PATH, "r");
                Log.d(TAG, "shareMemoryMappedFile = " + memoryMappedFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                if (null != memoryMappedFile) {
                    // Maps the first sharmemSize bytes read-only. The buffer starts in big-endian
                    // order, so every getInt and getFloat above reads big-endian values.
                    sharebuffer = memoryMappedFile.getChannel().map(FileChannel.MapMode.READ_ONLY, 0,
                            sharmemSize);
                    Log.d(TAG, "shareMemoryMappedFile sharebuffer = " + sharebuffer);
                    // Closing the file does not invalidate the mapping; the buffer stays readable
                    // after this.
                    memoryMappedFile.close();
                    Log.d(TAG, "shareMemoryMappedFile.close()");
                } else {
                    Log.d(TAG, "memoryMappedFile is null");
                }
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    // Only the non-null branch can throw IOException, so the file object is never
                    // null here.
                    memoryMappedFile.close();
                } catch (IOException closeFailed) {
                    closeFailed.printStackTrace();
                }
            }
        } else {
            Log.d(TAG, "memoryFile is not exits!");
        }
        return sharebuffer;
    }


}
