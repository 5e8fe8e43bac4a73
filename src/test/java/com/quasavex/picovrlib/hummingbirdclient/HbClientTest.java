/*
 * Drives the hummingbird controller client under Robolectric. setUp routes the service's bind
 * intent to an in-process HummingBirdService, starts the broadcast receiver with the engine object
 * name "Obj", and registers a callback that logs every status event as text in status. Each test
 * then either binds through HbClientActivity or hands intents straight to a receiver instance. It
 * checks the lines printed for the engine, captured through printed, together with the callback
 * log. tearDown unbinds, stops the receiver and drains the main looper, so that a binding or
 * registered receiver does not carry into the next test.
 */
package com.quasavex.picovrlib.hummingbirdclient;

import static host.ServiceHost.idle;
import static host.ServiceHost.printed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.quasavex.picovrlib.hummingbird.HummingBirdService;

import host.ServiceHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HbClientTest {
    /**
     * JUnit builds a new instance for every test, so the service, the status log and the directly
     * called receiver start fresh each time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final HummingBirdService service = new HummingBirdService(app);
    private final List<String> status = new ArrayList<>();
    private final HbClientReceiver receiver = new HbClientReceiver();
    private Activity activity;

    @Before
    public void setUp() {
        // After this, a bind intent with exactly this action and package is answered with the
        // service object as its binder.
        ServiceHost.register(HbClientActivity.ACTION_HB_SERVICE, HbClientActivity.HB_SERVICE_PACKAGE_NAME,
                HummingBirdService.class.getName(), service);
        activity = Robolectric.setupActivity(Activity.class);
        // "Obj" is the object name the engine messages are addressed to, which is why the
        // assertions look for lines such as "Obj.setHbServiceBindState(1)".
        HbClientReceiver.startReceiver(activity, "Obj");
        // Each callback appends one readable entry, so whole sequences can be compared as text:
        // BleStateCallback(1) adds "state 1" and DeviceInfoCallback("AA:BB", -60) adds "AA:BB
        // -60".
        HbStatusCb.registerHbStatusCallback(new HbStatusCallback() {
            @Override public void BleStateCallback(int state) { status.add("state " + state); }
            @Override public void BleAutoConnectStateCallback(int state) { status.add("auto " + state); }
            @Override public void DeviceInfoCallback(String mac, int rssi) { status.add(mac + " " + rssi); }
            @Override public void ServiceStateCallback(int state) { status.add("service " + state); }
        });
    }

    @After
    public void tearDown() {
        HbClientActivity.unbindHbService(app);
        HbClientReceiver.stopReceiver(activity);
        // The unbind and the receiver removal only settle once the main looper runs.
        idle();
    }

    /**
     * Calls onReceive directly on a receiver that was never registered, so the intent is handled
     * synchronously and only what that handling prints is returned.
     */
    private String receive(Intent intent) {
        return printed(() -> receiver.onReceive(app, intent));
    }

    @Test
    public void bindConnectsTheControllerAndTellsTheEngine() {
        String out = printed(() -> {
            HbClientActivity.bindHbService(app);
            // The service connection is delivered through the main looper, so serviceBound and the
            // engine messages only appear after idle.
            idle();
        });
        assertTrue(HbClientActivity.serviceBound);
        // Binding alone is expected to connect the controller: the service reports state 1, and
        // the engine gets bind, connect and auto-connect states of 1 while the callback gets
        // "state 1".
        assertEquals(1, service.getConnectionState());
        assertTrue(out.contains("Obj.setHbServiceBindState(1)\n"));
        assertTrue(out.contains("Obj.setHbControllerConnectState(1)\n"));
        assertTrue(out.contains("Obj.setHbAutoConnectState(1)\n"));
        assertTrue(out.contains("[libUnityQuasaVex] HbClientActivity.ControllerBind()"));
        assertTrue(status.contains("state 1"));

        String disconnect = printed(() -> {
            // This one goes through sendBroadcast rather than receive, so it reaches the receiver
            // registered in setUp and is only handled when idle runs the looper.
            app.sendBroadcast(new Intent(HbClientReceiver.ACTION_HUMMINGBIRD_CONTROLLER_DEVICE_DISCONNECT));
            idle();
        });
        assertEquals(0, service.getConnectionState());
        assertTrue(disconnect.contains("Obj.setHbControllerConnectState(0)\n"));
    }

    @Test
    public void eachActionReachesTheEngineAndTheCallback() {
        // A timeout reports connect state 2 to the engine, yet the final log below shows it
        // arriving at the callback as "state 3".
        assertTrue(receive(new Intent(HbClientReceiver.ACTION_BLE_TIMEOUT)).contains("Obj.setHbControllerConnectState(2)"));
        // The two extras are joined with a colon for the engine, for example "AA:BB" and -60 give
        // "AA:BB:-60", while the callback gets them separately.
        Intent info = new Intent(HbClientReceiver.ACION_BLE_DEVICE_INFO).putExtra("DeviceMac", "AA:BB").putExtra("DeviceRssi", -60);
        assertTrue(receive(info).contains("Obj.setHbControllerMac(AA:BB:-60)"));
        assertTrue(receive(new Intent(HbClientReceiver.ACION_BLE_OTA_SUCCESS)).contains("Obj.setupdateSuccess()"));
        assertEquals(100, BleOTAInterface.otaProgress);
        // The extra is read under the key "erroCode". The code 7 is expected both in the printed
        // setOTAErroCode line and in BleOTAInterface.otaErroCode.
        String failed = receive(new Intent(HbClientReceiver.ACION_BLE_OTA_FAILED).putExtra("erroCode", 7));
        assertTrue(failed.contains("Obj.setupdateFailed()"));
        assertTrue(failed.contains("HbClientActivity.setOTAErroCode(7)"));
        assertEquals(7, BleOTAInterface.otaErroCode);
        String created = receive(new Intent(HbClientReceiver.ACTION_HUMMINGBIRD_CONTROLLER_SERVICE_CREATED));
        assertTrue(created.contains("Obj.callbackControllerServiceState(1)"));
        assertTrue(receive(new Intent(HbClientReceiver.ACION_BLE_HBSERVICE_UNBINDED)).contains("Obj.setHbServiceBindState(0)"));
        // Only the timeout, the device info and the service-created notice reach the callback, in
        // arrival order; the OTA and unbind notices go to the engine alone.
        assertEquals("[state 3, AA:BB -60, service 1]", status.toString());
    }

    @Test
    public void emptyObjectNameSendsNothingToTheEngine() {
        // With an empty object name every "Obj." line is suppressed, but the activity's own
        // ConnectStatus log line and the callback still fire.
        HbClientReceiver.unityObjectName = "";
        String out = receive(new Intent(HbClientReceiver.ACTION_BLEPICO_CONNECTED));
        assertFalse(out.contains("Obj."));
        assertTrue(out.contains("HbClientActivity.ConnectStatus(1)"));
        assertEquals("[state 1]", status.toString());
    }

    @Test
    public void privateObjectNameGoesToTheCallbackOnly() {
        // When the intent names "mPrivateUnityObjectName", nothing at all is printed, yet the
        // callback still receives the auto-connect state.
        Intent state = new Intent(HbClientReceiver.ACTION_HB_NOTIFY_AUTO_CONNECT_STATE)
                .putExtra("UnityObjName", "mPrivateUnityObjectName").putExtra("AutoConnectState", 1);
        assertEquals("", receive(state));
        assertEquals("[auto 1]", status.toString());
    }

    @Test
    public void unboundCallsAreIgnoredAndUnbindHappensOnce() {
        // Before any bind, the auto-connect request must not reach the service, which stays at 0.
        HbClientActivity.autoConnectHbController(5000, "Obj");
        assertEquals(0, service.getConnectionState());
        HbClientActivity.bindHbService(app);
        idle();
        // After the first unbind, a second unbind and a disconnect are expected to do nothing. The
        // service therefore keeps the connection state 1 that the bind gave it.
        HbClientActivity.unbindHbService(app);
        assertFalse(HbClientActivity.serviceBound);
        HbClientActivity.unbindHbService(app);
        HbClientActivity.disconnectHbController();
        assertEquals(1, service.getConnectionState());
    }
}
