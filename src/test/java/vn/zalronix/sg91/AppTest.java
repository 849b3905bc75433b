/*
 * Checks the game activity's start-up and lifecycle wiring through the log lines and broadcasts
 * that Robolectric records: speech, service and native game start-up, the alarm broadcast on
 * resume and pause, the update screen's result 99 starting the game again, and a Facebook cancel
 * reaching only the SDK.
 */
package vn.zalronix.sg91;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.ViewGroup;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import vn.tormerex.game.sdk.SohaSDK;
import vn.tormerex.game.sdk.TestRig;
import vn.zalronix.sg91.update.UpdateEngineActivity;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Counts entries under tag whose message contains text; the exact counts asserted below rely
     * on the log starting empty in each test.
     */
    static int logs(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            n += item.msg.contains(text) ? 1 : 0;
        }
        return n;
    }

    static int alarm(int index) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // A negative index counts from the end, so -1 is the latest broadcast; it must be the
        // alarm action, and its alarm_extra is returned, or 0 if absent.
        Intent intent = sent.get(index < 0 ? sent.size() + index : index);
        assertEquals("com.belberio.storm.AlarmReceiver", intent.getAction());
        return intent.getIntExtra("alarm_extra", 0);
    }

    @Test
    public void startsThroughGameAppWithServiceSdkAndGame() {
        AppActivity activity = TestRig.startApp();
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApp);
        assertEquals(1, logs("SpeechUtility", "appid=sg91speech"));
        assertTrue(activity.m_bound);
        assertEquals(1, logs("cocos2d-x", "initNative"));
        assertEquals(1, logs("SpeechHelper", "ready"));
    }

    @Test
    public void resumeAndPauseBroadcastTheAlarm() {
        AppActivity activity = TestRig.startApp();
        // Start-up ends resumed with alarm_extra 1 in the latest broadcast; pausing sends 2.
        assertEquals(1, alarm(-1));
        new Instrumentation().callActivityOnPause(activity);
        assertEquals(2, alarm(-1));
    }

    @Test
    public void updateScreenAfterSplashThenResult99StartsTheGameAgain() {
        AppActivity activity = TestRig.startApp();
        ShadowActivity shadow = shadowOf(activity);
        TestRig.waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(UpdateEngineActivity.class.getName(), started.intent.getComponent().getClassName());

        // Building the update activity with the started intent runs it: it shows content and
        // finishes at once with result 99.
        Activity update = Robolectric.buildActivity(UpdateEngineActivity.class, started.intent).setup().get();
        assertTrue(((ViewGroup) update.findViewById(android.R.id.content)).getChildCount() > 0);
        assertTrue(update.isFinishing());
        assertEquals(99, shadowOf(update).getResultCode());

        // Handing 99 back initialises the native game a second time (two initNative lines), while
        // the speech helper stays at one ready.
        shadow.receiveResult(started.intent, 99, null);
        assertEquals(2, logs("cocos2d-x", "initNative"));
        assertEquals(1, logs("SpeechHelper", "ready"));

    }

    @Test
    public void cancelledResultReachesTheSdkOnly() {
        AppActivity activity = TestRig.startApp();
        final boolean[] cancelled = {false};
        LoginManager.getInstance().registerCallback(SohaSDK.callbackManager, new FacebookCallback<LoginResult>() {
            public void onSuccess(LoginResult result) {
            }

            public void onCancel() {
                cancelled[0] = true;
            }

            public void onError(FacebookException e) {
            }
        });
        // RESULT_CANCELED with Facebook's request code goes to SohaSDK.callbackManager and reaches
        // the registered callback's onCancel, without initialising the game again.
        activity.onActivityResult(CallbackManager.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled[0]);
        assertEquals(1, logs("cocos2d-x", "initNative"));
    }
}
