import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;

import com.brilerel.aosoperation.SysActivity;
import com.brilerel.vrlib.VRResUtils;
import com.prilevik.verify.VerifyService;
import com.brilerel.vrlib.VerifyTool;
import com.quasavex.picovrlib.cvcontrollerclient.BindControllerCallback;
import com.quasavex.picovrlib.cvcontrollerclient.ControllerClient;
import com.quasavex.picovrlib.cvcontrollerclient.CvOTACallback;
import com.quasavex.picovrlib.cvcontrollerclient.CvOTACb;
import com.quasavex.picovrlib.cvcontrollerclient.CvStateCallback;
import com.quasavex.picovrlib.cvcontrollerclient.CvStateCb;
import com.quasavex.picovrlib.cvcontrollerlib.CVControllerService;
import com.quasavex.picovrlib.hummingbird.HummingBirdService;
import com.quasavex.picovrlib.hummingbirdclient.HbClientActivity;
import com.quasavex.picovrlib.hummingbirdclient.HbClientReceiver;
import com.quasavex.picovrlib.hummingbirdclient.HbStatusCallback;
import com.quasavex.picovrlib.hummingbirdclient.HbStatusCb;
import com.quasavex.vractivity.VRActivity;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * The start. Android hosts the SDK here through Robolectric, and the headset's system services are
 * registered with it as Android would (stand-ins from stubs/). The engine is not available, so
 * this example does the engine's part: it drives VRActivity and calls the SDK's static entry
 * points, printing what comes back. Messages to the engine, callbacks and native calls print
 * themselves. It is an example, not a test: run it with mvn -q -Pstart test.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineExample {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void show(String what, Object answer) {
        System.out.println("example: " + what + " -> " + answer);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A callback of the given interface that prints each call it gets. */
    @SuppressWarnings("unchecked")
    private static <T> T printing(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(type.getName(), args);
                    }
                    System.out.println("callback " + type.getSimpleName() + "." + method.getName()
                            + Arrays.toString(args == null ? new Object[0] : args));
                    return null;
                });
    }

    /** Host part: the service's package is installed and its bind intent reaches the binder. */
    private void registerService(String action, String packageName, String className, IBinder binder) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent intent = new Intent(action).setPackage(packageName);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(packageName, className), binder);
    }

    @Test
    public void start() {
        System.out.println("example: VRActivity create");
        ActivityController<VRActivity> activity = Robolectric.buildActivity(VRActivity.class).create().start();
        show("VRActivity nativePtr", activity.get().nativePtr);
        System.out.println("example: VRActivity resume");
        activity.resume().visible();
        System.out.println("example: key press A (1001)");
        show("dispatchKeyEvent down", activity.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 1001)));
        show("dispatchKeyEvent up", activity.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, 1001)));
        System.out.println("example: VRActivity pause");
        activity.pause();

        controller();
        ble(activity.get());
        verify();
        system(activity.get());

        show("VRResUtils.getLangString(boundary_text)", VRResUtils.getLangString("boundary_text"));
        show("VRResUtils.getColorRes(dialog_background)",
                Integer.toHexString(VRResUtils.getColorRes("dialog_background")));
        show("VRResUtils.getTextSize(dialog_size)", VRResUtils.getTextSize("dialog_size"));

        System.out.println("example: VRActivity destroy");
        activity.stop().destroy();
    }

    private void controller() {
        System.out.println("example: controller service");
        CVControllerService service = new CVControllerService();
        service.connectionState[0] = 1;
        service.sensor[0] = new float[] {0, 0, 0, 1, 0.1f, 1.2f, -0.3f};
        service.deviceVersion[0] = "CV2-1.4.2";
        service.type = 4;
        registerService(ControllerClient.ACTION_CONTROLLER_SERVICE, ControllerClient.CONTROLLER_SERVICE_PACKAGE_NAME,
                ControllerClient.CONTROLLER_SERVICE_CLASS_NAME, service);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(ControllerClient.CONTROLLER_SERVICE_PACKAGE_NAME,
                ControllerClient.CONTROLLER_SERVICE_CLASS_NAME);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));

        ControllerClient.registerBindCallback(printing(BindControllerCallback.class));
        CvStateCb.registerCVStateCallback(printing(CvStateCallback.class));
        CvOTACb.registerCVOTACallback(printing(CvOTACallback.class));
        ControllerClient.setGameObjectCallback("ControllerObject");
        show("ControllerClient.isControllerServiceExisted", ControllerClient.isControllerServiceExisted(app));
        show("ControllerClient.isServiceExisted", ControllerClient.isServiceExisted(app,
                ControllerClient.CONTROLLER_SERVICE_CLASS_NAME, ControllerClient.CONTROLLER_SERVICE_PACKAGE_NAME));
        ControllerClient.bindControllerService(app);
        idle();
        show("ControllerClient.getControllerConnectionState(0)", ControllerClient.getControllerConnectionState(0));

        service.keys[0][2] = 1;
        int[] held = ControllerClient.getControllerKeyEventUnityExt(0);
        show("key 2 held: state, hold, click", held[10] + ", " + held[11] + ", " + held[12]);
        int[] stillHeld = ControllerClient.getControllerKeyEventUnityExt(0);
        show("key 2 still held: state, hold, click", stillHeld[10] + ", " + stillHeld[11] + ", " + stillHeld[12]);
        service.keys[0][2] = 0;
        int[] released = ControllerClient.getControllerKeyEventUnityExt(0);
        show("key 2 released: state, hold, click", released[10] + ", " + released[11] + ", " + released[12]);

        show("ControllerClient.getControllerSensorState(0)",
                Arrays.toString(ControllerClient.getControllerSensorState(0)));
        ControllerClient.getDeviceVersion(0);
        ControllerClient.startControllerThread(0, 1);
        ControllerClient.unbindControllerService(app);
        show("ControllerClient.getControllerConnectionState(0) after unbind",
                ControllerClient.getControllerConnectionState(0));
    }

    private void ble(VRActivity activity) {
        System.out.println("example: BLE controller service");
        registerService(HbClientActivity.ACTION_HB_SERVICE, HbClientActivity.HB_SERVICE_PACKAGE_NAME,
                HummingBirdService.class.getName(), new HummingBirdService(app));
        HbClientReceiver.startReceiver(activity, "HbObject");
        HbStatusCb.registerHbStatusCallback(printing(HbStatusCallback.class));
        HbClientActivity.bindHbService(app);
        idle();
        Intent progress = new Intent(HbClientReceiver.ACION_BLE_OTA_UPGRADE_PROGRES).putExtra("progress", 40);
        app.sendBroadcast(progress);
        idle();
        app.sendBroadcast(new Intent(HbClientReceiver.ACTION_HUMMINGBIRD_CONTROLLER_DEVICE_DISCONNECT));
        idle();
        HbClientActivity.unbindHbService(app);
        HbClientReceiver.stopReceiver(activity);
    }

    private void verify() {
        System.out.println("example: app verification");
        registerService(VerifyTool.VERIFY_SERVCIE_ACTION, VerifyTool.VERIFY_SERVCIE_PKG,
                VerifyService.class.getName(), new VerifyService());
        VerifyTool tool = new VerifyTool();
        show("VerifyTool.bindVerifyService", tool.bindVerifyService(app, "VerifyObject"));
        idle();
        show("VerifyTool.verifyAPP", VerifyTool.verifyAPP(app, "example-app-id", "example-public-key"));
        tool.unbindVerifyService();
    }

    private void system(VRActivity activity) {
        System.out.println("example: system operations");
        SysActivity.Pvr_InitAudioDevice(activity);
        SysActivity.Pvr_ChangeAudio(7);
        show("SysActivity.Pvr_GetAudionumber after Pvr_ChangeAudio(7)", SysActivity.Pvr_GetAudionumber());
        SysActivity.Pvr_UpAudio();
        show("SysActivity.Pvr_GetAudionumber after Pvr_UpAudio", SysActivity.Pvr_GetAudionumber());
        SysActivity.Pvr_DownAudio();
        show("SysActivity.Pvr_GetAudionumber after Pvr_DownAudio", SysActivity.Pvr_GetAudionumber());
        show("SysActivity.Pvr_GetMaxAudionumber", SysActivity.Pvr_GetMaxAudionumber());

        show("SysActivity.Pvr_SetCommonBrightness(120)", SysActivity.Pvr_SetCommonBrightness(120, activity));
        show("SysActivity.Pvr_GetCommonBrightness", SysActivity.Pvr_GetCommonBrightness(activity));
        SysActivity.Pvr_SetScreen_Brightness(300, activity);
        show("SysActivity.Pvr_GetScreen_Brightness after 300", SysActivity.Pvr_GetScreen_Brightness(activity));
        SysActivity.Pvr_setAPPScreen_Brightness(activity, 128);
        show("window screenBrightness after 128", activity.getWindow().getAttributes().screenBrightness);
        SysActivity.setScreenBrightnessLevel(3, 5);
        show("SysActivity.getScreenBrightnessLevel", Arrays.toString(SysActivity.getScreenBrightnessLevel()));

        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sensors).addSensor(proximity);
        SysActivity.initPsensor(activity);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(proximity, new float[] {4.9f}).build());
        show("SysActivity.getPsensorState (sensor path)", SysActivity.getPsensorState());
        SysActivity.unregisterListener();
        System.setProperty("pvr.config.33", "1");
        SysActivity.initPsensor(activity);
        activity.sendBroadcast(new Intent("com.softwinner.vr.action.psensor_near"));
        idle();
        show("SysActivity.getPsensorState (receiver path, near)", SysActivity.getPsensorState());
        SysActivity.unregisterListener();
        System.clearProperty("pvr.config.33");

        show("SysActivity.getDeviceSN", SysActivity.getDeviceSN());
        show("SysActivity.isLaunched", SysActivity.isLaunched(activity));
        show("SysActivity.isLaunched again", SysActivity.isLaunched(activity));
    }
}
