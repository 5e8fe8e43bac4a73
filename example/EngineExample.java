/*
 * Drives the SDK's Android-side classes without the engine. It builds a VRActivity under
 * Robolectric and registers service objects with ServiceHost under the action, package and class
 * each client binds with. It then calls static entry points in a fixed order and prints each
 * answer through show. The single test method start owns the activity lifecycle and hands the live
 * activity to the helper sections, which all run between pause and destroy. Service connections,
 * broadcasts and handler messages are only queued when sent, so each section calls idle() before
 * reading state that depends on them. System properties are set and cleared inside the section
 * that needs them.
 */
import static host.ServiceHost.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Presentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.os.Parcel;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.brilerel.aosoperation.SysActivity;
import com.brilerel.vrlib.PresentationDisplay;
import com.brilerel.vrlib.PresentationManager;
import com.brilerel.vrlib.QuasavexSDK;
import com.brilerel.vrlib.VRResUtils;
import com.brilerel.vrlib.VerifyTool;
import com.prilevik.Country;
import com.prilevik.PvrXmlUtils;
import com.prilevik.pvrservice.TrackingData;
import com.prilevik.verify.VerifyService;
import com.quasavex.hummingbirdsvc.HbDeviceInfo;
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
import com.unity3d.player.AvrAPI;
import com.unity3d.player.ExternalDislay;
import com.unity3d.player.ExternalDislayForUE;
import com.unity3d.player.UnityPlayer;

import host.ServiceHost;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowSensor;

/**
 * The start. Android hosts the SDK here through Robolectric, and the headset's system services are
 * registered with it as Android would (stand-ins from stubs/, through the tests' host helper). The engine is not available, so
 * this example does the engine's part: it drives VRActivity and calls the SDK's static entry
 * points, printing what comes back. Messages to the engine, callbacks and native calls print
 * themselves. It is an example, not a test: run it with mvn -q -Pstart test.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineExample {
    /**
     * Robolectric's application for this run; settings, broadcasts, system services and service
     * binding in every section go through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every answer prints as "example: <what> -> <answer>" by string concatenation, so a null
     * answer prints as null and an array prints as its identity unless the caller wraps it in
     * Arrays.toString.
     */
    private static void show(String what, Object answer) {
        System.out.println("example: " + what + " -> " + answer);
    }

    /** A callback of the given interface that prints each call it gets. */
    @SuppressWarnings("unchecked")
    private static <T> T printing(Class<T> type) {
        // Builds a java.lang.reflect.Proxy for one interface. Calls of Object's own methods are
        // invoked on the interface's name string, so toString gives that name and hashCode is the
        // string's hash. Every other call prints the simple interface name, the method name and
        // the arguments, then returns null, so only interfaces whose methods return void or an
        // object type can be used here.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        // Invoking with the String as receiver works because Object's methods
                        // apply to any object; equals therefore compares its argument with the
                        // name string, never with the proxy itself.
                        return method.invoke(type.getName(), args);
                    }
                    System.out.println("callback " + type.getSimpleName() + "." + method.getName()
                            + Arrays.toString(args == null ? new Object[0] : args));
                    return null;
                });
    }

    /**
     * The runner only provides the Android runtime; nothing is asserted, and the method just
     * prints.
     */
    @Test
    public void start() {
        System.out.println("example: VRActivity create");
        // create().start() runs the first lifecycle steps but not resume, so nativePtr is read
        // before any resume-time work happens.
        ActivityController<VRActivity> activity = Robolectric.buildActivity(VRActivity.class).create().start();
        show("VRActivity nativePtr", activity.get().nativePtr);
        // The presentation display and the wifi_display_on setting are both in place before
        // resume, so whatever resume looks up already sees them; VRDataUtils.getWFDEnableStatus,
        // for one, reads this setting and gives 1 once it is set.
        int display = ServiceHost.addPresentationDisplay();
        Settings.Global.putInt(app.getContentResolver(), "wifi_display_on", 1);
        System.out.println("example: VRActivity resume with presentation display #" + display + " and wireless display on");
        // After resume, getLatestDialog returns the most recently created dialog, and describe
        // turns it into text or "none".
        activity.resume().visible();
        show("presentation shown", describe(ShadowDialog.getLatestDialog()));
        // The message is only queued here; idle() runs it before the dialog is read.
        VRActivity.mHandler.sendEmptyMessage(3);
        idle();
        show("after message 3, guardian dialog", describe(ShadowDialog.getLatestDialog()));
        show("key A while the guardian shows, consumed", activity.get().onKeyDown(KeyEvent.KEYCODE_BUTTON_A,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));
        // The dialog is captured before message 4, so the check after the dismiss message asks
        // this same object whether it still shows.
        Dialog guardian = ShadowDialog.getLatestDialog();
        VRActivity.mHandler.sendEmptyMessage(4);
        idle();
        show("after message 4, guardian dialog showing", guardian.isShowing());
        System.out.println("example: key press A (1001)");
        // Down and up are dispatched as a pair with 1001 as the raw key code, and the boolean each
        // returns is printed.
        show("dispatchKeyEvent down", activity.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 1001)));
        show("dispatchKeyEvent up", activity.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, 1001)));
        System.out.println("example: VRActivity pause");
        // The activity is only paused; the sections below still use it, and it is stopped and
        // destroyed at the end.
        activity.pause();

        // Each section registers its own service or sets its own properties and undoes its
        // bindings, listeners or properties before returning.
        controller();
        ble(activity.get());
        verify();
        system(activity.get());
        displays(activity.get());
        data(activity.get());

        System.out.println("example: VRActivity destroy");
        // stop() comes before destroy() to keep the lifecycle order from the paused state.
        activity.stop().destroy();
    }

    /**
     * Gives the simple class name plus showing or hidden, and for a Presentation also its display
     * id; a shown Presentation subclass on display 2, for example, gives "<name> showing on
     * display #2". A null dialog, when none has been created yet, gives "none".
     */
    private static String describe(Dialog dialog) {
        return dialog == null ? "none" : dialog.getClass().getSimpleName() + (dialog.isShowing() ? " showing" : " hidden")
                + (dialog instanceof Presentation ? " on display #" + ((Presentation) dialog).getDisplay().getDisplayId() : "");
    }

    private void displays(VRActivity activity) {
        System.out.println("example: presentation manager");
        // Constructing the manager is expected to open a presentation on the display added in
        // start, and the next line reports it.
        PresentationManager manager = new PresentationManager(activity);
        show("PresentationManager presentation", describe(ShadowDialog.getLatestDialog()));
        // The cast assumes the newest dialog is the manager's PresentationDisplay; any other
        // dialog type throws ClassCastException here.
        PresentationDisplay first = (PresentationDisplay) ShadowDialog.getLatestDialog();
        // Robolectric creates no surfaces, so the host reports the presentation surface's life.
        first.surfaceCreated(PresentationDisplay.mPresentationSurfaceView.getHolder());
        // A second display is added while the first presentation exists, and describe prints
        // whichever dialog is newest afterwards.
        int second = ServiceHost.addPresentationDisplay();
        show("display #" + second + " added, presentation", describe(ShadowDialog.getLatestDialog()));
        // The surface is reported destroyed before its display is removed, and idle() then lets
        // the display-removed notification reach listeners before the dialog is read.
        first.surfaceDestroyed(PresentationDisplay.mPresentationSurfaceView.getHolder());
        ShadowDisplayManager.removeDisplay(first.getDisplay().getDisplayId());
        idle();
        show("first display removed, presentation", describe(ShadowDialog.getLatestDialog()));
        // deinitialize comes last, so the final describe shows what is left once the manager has
        // torn down.
        manager.deinitialize();
        show("deinitialized, presentation", describe(ShadowDialog.getLatestDialog()));

        // The second display is still present and is reused for both external-display classes.
        Display display = app.getSystemService(DisplayManager.class).getDisplay(second);
        // Each external-display class is built, shown and dismissed once for each value of
        // pvr.config.43, so the content printed for "0" and "1" can be compared; each one is
        // dismissed before the next is made.
        for (String config : new String[] {"0", "1"}) {
            System.setProperty("pvr.config.43", config);
            // A new UnityPlayer each pass means the getParent() check below reflects only this
            // pass's ExternalDislay.
            UnityPlayer player = new UnityPlayer(activity);
            ExternalDislay external = new ExternalDislay(activity, display, player, false);
            external.show();
            // The content is inferred in order: a SurfaceView from getSurfaceView wins; otherwise
            // a player that has a parent means the player itself was placed; otherwise none.
            show("ExternalDislay with config 43 = " + config + ", content",
                    external.getSurfaceView() != null ? "SurfaceView" : player.getParent() != null ? "UnityPlayer" : "none");
            external.dismiss();
            ExternalDislayForUE forUE = new ExternalDislayForUE(activity, display, new FrameLayout(activity));
            forUE.show();
            show("ExternalDislayForUE with config 43 = " + config + ", content",
                    forUE.getSurfaceView() != null ? "SurfaceView" : "engine layout");
            forUE.dismiss();
        }
        // Cleared so the property does not reach later sections.
        System.clearProperty("pvr.config.43");
    }

    private void data(VRActivity activity) {
        System.out.println("example: data and utilities");
        // Each lookup passes the resource id with the matching type constant, and the id itself is
        // printed in the label.
        show("VRResUtils text " + VRResUtils.ResID.ID_LGP_PERMISSION_TOAST.ID_TEXT,
                VRResUtils.getStringValue(VRResUtils.ResID.ID_LGP_PERMISSION_TOAST.ID_TEXT, VRResUtils.TYPE_TEXT));
        // Colours print in hex through Integer.toHexString, so the alpha byte shows as well; -1,
        // for example, prints as ffffffff.
        show("VRResUtils colour " + VRResUtils.ResID.ID_LGP_MAIN_SCREEN.TEXT.ID_TEXTCOLOR, Integer.toHexString(
                VRResUtils.getIntValue(VRResUtils.ResID.ID_LGP_MAIN_SCREEN.TEXT.ID_TEXTCOLOR, VRResUtils.TYPE_COLOR)));
        show("VRResUtils size " + VRResUtils.ResID.ID_LGP_PERMISSION_TOAST.ID_TEXTSIZE,
                VRResUtils.getIntValue(VRResUtils.ResID.ID_LGP_PERMISSION_TOAST.ID_TEXTSIZE, VRResUtils.TYPE_TEXTSIZE));
        show("VRResUtils object config.lg_phone_main_screen.image",
                VRResUtils.getObjectArray("config.lg_phone_main_screen.image", VRResUtils.TYPE_OBJECT));

        try {
            // A temporary file gives the parser a real path, and deleteOnExit removes it when the
            // JVM ends.
            File xml = File.createTempFile("hidden-packages", ".xml");
            xml.deleteOnExit();
            // The XML holds one country, KR, with two hidden packages.
            Files.writeString(xml.toPath(), "<hidden-packages><country countryCode=\"KR\">"
                    + "<item packagename=\"com.example.store\"/><item packagename=\"com.example.news\"/>"
                    + "</country></hidden-packages>");
            HashMap<String, Country> countries = PvrXmlUtils.parseHiddenPackageConfigFile(xml.getPath());
            // get returns null when no KR entry was parsed, and getHiddenAppList would then throw
            // NullPointerException.
            show("PvrXmlUtils hidden packages in KR", countries.get("KR").getHiddenAppList());
        } catch (IOException e) {
            // IOException is checked, so it is rethrown unchecked to end the run with its original
            // cause.
            throw new UncheckedIOException(e);
        }

        // The setting is emptied first, so the value printed after initAtw shows what that call
        // left there.
        Settings.Secure.putString(app.getContentResolver(), "enabled_vr_listeners", "");
        show("AvrAPI.initAtw", AvrAPI.initAtw(activity, AvrAPI.MODE_NORMAL));
        show("enabled_vr_listeners", Settings.Secure.getString(app.getContentResolver(), "enabled_vr_listeners"));
        AvrAPI.setVrMode(activity, true);
        AvrAPI.setVrThread();
        show("AvrAPI.isAtwEnabled", AvrAPI.isAtwEnabled());
        show("QuasavexSDK.GetMainSensor", Arrays.toString(QuasavexSDK.GetMainSensor()));
        show("QuasavexSDK.GetMainSensorOrientation", Arrays.toString(QuasavexSDK.GetMainSensorOrientation()));

        // Rotation has four floats and position three, the same sizes PControllerTrackingData
        // passes to this constructor; type 2 and a zeroed 128-byte array fill the rest.
        TrackingData sent = new TrackingData(new float[] {0, 0, 0, 1}, new float[] {0.1f, 1.5f, -0.2f}, 2, new byte[128]);
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Reading must start at offset 0; without the rewind, createFromParcel would read from the
        // end of what was just written.
        parcel.setDataPosition(0);
        TrackingData received = TrackingData.CREATOR.createFromParcel(parcel);
        // The parcel is recycled only after the object has been rebuilt, because recycling
        // releases its data.
        parcel.recycle();
        show("TrackingData through a Parcel: rotation, position, type", Arrays.toString(received.getRotation())
                + ", " + Arrays.toString(received.getPosition()) + ", " + received.getType());

        // The device and every scan share one MAC address, and each scan's RSSI is passed to
        // updateExistDeviceRssi in turn; the printed value is what the device keeps after the
        // three updates.
        HbDeviceInfo device = new HbDeviceInfo();
        device.setDeviceMacAddress("AA:BB:CC:DD:EE:FF");
        for (int rssi : new int[] {-58, -61, -62}) {
            HbDeviceInfo scan = new HbDeviceInfo();
            scan.setDeviceMacAddress("AA:BB:CC:DD:EE:FF");
            scan.setDeviceRssi(rssi);
            device.updateExistDeviceRssi(scan);
        }
        show("HbDeviceInfo RSSI averaged over -58, -61, -62", device.getDeviceRssi());
    }

    private void controller() {
        System.out.println("example: controller service");
        CVControllerService service = new CVControllerService();
        // Service fields are filled before registering, so the bound client reads this state:
        // connection state 1 for controller 0, a seven-float sensor sample, a version string and
        // type 4.
        service.connectionState[0] = 1;
        service.sensor[0] = new float[] {0, 0, 0, 1, 0.1f, 1.2f, -0.3f};
        service.deviceVersion[0] = "CV2-1.4.2";
        service.type = 4;
        ServiceHost.register(ControllerClient.ACTION_CONTROLLER_SERVICE, ControllerClient.CONTROLLER_SERVICE_PACKAGE_NAME,
                ControllerClient.CONTROLLER_SERVICE_CLASS_NAME, service);
        // The activity manager's running-service list gets a ComponentName built from the same
        // package and class, for the two existence checks below.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(ControllerClient.CONTROLLER_SERVICE_PACKAGE_NAME,
                ControllerClient.CONTROLLER_SERVICE_CLASS_NAME);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));

        // Each callback holder gets a printing proxy, so any event it forwards shows in the
        // output.
        ControllerClient.registerBindCallback(printing(BindControllerCallback.class));
        CvStateCb.registerCVStateCallback(printing(CvStateCallback.class));
        CvOTACb.registerCVOTACallback(printing(CvOTACallback.class));
        ControllerClient.setGameObjectCallback("ControllerObject");
        show("ControllerClient.isControllerServiceExisted", ControllerClient.isControllerServiceExisted(app));
        show("ControllerClient.isServiceExisted", ControllerClient.isServiceExisted(app,
                ControllerClient.CONTROLLER_SERVICE_CLASS_NAME, ControllerClient.CONTROLLER_SERVICE_PACKAGE_NAME));
        // bindControllerService returns before the connection exists; idle() lets it complete, so
        // the state read next comes from the registered service.
        ControllerClient.bindControllerService(app);
        idle();
        show("ControllerClient.getControllerConnectionState(0)", ControllerClient.getControllerConnectionState(0));

        // Key 2 of controller 0 is pressed, polled twice, then released and polled once. Slots 10
        // to 12 of each result are printed as state, hold and click, so the three polls can be
        // compared.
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
        // The connection state is read again after unbind to show what the client reports without
        // a service.
        ControllerClient.unbindControllerService(app);
        show("ControllerClient.getControllerConnectionState(0) after unbind",
                ControllerClient.getControllerConnectionState(0));
    }

    private void ble(VRActivity activity) {
        System.out.println("example: BLE controller service");
        // A HummingBirdService built on the application is registered under the action and package
        // that HbClientActivity binds with.
        ServiceHost.register(HbClientActivity.ACTION_HB_SERVICE, HbClientActivity.HB_SERVICE_PACKAGE_NAME,
                HummingBirdService.class.getName(), new HummingBirdService(app));
        // The receiver starts before binding so the broadcasts below reach it, and it is stopped
        // only after unbind.
        HbClientReceiver.startReceiver(activity, "HbObject");
        HbStatusCb.registerHbStatusCallback(printing(HbStatusCallback.class));
        HbClientActivity.bindHbService(app);
        idle();
        // OTA progress 40 travels as an int extra named progress on the receiver's progress
        // action, and a disconnect broadcast follows; idle() after each lets the receiver run.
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
        // VerifyService is registered before bindVerifyService so the bind finds it; idle() then
        // completes the connection before verifyAPP is called.
        ServiceHost.register(VerifyTool.VERIFY_SERVCIE_ACTION, VerifyTool.VERIFY_SERVCIE_PKG,
                VerifyService.class.getName(), new VerifyService());
        VerifyTool tool = new VerifyTool();
        show("VerifyTool.bindVerifyService", tool.bindVerifyService(app, "VerifyObject"));
        idle();
        show("VerifyTool.verifyAPP", VerifyTool.verifyAPP(app, "example-app-id", "example-public-key"));
        tool.unbindVerifyService();
    }

    private void system(VRActivity activity) {
        System.out.println("example: system operations");
        // The audio device is initialised before the volume calls, and each change is followed by
        // a read, so set, up and down can be traced step by step.
        SysActivity.Pvr_InitAudioDevice(activity);
        SysActivity.Pvr_ChangeAudio(7);
        show("SysActivity.Pvr_GetAudionumber after Pvr_ChangeAudio(7)", SysActivity.Pvr_GetAudionumber());
        SysActivity.Pvr_UpAudio();
        show("SysActivity.Pvr_GetAudionumber after Pvr_UpAudio", SysActivity.Pvr_GetAudionumber());
        SysActivity.Pvr_DownAudio();
        show("SysActivity.Pvr_GetAudionumber after Pvr_DownAudio", SysActivity.Pvr_GetAudionumber());
        // The maximum is printed as well, so the level after Pvr_ChangeAudio(7) can be judged
        // against it.
        show("SysActivity.Pvr_GetMaxAudionumber", SysActivity.Pvr_GetMaxAudionumber());

        // Brightness is set and read three ways: a common value of 120, a screen value of 300, and
        // a window value of 128 checked on the window's screenBrightness attribute.
        show("SysActivity.Pvr_SetCommonBrightness(120)", SysActivity.Pvr_SetCommonBrightness(120, activity));
        show("SysActivity.Pvr_GetCommonBrightness", SysActivity.Pvr_GetCommonBrightness(activity));
        SysActivity.Pvr_SetScreen_Brightness(300, activity);
        show("SysActivity.Pvr_GetScreen_Brightness after 300", SysActivity.Pvr_GetScreen_Brightness(activity));
        SysActivity.Pvr_setAPPScreen_Brightness(activity, 128);
        show("window screenBrightness after 128", activity.getWindow().getAttributes().screenBrightness);
        SysActivity.setScreenBrightnessLevel(3, 5);
        show("SysActivity.getScreenBrightnessLevel", Arrays.toString(SysActivity.getScreenBrightnessLevel()));

        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The proximity sensor is added to the SensorManager before initPsensor, so a sensor
        // exists for it to register against.
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sensors).addSensor(proximity);
        SysActivity.initPsensor(activity);
        // One event with value 4.9 goes to every registered listener, and the state printed next
        // is what the listener made of it.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(proximity, new float[] {4.9f}).build());
        show("SysActivity.getPsensorState (sensor path)", SysActivity.getPsensorState());
        // The sensor listener is removed before the property is set, so the second initPsensor
        // starts with nothing registered.
        SysActivity.unregisterListener();
        System.setProperty("pvr.config.33", "1");
        SysActivity.initPsensor(activity);
        // The near broadcast is the action PSensorReceiver turns into pSensorstate 0; idle()
        // delivers it before the state is read.
        activity.sendBroadcast(new Intent("com.softwinner.vr.action.psensor_near"));
        idle();
        show("SysActivity.getPsensorState (receiver path, near)", SysActivity.getPsensorState());
        SysActivity.unregisterListener();
        System.clearProperty("pvr.config.33");

        show("SysActivity.getDeviceSN", SysActivity.getDeviceSN());
        // isLaunched is called twice in a row, so any change between the first call and a later
        // one shows in the output.
        show("SysActivity.isLaunched", SysActivity.isLaunched(activity));
        show("SysActivity.isLaunched again", SysActivity.isLaunched(activity));
    }
}
