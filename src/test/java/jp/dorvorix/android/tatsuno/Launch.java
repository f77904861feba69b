package jp.dorvorix.android.tatsuno;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app outside mvn test: the API stand-in, then TabiplaApplication and TopActivity under
 * Robolectric (LaunchApp), and writes a PNG of the top screen to the path given as the first argument.
 */
public class Launch {

    public static void main(String[] args) {
        System.setProperty("launch.out", args.length > 0 ? args[0] : "target/screenshot.png");
        stubserver.ApiServer.start();
        Result result = new JUnitCore().run(LaunchApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.out.println((result.getRunCount() - result.getFailureCount()) + " passed, "
                + result.getFailureCount() + " failed");
        System.out.println("screenshot: " + System.getProperty("launch.out"));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
