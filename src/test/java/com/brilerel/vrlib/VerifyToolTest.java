/*
 * Checks VerifyTool, which binds to the verify service and sends an app ID and public key for
 * checking. It reports the outcome to the engine object named at bind time as printed
 * Obj.verifyAPPCallback(code) lines. Its service, handler and flags are static, so @Before clears
 * the bound service and the death flag before making a new VerifyTool. The handler's looper is
 * advanced by hand to drive the timeout and the rebind delay without real waiting.
 */
package com.brilerel.vrlib;

import static host.ServiceHost.idle;
import static host.ServiceHost.printed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.prilevik.verify.ICallback;
import com.prilevik.verify.IVerify;
import com.prilevik.verify.VerifyService;

import host.ServiceHost;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VerifyToolTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private VerifyTool tool;

    /** A verify service that never answers; it only records the apps it was asked about. */
    private static class SilentVerifyService extends IVerify.Stub {
        final List<String> asked = new ArrayList<>();

        @Override
        public void verifyAsync(String appID, String packageName, String publicKey, ICallback callback) {
            asked.add(appID);
        }
    }

    @Before
    public void noServiceBoundYet() throws Exception {
        // verifyService is private, so reflection sets it to null; otherwise a binding left from
        // an earlier test would still count.
        Field service = VerifyTool.class.getDeclaredField("verifyService");
        service.setAccessible(true);
        service.set(null, null);
        VerifyTool.iserDied = false;
        tool = new VerifyTool();
    }

    /**
     * Registers the service under VerifyTool's action and package and binds with the engine object
     * Obj. idle() then lets the connection arrive before the test goes on.
     */
    private void bind(IVerify.Stub service) {
        ServiceHost.register(VerifyTool.VERIFY_SERVCIE_ACTION, VerifyTool.VERIFY_SERVCIE_PKG, "VerifyService", service);
        assertTrue(tool.bindVerifyService(app, "Obj"));
        idle();
    }

    /**
     * Moves only the handler's looper forward; the cast to android.os.Handler is needed to reach
     * that looper.
     */
    private void advanceHandler(long seconds) {
        shadowOf(((android.os.Handler) VerifyTool.handler).getLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void theRefusalReachesTheEngine() {
        String out = printed(() -> {
            bind(new VerifyService());
            assertTrue(VerifyTool.verifyAPP(app, "app-id", "public-key"));
        });
        // A refusal is forwarded with the service's REFUSED code and the pending app ID is
        // cleared. Ten seconds later nothing more is printed, so the answer cancelled the timeout.
        assertEquals("Obj.BindVerifyServiceCallback()\nObj.verifyAPPCallback(" + VerifyService.REFUSED + ")\n", out);
        assertEquals(null, VerifyTool.myappID);
        assertEquals("", printed(() -> advanceHandler(10)));
    }

    @Test
    public void aMissingArgumentIsRejected() {
        bind(new VerifyService());
        String out = printed(() -> {
            // Either null argument makes verifyAPP return false at once, with no callback.
            assertFalse(VerifyTool.verifyAPP(app, null, "public-key"));
            assertFalse(VerifyTool.verifyAPP(app, "app-id", null));
            assertFalse(VerifyTool.verifyAPP(app, null, null));
        });
        assertEquals("", out);
    }

    @Test
    public void anAbsentServiceOrNoBindingIsReported() {
        // With no service registered, the bind fails and a request reports -2. After the service
        // is registered but not bound again, a request reports -3 instead.
        tool.bindVerifyService(app, "Obj");
        assertEquals("Obj.verifyAPPCallback(-2)\n",
                printed(() -> assertFalse(VerifyTool.verifyAPP(app, "app-id", "public-key"))));
        ServiceHost.register(VerifyTool.VERIFY_SERVCIE_ACTION, VerifyTool.VERIFY_SERVCIE_PKG, "VerifyService",
                new VerifyService());
        assertEquals("Obj.verifyAPPCallback(-3)\n",
                printed(() -> assertFalse(VerifyTool.verifyAPP(app, "app-id", "public-key"))));
    }

    @Test
    public void noAnswerWithinTheTimeoutSendsMinusFive() {
        // The silent service never answers. Nothing is printed after 9 seconds, and the next
        // second sends -5, so the timeout falls between 9 and 10 seconds.
        bind(new SilentVerifyService());
        String beforeTimeout = printed(() -> {
            assertTrue(VerifyTool.verifyAPP(app, "app-id", "public-key"));
            advanceHandler(9);
        });
        assertEquals("", beforeTimeout);
        assertEquals("Obj.verifyAPPCallback(-5)\n", printed(() -> advanceHandler(1)));
    }

    @Test
    public void aServiceThatDiesIsBoundAgainAndThePendingRequestResent() {
        SilentVerifyService service = new SilentVerifyService();
        bind(service);
        VerifyTool.verifyAPP(app, "app-id", "public-key");
        // Drops the connection directly. The tool marks the service dead, and after 5 seconds on
        // its handler plus idle() to finish rebinding, the same app ID has been asked twice: the
        // request before the drop and its resend.
        tool.serviceConnection.onServiceDisconnected(null);
        assertTrue(VerifyTool.iserDied);
        advanceHandler(5);
        idle();
        assertEquals(List.of("app-id", "app-id"), service.asked);
    }
}
