/*
 * Builds a Robolectric setup around one activity and one stub bridge service, both created when
 * the host is constructed. installBridge makes the controller action resolve to the bridge and
 * routes a bind of that component to the bridge's binder. launch starts GestureService through
 * UnityBridge, and gesture and tilt push data through the bridge. Work posted to the main looper
 * runs only in idle, so each step ends by calling it. Call pairWatch and installBridge before
 * launch, and call stop only after launch.
 */
package watch.presto.prestoandroidplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import watch.presto.prestounitycontroller.GestureBridgeService;

// The Android system's part that Robolectric doesn't do by itself, for the example and the tests:
// the game's activity, a paired watch, the controller app installed, and the started GestureService run.
class AndroidHost {
    static final String BRIDGE_PACKAGE = "watch.presto.prestounitycontroller";
    static final String BRIDGE_CLASS = BRIDGE_PACKAGE + ".GestureBridgeService";

    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final GestureBridgeService bridge = Robolectric.buildService(GestureBridgeService.class).create().get();
    ServiceController<GestureService> gestureService;

    AndroidHost() {
        // The stub message and node lists are static and outlive each host, so a new host starts
        // with both empty.
        UnityPlayer.messages.clear();
        Wearable.NodeApi.pairedNodes.clear();
    }

    void pairWatch() {
        Wearable.NodeApi.pairedNodes.add(new Node() { });
    }

    // The controller app answers GESTURE_BRIDGESVC_ACTION with a service of the given class name.
    void installBridge(String className) {
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = BRIDGE_PACKAGE;
        info.serviceInfo.name = className;
        // Lets a query for an implicit intent with this action find the given service class.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Constants.GESTURE_BRIDGESVC_ACTION), info);
        // A bindService to this component then receives the bridge's messenger binder.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(BRIDGE_PACKAGE, className), bridge.onBind(null));
    }

    void launch(String gameObj) {
        UnityBridge.launchService(activity, gameObj);
        // Robolectric records the intent given to startService but does not create the service, so
        // the service is built here from that intent.
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        gestureService = Robolectric.buildService(GestureService.class, started).create().startCommand(0, 1);
        idle();
    }

    void stop() {
        UnityBridge.stopService(activity);
        // This throws if launch never set gestureService.
        gestureService.destroy();
        idle();
    }

    void gesture(String gesture, Bundle values) {
        // Writes the gesture name into the caller's bundle, which tilt builds fresh for each call.
        values.putString(Constants.GESTURE_DETECTED_KEY, gesture);
        bridge.sendGesture(values);
        idle();
    }

    void tilt(float prevX, float x, float prevY, float y, float prevZ, float z) {
        Bundle values = new Bundle();
        values.putFloat(Constants.PREV_TILT_X_VALUE_KEY, prevX);
        values.putFloat(Constants.TILT_X_VALUE_KEY, x);
        values.putFloat(Constants.PREV_TILT_Y_VALUE_KEY, prevY);
        values.putFloat(Constants.TILT_Y_VALUE_KEY, y);
        values.putFloat(Constants.PREV_TILT_Z_VALUE_KEY, prevZ);
        values.putFloat(Constants.TILT_Z_VALUE_KEY, z);
        gesture(Constants.TILT_DETECTED, values);
    }

    static void idle() {
        // Runs queued main-looper work, such as the posted onConnected callbacks and messages
        // handed to a Messenger.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
