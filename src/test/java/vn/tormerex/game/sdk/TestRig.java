/*
 * Starts the app for Robolectric tests and pumps the main looper until a condition holds. startApp
 * clears SohaSDK.isInitedInfo, routes bindService to a real LocalService binder, and runs
 * AppActivity through its full start lifecycle. It then waits until the SDK reports its info
 * loaded. Tests drive the UI afterwards and use waitUntil for replies that arrive later.
 */
package vn.tormerex.game.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import example.gamesdk.ApiStandIn;
import vn.zalronix.sg91.AppActivity;
import vn.zalronix.sg91.LocalService;

/** Shared test host: the API stand-in up, then AppActivity started as the device would. */
public class TestRig {

    public static AppActivity startApp() {
        ApiStandIn.start();
        // Cleared first so that the wait below sees the flag set by this start, not one left over
        // from an earlier test in the same process.
        SohaSDK.isInitedInfo = false;
        // the device binds the real LocalService for BaseActivity's bindService
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, LocalService.class),
                new ComponentName(app, LocalService.class), Robolectric.setupService(LocalService.class).onBind(null));
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        waitUntil(() -> SohaSDK.isInitedInfo);
        return activity;
    }

    /** Runs the main looper until cond holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier cond) {
        long deadline = System.currentTimeMillis() + 10000;
        // The condition is tested before each idle, and each pass sleeps 10 ms so work posted from
        // other threads can arrive. A condition already true costs only the final idle.
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                // fail throws an AssertionError, which ends both the loop and the test.
                fail("timed out waiting");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle runs whatever the event that met the condition posted to the looper.
        idle();
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }
}
