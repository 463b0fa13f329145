package watch.presto.prestoandroidplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GestureServiceTest {
    /**
     * JUnit makes a new instance per test, so each test gets a host with cleared static lists.
     */
    private final AndroidHost host = new AndroidHost();

    // LocalBroadcastManager outlives a test: a GestureService left running would get the next test's broadcasts
    @After
    public void destroyGestureService() {
        if (host.gestureService != null) {
            host.gestureService.destroy();
        }
    }

    private AndroidHost launchedWithWatchAndBridge() {
        host.pairWatch();
        host.installBridge(AndroidHost.BRIDGE_CLASS);
        host.launch("Player");
        return host;
    }

    private List<Integer> bridgeGot() {
        List<Integer> whats = new ArrayList<Integer>();
        for (Message msg : host.bridge.received) {
            whats.add(msg.what);
        }
        return whats;
    }

    private Message lastToBridge() {
        return host.bridge.received.get(host.bridge.received.size() - 1);
    }

    @Test
    public void launchBindsAndRegistersWithBridge() {
        launchedWithWatchAndBridge();

        // Launch sends exactly one message: the registration, which carries the game's package
        // name.
        assertEquals(Arrays.asList(Constants.REGISTER_GESTURE_LISTENER), bridgeGot());
        assertEquals(host.activity.getPackageName(),
                lastToBridge().getData().getString("watch.presto.vrpackagename"));
        assertTrue(UnityPlayer.messages.isEmpty());
        assertThrows(IllegalArgumentException.class, () -> host.gestureService.get().onBind(new Intent()));
    }

    @Test
    public void noPairedWatchTellsGame() {
        host.installBridge(AndroidHost.BRIDGE_CLASS);
        host.launch("Player");

        assertEquals(Arrays.asList("Player.NoWatchPaired()"), UnityPlayer.messages);

        // Nothing is bound: hand and vibrate commands are dropped
        UnityBridge.updateHand(host.activity, true);
        UnityBridge.vibrateWatch(host.activity, "short");
        AndroidHost.idle();
        // Not even a registration: with no watch the bridge is never bound.
        assertTrue(host.bridge.received.isEmpty());
    }

    @Test
    public void noControllerAppTellsGame() {
        host.pairWatch();
        // No installBridge, so nothing answers GESTURE_BRIDGESVC_ACTION.
        host.launch("Player");

        assertEquals(Arrays.asList("Player.OnNoPrestoBridgeFound()"), UnityPlayer.messages);
    }

    @Test
    public void serviceUnderAnotherClassNameIsNotBound() {
        host.pairWatch();
        // The action resolves, but to a class other than BRIDGE_CLASS: no bind, and the game hears
        // nothing.
        host.installBridge("watch.presto.prestounitycontroller.OtherService");
        host.launch("Player");

        assertTrue(shadowOf(host.activity.getApplication()).getBoundServiceConnections().isEmpty());
        assertTrue(host.bridge.received.isEmpty());
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void gesturesReachGameObject() {
        launchedWithWatchAndBridge();

        host.gesture(Constants.SNAP_DETECTED, new Bundle());
        host.gesture(Constants.FLICK_DETECTED, new Bundle());
        host.gesture(Constants.FLIP_DETECTED, new Bundle());
        host.tilt(1f, 2f, 3f, 4f, 5f, 6f);
        // An unknown gesture action reaches no game method, so four messages are expected, not
        // five.
        host.gesture("unity.nudge.watch.unitygesture.WAVE_DETECTED", new Bundle());

        // FLIP maps to OnTwist; tilt sends its six floats joined by | in argument order, as
        // Float.toString writes them.
        assertEquals(Arrays.asList("Player.OnSnap()", "Player.OnFlick()", "Player.OnTwist()",
                "Player.OnTilt(1.0|2.0|3.0|4.0|5.0|6.0)"), UnityPlayer.messages);
    }

    @Test
    public void updateHandReachesBridge() {
        launchedWithWatchAndBridge();

        for (boolean left : new boolean[] {true, false}) {
            UnityBridge.updateHand(host.activity, left);
            AndroidHost.idle();

            assertEquals(Constants.UPDATE_WATCH_HAND, lastToBridge().what);
            // The default is !left, so a missing key fails for either hand.
            assertEquals(left, lastToBridge().getData().getBoolean(Constants.WATCH_ON_LEFT_HAND, !left));
        }
    }

    @Test
    public void vibrateWatchReachesBridge() {
        launchedWithWatchAndBridge();

        UnityBridge.vibrateWatch(host.activity, "short-long");
        AndroidHost.idle();

        assertEquals(Constants.VIBERATE_WATCH, lastToBridge().what);
        assertEquals("short-long", lastToBridge().getData().getString(Constants.VIBERATE_PATTERN_KEY));
    }

    @Test
    public void stopUnregistersAndStopsForwarding() {
        launchedWithWatchAndBridge();

        host.stop();
        // Robolectric calls onServiceDisconnected after unbindService, so registrations follow: not counted
        int unregister = bridgeGot().indexOf(Constants.UNREGISTER_GESTURE_LISTENER);
        // Index 1: the unregister comes straight after the launch's register.
        assertEquals(1, unregister);

        UnityBridge.updateHand(host.activity, true);
        AndroidHost.idle();
        assertEquals(-1, bridgeGot().indexOf(Constants.UPDATE_WATCH_HAND));
    }

    @Test
    public void bridgeDyingRebindsAndRegistersAgain() {
        launchedWithWatchAndBridge();

        // The only bound connection; calling onServiceDisconnected acts as the bridge's process
        // dying.
        shadowOf(host.activity.getApplication()).getBoundServiceConnections().get(0)
                .onServiceDisconnected(new ComponentName(AndroidHost.BRIDGE_PACKAGE, AndroidHost.BRIDGE_CLASS));
        AndroidHost.idle();

        // The rebind sends a second registration.
        assertEquals(Arrays.asList(Constants.REGISTER_GESTURE_LISTENER, Constants.REGISTER_GESTURE_LISTENER),
                bridgeGot());
    }
}
