package watch.presto.prestoandroidplugin;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Plays a Unity game's part: run with mvn -B -q test -Dtest=UnityGameExample.
// The stand-ins print what the game object and the controller app receive.
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {
    @Test
    public void playGame() {
        // Built here with no @After, so host.stop at the end is what destroys the gesture service.
        AndroidHost host = new AndroidHost();
        host.pairWatch();
        host.installBridge(AndroidHost.BRIDGE_CLASS);

        host.launch("Player");
        host.gesture(Constants.SNAP_DETECTED, new Bundle());
        host.gesture(Constants.FLICK_DETECTED, new Bundle());
        host.gesture(Constants.FLIP_DETECTED, new Bundle());
        host.tilt(0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f);

        UnityBridge.updateHand(host.activity, true);
        // Idling delivers each command to the controller app before the next is made.
        AndroidHost.idle();
        UnityBridge.vibrateWatch(host.activity, "short-long-short");
        AndroidHost.idle();
        host.stop();
    }
}
