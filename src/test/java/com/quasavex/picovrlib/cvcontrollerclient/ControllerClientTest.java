/*
 * Checks ControllerClient, the static client that binds the controller service, relays its
 * feedback to the app and the engine, and turns raw key and touch values into events. @Before
 * registers a CVControllerService, whose keys, sensor and other arrays the tests set directly,
 * then binds and idles, so every test starts bound with engine object Obj. @After unbinds and
 * clears the shared memory and the state and OTA callbacks, which are static and would otherwise
 * leak into the next test. Engine messages appear as printed lines, and commands sent to the
 * service are checked in service.requests.
 */
package com.quasavex.picovrlib.cvcontrollerclient;

import static host.ServiceHost.idle;
import static host.ServiceHost.printed;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quasavex.picovrlib.cvcontrollerlib.CVControllerService;

import host.ServiceHost;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ControllerClientTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final CVControllerService service = new CVControllerService();
    /**
     * Records BindControllerCallback calls in order, e.g. "bind", "unbind" or "state 1,2".
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void bind() {
        ServiceHost.register(ControllerClient.ACTION_CONTROLLER_SERVICE, ControllerClient.CONTROLLER_SERVICE_PACKAGE_NAME,
                ControllerClient.CONTROLLER_SERVICE_CLASS_NAME, service);
        ControllerClient.registerBindCallback(new BindControllerCallback() {
            @Override public void bindSuccess() { events.add("bind"); }
            @Override public void unbindSuccess() { events.add("unbind"); }
            @Override public void controllerConnectStateChanged(int controller, int status) {
                events.add("state " + controller + "," + status);
            }
        });
        ControllerClient.setGameObjectCallback("Obj");
        ControllerClient.bindControllerService(app);
        idle();
    }

    @After
    public void unbind() {
        ControllerClient.unbindControllerService(app);
        idle();
        // The shared-memory fields are static and one test sets them directly, so they are reset
        // here.
        ControllerClient.sharmemEnabled = false;
        ControllerClient.sharmemBuffer = null;
        CvStateCb.registerCVStateCallback(null);
        CvOTACb.registerCVOTACallback(null);
    }

    /**
     * Polls controller 0's key array. The tests read fixed slots from it: 10 through 14 for key 2,
     * then 35, 65 and 66.
     */
    private int[] poll() {
        return ControllerClient.getControllerKeyEventUnityExt(0);
    }

    /** Polls with key 2 in the given state and returns its five bits: state, hold, click, long press, double click. */
    private int[] key2(int state) {
        // Only the state is written; hold, click, long press and double click come from how the
        // state changed since the previous poll.
        service.keys[0][2] = state;
        return java.util.Arrays.copyOfRange(poll(), 10, 15);
    }

    /** A callback of the given interface that records each call as its name and arguments. */
    @SuppressWarnings("unchecked")
    private static <T> T recording(Class<T> type, List<String> calls) {
        // Each call is stored as the method name followed by Arrays.toString of its arguments,
        // e.g. ControllerDeviceVersion[1, 1.4.2].
        return (T) java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> calls.add(method.getName() + java.util.Arrays.toString(args)));
    }

    /**
     * Writes controller 0's touch position and returns slot 65, the value the swipe tests check;
     * the tests pass (0, 0) to end each gesture.
     */
    private int swipe(int x, int y) {
        service.keys[0][0] = x;
        service.keys[0][1] = y;
        return poll()[65];
    }

    @Test
    public void bindingReachesTheServiceAndTellsTheAppAndEngine() {
        // The bind callback has fired and msIsBinded is set by the time idle() returns in @Before.
        assertTrue(ControllerClient.msIsBinded);
        assertEquals("bind", events.get(0));
        assertTrue(ControllerClient.isControllerServiceExisted(app));
        service.connectionState[1] = 1;
        assertEquals(1, ControllerClient.getControllerConnectionState(1));
        // Unbinding tells the engine with state 0. Afterwards connection queries answer -1 instead
        // of asking the service.
        assertEquals("Obj.setControllerServiceBindState(0)\n", printed(() -> {
            ControllerClient.unbindControllerService(app);
            idle();
        }));
        assertEquals(-1, ControllerClient.getControllerConnectionState(1));
    }

    @Test
    public void queriesAnswerThroughTheFeedbackRelay() {
        List<String> state = new ArrayList<>();
        CvStateCb.registerCVStateCallback(recording(CvStateCallback.class, state));
        service.deviceVersion[1] = "1.4.2";
        // One request delivers the version reply to the registered CvStateCallback, to the engine
        // object and to the log line.
        String out = printed(() -> ControllerClient.getDeviceVersion(1));
        assertEquals("[ControllerDeviceVersion[1, 1.4.2]]", state.toString());
        assertTrue(out.contains("Obj.controllerDeviceVersionCallback(1,1.4.2)"));
        assertTrue(out.contains("[libUnityQuasaVex] ControllerClient.ControllerDeviceVersion(1, 1.4.2)"));
    }

    @Test
    public void feedbackFanOutSendsTheEngineItsPayloads() {
        // The feedback methods are called directly. feedbackConnectStatus also reads the
        // controller's ability from the service, so the 3 from service.ability[1] appears in
        // setControllerAbility(1,3,2) beside the status. The app's bind callback also receives
        // "state 1,2".
        ControllerFeedbackCallback feedback = new ControllerFeedbackCallback(null);
        service.ability[1] = 3;
        String out = printed(() -> {
            feedback.feedbackConnectStatus(1, 2);
            feedback.feedbackControllerBlePacketLossRate(1, 0.5f);
            feedback.feedbackControllerControllerSn(0, null);
            feedback.feedbackControllerThreadStarted();
        });
        assertTrue(out.contains("Obj.setControllerStateChanged(1,2)\n"));
        assertTrue(out.contains("Obj.setControllerAbility(1,3,2)\n"));
        assertTrue(out.contains("Obj.ControllerBlePacketLossRate(1 ,0.5)\n"));
        assertTrue(out.contains("Obj.controllerSnCodeCallback(0,null)\n"));
        assertTrue(out.contains("Obj.controllerThreadStartedCallback()\n"));
        assertTrue(events.contains("state 1,2"));

        List<String> ota = new ArrayList<>();
        CvOTACb.registerCVOTACallback(recording(CvOTACallback.class, ota));
        // OTA progress and errors go only to the registered CvOTACallback; the engine receives
        // nothing.
        String otaOut = printed(() -> {
            feedback.feedbackControllerOTAProgress(0, 40, 1);
            feedback.feedbackStationOTAErroCode(7);
        });
        assertEquals("[ControllerOTAProgress[0, 40, 1], StationOTAErroCode[7]]", ota.toString());
        assertEquals("", otaOut);
    }

    @Test
    public void sensorStateComesFromTheService() {
        // With shared memory not enabled, the BySharmem read also returns the service's seven
        // values unchanged.
        service.sensor[0] = new float[] {0, 0, 0, 1, 0.1f, 1.2f, -0.3f};
        assertArrayEquals(service.sensor[0], ControllerClient.getControllerSensorState(0), 0f);
        assertArrayEquals(service.sensor[0], ControllerClient.getControllerSensorStateBySharmem(0), 0f);
    }

    @Test
    public void commandsReachTheService() {
        // Vibration reaches the service's request log, setMainController changes the index that is
        // read back, and starting the controller thread sends the engine
        // controllerThreadStartedCallback.
        ControllerClient.vibrateControllerStrength(0, 5);
        ControllerClient.setMainController(1);
        String out = printed(() -> ControllerClient.startControllerThread(0, 1));
        assertEquals(1, ControllerClient.getMainControllerIndex());
        assertTrue(service.requests.contains("vibrateControllerStrength(0, 5)"));
        assertTrue(out.contains("Obj.controllerThreadStartedCallback()"));
    }

    @Test
    public void keyEdgesGiveHoldThenClickAndLongPressAfter500ms() throws InterruptedException {
        // On press, key 2 gives state and hold. A quick release gives click and the last slot
        // together. After holding for 500 ms, the next poll gives long press instead of hold, and
        // the release after it gives click alone. Slot 35 stays 0 with 170 in keys[0][7] and turns
        // 1 at 171.
        assertArrayEquals(new int[] {1, 1, 0, 0, 0}, key2(1));
        assertArrayEquals(new int[] {0, 0, 1, 0, 1}, key2(0));

        key2(1);
        Thread.sleep(500);
        assertArrayEquals(new int[] {1, 0, 0, 1, 0}, key2(1));
        assertArrayEquals(new int[] {0, 0, 1, 0, 0}, key2(0));

        service.keys[0][7] = 170;
        assertEquals(0, poll()[35]);
        service.keys[0][7] = 171;
        assertEquals(1, poll()[35]);
    }

    @Test
    public void releaseSwipeUsesEitherDeltaAndTheRatioMagnitude() throws InterruptedException {
        // Each gesture starts at (100, 100). A move to (80, 140), dy 40 against dx -20, gives 4;
        // (130, 105) gives 1 and (100, 70) gives 3. A 5-unit move on both axes gives 0, and so
        // does a 40-unit move made after 271 ms.
        swipe(100, 100);
        swipe(80, 140);
        assertEquals(4, swipe(0, 0));
        swipe(100, 100);
        swipe(130, 105);
        assertEquals(1, swipe(0, 0));
        swipe(100, 100);
        swipe(100, 70);
        assertEquals(3, swipe(0, 0));
        swipe(100, 100);
        swipe(105, 105);
        assertEquals(0, swipe(0, 0));
        swipe(100, 100);
        Thread.sleep(271);
        swipe(60, 100);
        assertEquals(0, swipe(0, 0));
    }

    @Test
    public void edgeSwipeReportsOnQuickLiftAndRepeatsWhileHeld() throws InterruptedException {
        // Touching at (128, 240) returns 0, and a quick return to (128, 128) returns 4. Over 34
        // polls held at x 10, the returned values add up to 2. After a 501 ms wait, returning to
        // the centre gives 0.
        assertEquals(0, ControllerClient.getControllerSwipeEvent(128, 240, 0));
        assertEquals(4, ControllerClient.getControllerSwipeEvent(128, 128, 0));
        int repeats = 0;
        for (int i = 0; i < 34; i++) {
            repeats += ControllerClient.getControllerSwipeEvent(10, 128, 0);
        }
        assertEquals(2, repeats);
        Thread.sleep(501);
        assertEquals(0, ControllerClient.getControllerSwipeEvent(128, 128, 0));
    }

    @Test
    public void touchRegionFollowsItsBoundaries() {
        // keys[0][4] at 1 turns region reporting on. Along y 82, x 82 gives 2, 83 gives 3 and 172
        // gives 1. The centre (127, 127) and (10, 10) give 0, and x 256 gives 0 while x 255 still
        // counts. With keys[0][4] back at 0, the region is 0.
        service.keys[0][4] = 1;
        int[][] cases = {{172, 82, 1}, {255, 172, 1}, {82, 82, 2}, {0, 172, 2}, {83, 82, 3},
                {172, 0, 3}, {82, 172, 2}, {100, 255, 4}, {127, 127, 0}, {10, 10, 0}, {256, 100, 0}};
        for (int[] c : cases) {
            service.keys[0][0] = c[0];
            service.keys[0][1] = c[1];
            assertEquals(c[0] + "," + c[1], c[2], poll()[66]);
        }
        service.keys[0][4] = 0;
        assertEquals(0, poll()[66]);
    }

    @Test
    public void sharedMemoryOffsetsForBothControllers() throws Exception {
        // Builds a 1024-byte file with one 512-byte block per controller, at offsets 0 and 512.
        // Each block holds seven floats from offset 4, ints at 72, 104 and 108, and a float at
        // 216. Every value is offset by its block base, so a read shows which controller it came
        // from. ByteBuffer.allocate writes big-endian, the same order the mapped buffer reads by
        // default.
        File file = File.createTempFile("CtrlShareMem", null);
        file.deleteOnExit();
        ByteBuffer data = ByteBuffer.allocate(1024);
        for (int base : new int[] {0, 512}) {
            for (int i = 0; i < 7; i++) {
                data.putFloat(base + 4 + 4 * i, base + i + 1);
            }
            data.putInt(base + 72, base + 9);
            data.putInt(base + 104, base + 10);
            data.putInt(base + 108, base + 11);
            data.putFloat(base + 216, base + 0.5f);
        }
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.write(data.array());
            // A mapped buffer stays usable after its channel is closed, so the try block may close
            // the file.
            ControllerClient.sharmemBuffer = out.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, 1024);
        }
        ControllerClient.sharmemEnabled = true;
        ControllerClient.imuSharmemEnabled = true;

        // The seven floats come back reordered: stored 1 to 7 return as 5, 6, 7, 4, then 1, 2, 3,
        // that is slots 4 to 6, slot 3, then slots 0 to 2. Status comes from offset 72, key slot 0
        // from 108, key slot 1 from 104 and acceleration from 216; for controller 1 these read
        // 521, 522 and 512.5.
        assertArrayEquals(new float[] {5, 6, 7, 4, 1, 2, 3}, ControllerClient.getControllerFixedSensorState(0), 0f);
        assertArrayEquals(new float[] {517, 518, 519, 516, 513, 514, 515},
                ControllerClient.getControllerFixedSensorState(1), 0f);
        assertEquals(521, ControllerClient.getControllerSensorStatusBySharmem(1));
        assertEquals(11, ControllerClient.getControllerKeyEvent(0)[0]);
        assertEquals(522, ControllerClient.getControllerKeyEvent(1)[1]);
        assertEquals(512.5f, ControllerClient.getControllerAcceleration(1)[0], 0f);
        // The reads above also leave setIsWriteVelSharmemFlag(true) in the service's requests.
        assertTrue(service.requests.contains("setIsWriteVelSharmemFlag(true)"));

        // Without a buffer the shared-memory status read gives -1, even though sharmemEnabled is
        // still true.
        ControllerClient.sharmemBuffer = null;
        assertEquals(-1, ControllerClient.getControllerSensorStatusBySharmem(0));
    }

    @Test
    public void unboundCallsGiveTheirDefaults() {
        // Once unbound, each query returns its default without a service: -1 for the main index, 0
        // for ability, seven zero floats, a one-element prediction, null quality and a 15-slot
        // touch array, while getType gives 3.
        ControllerClient.unbindControllerService(app);
        assertFalse(ControllerClient.msIsBinded);
        assertEquals(-1, ControllerClient.getMainControllerIndex());
        assertEquals(0, ControllerClient.getControllerAbility(0));
        assertArrayEquals(new float[7], ControllerClient.getControllerSensorState(0), 0f);
        assertArrayEquals(new float[] {0f}, ControllerClient.getControllerSensorDataPredict(0, null, 0), 0f);
        assertNull(ControllerClient.getControllerImuDataQuality(0));
        assertEquals(0, ControllerClient.getControllerType());
        assertEquals(3, ControllerClient.getType());
        assertEquals(15, ControllerClient.getControllerTouchEvent(0).length);
    }
}
