/*
 * Static entry points called from Unity. Two of them start or stop the gesture service with
 * explicit intents, and two send local broadcasts that the running service turns into messages to
 * the bridge.
 */
package watch.presto.prestoandroidplugin;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class UnityBridge {
    public UnityBridge() {
    }

    public static void launchService(Activity activity, String gameObj) {
        Intent i = new Intent(activity, GestureService.class);
        // The service reads this name only on its first start.
        i.putExtra(Constants.GAME_OBJ_KEY, gameObj);

        activity.startService(i);
    }

    public static void stopService(Activity activity) {
        Intent i = new Intent(activity, GestureService.class);
        activity.stopService(i);
    }

    public static void updateHand(Activity activity, boolean watchOnLeftHand) {
        Intent intent = new Intent(Constants.UPDATE_WATCH_HAND_ACTION);

        intent.putExtra(Constants.WATCH_ON_LEFT_HAND_KEY, watchOnLeftHand);

        // Local broadcasts reach only receivers in this process. If the service has not registered
        // its receivers yet, or is not bound, the command is lost.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    public static void vibrateWatch(Activity activity, String pattern) {
        Intent i = new Intent(Constants.VIBERATE_WATCH_ACTION);
        i.putExtra(Constants.VIBERATE_PATTERN_KEY, pattern);

        LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
    }
}
