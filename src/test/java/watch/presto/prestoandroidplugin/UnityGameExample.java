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
        AndroidHost host = new AndroidHost();
        host.pairWatch();
        host.installBridge(AndroidHost.BRIDGE_CLASS);

        host.launch("Player");
        host.gesture(Constants.SNAP_DETECTED, new Bundle());
        host.gesture(Constants.FLICK_DETECTED, new Bundle());
        host.gesture(Constants.FLIP_DETECTED, new Bundle());
        Bundle tilt = new Bundle();
        tilt.putFloat(Constants.PREV_TILT_X_VALUE_KEY, 0.1f);
        tilt.putFloat(Constants.TILT_X_VALUE_KEY, 0.2f);
        tilt.putFloat(Constants.PREV_TILT_Y_VALUE_KEY, 0.3f);
        tilt.putFloat(Constants.TILT_Y_VALUE_KEY, 0.4f);
        tilt.putFloat(Constants.PREV_TILT_Z_VALUE_KEY, 0.5f);
        tilt.putFloat(Constants.TILT_Z_VALUE_KEY, 0.6f);
        host.gesture(Constants.TILT_DETECTED, tilt);

        UnityBridge.updateHand(host.activity, true);
        AndroidHost.idle();
        UnityBridge.vibrateWatch(host.activity, "short-long-short");
        AndroidHost.idle();
        host.stop();
    }
}
