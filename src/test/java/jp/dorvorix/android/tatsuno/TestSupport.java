package jp.dorvorix.android.tatsuno;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Lets the main looper run while Volley's network threads answer (its replies are posted to it). */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** Runs the main looper for the given time, so that requests that were sent are answered. */
    public static void pump(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Lets the answers to the requests that a test's screens sent arrive while that test runs: Volley
     * posts them to the main looper, which the next test would get otherwise.
     */
    public static void settle() throws InterruptedException {
        pump(100);
        waitFor(() -> !stubserver.ApiServer.busy());
        pump(100);
    }
}
