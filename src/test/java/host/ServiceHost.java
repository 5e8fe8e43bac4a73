/*
 * The application, package manager, display manager and main looper used here are those
 * Robolectric provides for the current test, so register has to run before the bind it answers.
 * The helpers only set up or observe that environment and keep no state of their own.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.hardware.display.DisplayManager;
import android.os.Looper;
import android.view.Display;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplayManager;

/**
 * What the host does for the tests: installs a service's package and routes its bind intent to
 * the binder, adds presentation displays, runs the main looper, and captures what the engine and the native stand-ins print.
 */
public final class ServiceHost {

    /**
     * Installs the package so that lookups by package name find it, then answers a bind for an
     * intent equal to this action plus package. A bind intent without the same setPackage does not
     * match and gets no binder.
     */
    public static void register(String action, String packageName, String className, IBinder binder) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setPackage(packageName), new ComponentName(packageName, className), binder);
    }

    /** Adds an external display that counts as a presentation display, and returns its id. */
    public static int addPresentationDisplay() {
        // The qualifier string gives the new display its size in dp, and TYPE_EXTERNAL marks it as
        // an external display.
        int id = ShadowDisplayManager.addDisplay("w640dp-h360dp", Display.TYPE_EXTERNAL);
        DisplayManager displays = RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class);
        // With FLAG_PRESENTATION set, the display is listed under DisplayManager's presentation
        // category, which is what the presentation code queries.
        shadowOf(displays.getDisplay(id)).setFlags(Display.FLAG_PRESENTATION);
        // Runs the display-added work posted to the main looper before the id is handed back.
        idle();
        return id;
    }

    public static void idle() {
        // The tests rely on posted work, such as service connections and handler messages,
        // happening only here; idle runs everything already due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the step and returns what it printed to standard output. */
    public static String printed(Runnable step) {
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stream flushes on every println, and the finally block restores standard output even
        // if the step throws. Only System.out is captured; anything written to System.err or the
        // Android log is not part of the result.
        System.setOut(new PrintStream(out, true));
        try {
            step.run();
        } finally {
            System.setOut(original);
        }
        return out.toString();
    }
}
