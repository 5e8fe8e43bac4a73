import android.app.Application;
import android.view.KeyEvent;

import com.brilerel.aosoperation.SysActivity;
import com.brilerel.vrlib.VRResUtils;
import com.quasavex.picovrlib.cvcontrollerclient.ControllerClient;
import com.quasavex.vractivity.VRActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start. Android hosts the SDK here through Robolectric; the engine is not available, so this
 * example does the engine's part: it drives VRActivity and calls the SDK's static entry points,
 * printing what comes back. Messages to the engine and calls into the native stand-ins print
 * themselves. It is an example, not a test: run it with mvn -q -Pstart test.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineExample {

    private static void show(String what, Object answer) {
        System.out.println("example: " + what + " -> " + answer);
    }

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();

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

        ControllerClient.setGameObjectCallback("ControllerObject");
        show("ControllerClient.getControllerConnectionState(0) before bind",
                ControllerClient.getControllerConnectionState(0));

        SysActivity.Pvr_InitAudioDevice(activity.get());
        SysActivity.Pvr_ChangeAudio(7);
        show("SysActivity.Pvr_GetAudionumber", SysActivity.Pvr_GetAudionumber());
        show("SysActivity.Pvr_GetMaxAudionumber", SysActivity.Pvr_GetMaxAudionumber());

        show("VRResUtils.getLangString(boundary_text)", VRResUtils.getLangString("boundary_text"));
        show("VRResUtils.getColorRes(dialog_background)",
                Integer.toHexString(VRResUtils.getColorRes("dialog_background")));
        show("VRResUtils.getTextSize(dialog_size)", VRResUtils.getTextSize("dialog_size"));

        System.out.println("example: VRActivity destroy");
        activity.stop().destroy();
    }
}
