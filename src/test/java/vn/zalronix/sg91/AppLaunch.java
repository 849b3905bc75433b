/*
 * Runs the app once as an entry point and asserts nothing.
 */
package vn.zalronix.sg91;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import vn.tormerex.game.sdk.TestRig;
import vn.zalronix.sg91.update.UpdateEngineActivity;

/**
 * Not a test: the README's start command (mvn -q test -Dtest=AppLaunch). Robolectric is the device
 * here: it starts AppActivity through GameApp with the API stand-in up, runs the update screen that
 * the splash opens, hands its result back, and prints the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {

    static {
        // Set in a static initializer, so log lines from the very start of the run reach standard
        // output.
        ShadowLog.stream = System.out;
    }

    @Test
    public void launch() {
        AppActivity activity = TestRig.startApp();
        ShadowActivity shadow = shadowOf(activity);
        // The splash does not start the update screen at once, so the test waits until it is
        // queued.
        TestRig.waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult update = shadow.getNextStartedActivityForResult();
        UpdateEngineActivity screen = Robolectric.buildActivity(UpdateEngineActivity.class, update.intent).setup().get();
        // Whatever result code the update screen set is handed back to AppActivity, with no data.
        shadow.receiveResult(update.intent, shadowOf(screen).getResultCode(), null);
        TestRig.idle();
    }
}
