package com.belrovio.net;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Shared by the app's tests: the replacement server and waiting for answers that arrive on the main looper. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Starts the replacement server; call it before anything reads FMUrlConfigs. */
    public static void startServer() {
        try {
            replacement.Server.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not reached in 10 s");
    }
}
