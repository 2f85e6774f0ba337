package com.landemex.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.landemex.aihotellib.model.NetAction;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import stub.server.StubServer;

/** Starts the backend stand-in in-process on a free port and points the app at it. */
public class StubServerRule extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() {
        // Each test starts logged out: these singletons outlive a test and hold the last one's
        // preferences and user.
        com.landemex.aihotellib.utils.AHSharedRefrence.SINGLETON = null;
        com.landemex.main.model.UserInfo.Companion.setMSingleTon(null);
        // Taps less than 500 ms of real time apart are dropped; the last test's taps don't count.
        com.landemex.aihotellib.utils.DoubleClickUtil.lastClickTime = 0;
        // A forced logout of an earlier test leaves its dialog marked as showing, which stops the next one.
        com.landemex.aihotellib.alert.LogoutConfirmDialog.isPublicShowing = false;
        // FileProvider keeps the folders of the first test that asked it; each test has folders of its own.
        org.robolectric.util.ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();
        // Port 0 lets the system pick a free port, so the URLs below have to be read back from the
        // started server.
        server = StubServer.start(0);
        NetAction.Companion.setBASE_URL(server.baseUrl());
        NetAction.Companion.setBASE_H5(server.h5Url());
    }

    @Override
    protected void after() {
        // Runs even when the test fails, so the next test can start its own server.
        server.stop();
    }

    /** Runs the main looper while OkHttp's threads answer, until the condition holds (at most 10 s). */
    public static void waitUntil(BooleanSupplier condition) {
        waitUntil(condition, Duration.ZERO, 10_000);
    }

    /**
     * Runs the main looper, its clock moving on by {@code step} each round (none: only what is due
     * now runs), until the condition holds or {@code limitMillis} of real time have passed.
     */
    public static void waitUntil(BooleanSupplier condition, Duration step, long limitMillis) {
        // The limit counts real time, because idleFor moves only the looper's own clock.
        long end = System.currentTimeMillis() + limitMillis;
        while (true) {
            // With a zero step, delayed posts never run, however long the loop waits.
            if (step.isZero()) shadowOf(Looper.getMainLooper()).idle();
            else shadowOf(Looper.getMainLooper()).idleFor(step);
            // The condition is checked before the time limit, so a condition met on the last round
            // still passes.
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                // Lets OkHttp's threads get real time to answer before the looper runs again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of leaving the loop.
                throw new AssertionError(e);
            }
        }
    }
}
