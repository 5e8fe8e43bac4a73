package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.robolectric.RuntimeEnvironment;

/**
 * What the host does for the tests: installs a service's package and routes its bind intent to
 * the binder, runs the main looper, and captures what the engine and the native stand-ins print.
 */
public final class ServiceHost {

    public static void register(String action, String packageName, String className, IBinder binder) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setPackage(packageName), new ComponentName(packageName, className), binder);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the step and returns what it printed to standard output. */
    public static String printed(Runnable step) {
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            step.run();
        } finally {
            System.setOut(original);
        }
        return out.toString();
    }
}
