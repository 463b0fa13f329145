/*
 * Runs as a started Android service that links a Unity game to a separate gesture bridge service,
 * found by intent action, and forwards detected gestures into Unity. onStartCommand stores the
 * target game object name, connects a GoogleApiClient and registers two local broadcast receivers.
 * Once the client connects, onConnected checks for paired nodes and calls doBindService, which
 * either tells Unity no watch is paired or resolves and binds the bridge. After binding, the
 * service registers over a Messenger. Gestures come back through IncomingHandler, while hand and
 * vibration commands from UnityBridge broadcasts go out on the same Messenger.
 */
package watch.presto.prestoandroidplugin;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class GestureService extends Service implements GoogleApiClient.ConnectionCallbacks {

    private static final String TAG = "GestureService";
    private GoogleApiClient apiClient;
    /**
     * Reply channel placed in every outgoing message's replyTo, and its handler receives gestures.
     * It is null until doBindService and is reset to null on unbind or disconnect.
     */
    private Messenger messengerFromService = null;
    /**
     * Channel to the bridge, set only in onServiceConnected. The receivers drop commands while it
     * is null.
     */
    private Messenger messengerToService = null;
    /**
     * True between onServiceConnected and an unbind or disconnect. It stops onConnected from
     * binding a second time and stops doUnbindService from unbinding when nothing is bound.
     */
    private boolean isBound =false;
    private ServiceConnection serviceConnection = null;
    private BroadcastReceiver updateHandReceiver;
    private BroadcastReceiver viberateCmdReceiver;
    /**
     * Result of the last connected-nodes query. doBindService reads it to choose between the
     * NoWatchPaired path and binding.
     */
    boolean watchFound = false;

    /**
     * Name of the Unity game object that every UnitySendMessage call targets. It is taken from the
     * first start intent only.
     */
    private String gameObj;


    public GestureService() {
        super();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients start this service through UnityBridge with startService. Any attempt to bind to
        // it ends in an exception.
        throw new IllegalArgumentException("GestureService is not a bound service");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Later starts with a different object name are ignored. With START_REDELIVER_INTENT, a
        // restarted service gets the last intent again, so the name is restored.
        if(gameObj == null) {
            gameObj = intent.getStringExtra(Constants.GAME_OBJ_KEY);
        }

        // The null checks make repeated start commands idempotent, leaving one client and one
        // receiver of each kind per service instance.
        if(apiClient == null) {
            Log.d(TAG, "about to create api client");
            apiClient = new GoogleApiClient.Builder(this)
                    .addApi(Wearable.API)
                    .addConnectionCallbacks(this)
                    .build();
            Log.d(TAG, "api client created:" + apiClient.toString());
            // connect is asynchronous, and onConnected continues the setup once the client is
            // connected.
            apiClient.connect();
        }

        if(updateHandReceiver == null) {
            updateHandReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean watchOnLeftHand = intent.getBooleanExtra(Constants.WATCH_ON_LEFT_HAND_KEY, false);
                    Log.d(TAG, "Got broadcast message to use left hand:" + watchOnLeftHand);

                    Message msg = Message.obtain(null,Constants.UPDATE_WATCH_HAND);
                    msg.replyTo = messengerFromService;
                    Bundle bd = new Bundle();
                    bd.putBoolean(Constants.WATCH_ON_LEFT_HAND, watchOnLeftHand );
                    msg.setData(bd);
                    // The message is built before this check, so a command that arrives before the
                    // bridge is bound is dropped.
                    if (messengerToService == null) {
                        return;
                    }
                    try {
                        messengerToService.send(msg);
                    } catch (RemoteException re) {
                        Log.e("Failed sending hand", re.getMessage());
                    }
                }
            };

            LocalBroadcastManager.getInstance(this).registerReceiver(updateHandReceiver,
                    new IntentFilter(Constants.UPDATE_WATCH_HAND_ACTION));
        }

        if(viberateCmdReceiver == null) {
            viberateCmdReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String pattern = intent.getStringExtra(Constants.VIBERATE_PATTERN_KEY);
                    Log.d(TAG, "Got broadcast message to viberate. Pattern:" + pattern);

                    Message msg = Message.obtain(null,Constants.VIBERATE_WATCH);
                    msg.replyTo = messengerFromService;
                    Bundle bd = new Bundle();
                    bd.putString(Constants.VIBERATE_PATTERN_KEY, pattern);
                    msg.setData(bd);
                    if (messengerToService == null) {
                        return;
                    }
                    try {
                        messengerToService.send(msg);
                    } catch (RemoteException re) {
                        Log.e("Failed sending hand", re.getMessage());
                    }
                }
            };

            LocalBroadcastManager.getInstance(this).registerReceiver(viberateCmdReceiver,
                    new IntentFilter(Constants.VIBERATE_WATCH_ACTION));
        }


        // Asks the system to restart the service after it is killed and to redeliver the last
        // start intent, which carries the game object name.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the receiver registrations made in onStartCommand.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateHandReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(viberateCmdReceiver);

        // Sends the unregister message before unbinding so the bridge stops sending gestures.
        doUnbindService();
    }



    // ----- UTIL Methods -----

    @Override
    public void onConnected(Bundle bundle) {
        // Runs on each connection of the client. The node query is asynchronous, so binding waits
        // for its result.
        Wearable.NodeApi.getConnectedNodes(apiClient).setResultCallback(
                new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                    @Override
                    public void onResult(NodeApi.GetConnectedNodesResult result) {
                        final List<Node> list = result.getNodes();

                        Log.e(TAG, "Unity nodes size:" + list.size());

                        // Zero connected nodes means no watch. Any count of one or more counts as
                        // found, so two nodes also set the flag to true.
                        if(list.size() < 1) {
                            Log.d(TAG, "Unity: no watch found");
                            watchFound = false;
                        } else {
                            Log.d(TAG, "Unity: at least one watch found");
                            watchFound = true;
                        }

                        // Skips binding when already bound, for example after the client
                        // reconnects, though watchFound is still refreshed.
                        if(!isBound) {
                            doBindService();
                        }
                    }
                }
        );
    }


    @Override
    public void onConnectionSuspended(int i) {

    }

    private void doBindService() {
        if (messengerFromService == null) {
            // Handler() with no arguments uses the Looper of the calling thread, so gesture
            // callbacks run on that thread.
            messengerFromService = new Messenger (new IncomingHandler());
        }

        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                public void onServiceConnected(ComponentName className, IBinder service) {
                    // Wraps the bridge's binder so messages can be sent to it. The bridge replies
                    // on messengerFromService.
                    messengerToService = new Messenger (service);
                    isBound = true;

                    Log.d(TAG, "Bound to GestureService");
                    try {
                        Message msg = Message.obtain(null, Constants.REGISTER_GESTURE_LISTENER);
                        msg.replyTo = messengerFromService;

                        Bundle bd = new Bundle();
                        // Identifies this app to the bridge by package name when registering.
                        bd.putString("watch.presto.vrpackagename", getPackageName());
                        msg.setData(bd);

                        messengerToService.send(msg);
                    }
                    catch (RemoteException e) {
                        // A failure to register becomes an unchecked exception and is not retried.
                        throw new IllegalStateException("Failed to register as a listener to GestureService");
                    }
                }

                public void onServiceDisconnected(ComponentName className) {
                    Log.d(TAG, "GestureService disconncted unexpectedly");
                    // Clears all connection state so that doBindService builds a fresh Messenger
                    // and ServiceConnection. It then tries to rebind using the last known
                    // watchFound value.
                    messengerToService = null;
                    serviceConnection = null;
                    messengerFromService = null;
                    isBound = false;

                    doBindService();
                }
            };
        }

        // Binding happens only when a watch was found. Otherwise Unity receives NoWatchPaired with
        // an empty argument and nothing is bound.
        if(!watchFound) {
            Log.d(TAG, "Sending no_watch message to unity");
            UnityPlayer.UnitySendMessage(gameObj, "NoWatchPaired","");
        } else {
            Intent intent = new Intent(Constants.GESTURE_BRIDGESVC_ACTION);

            // Finds every installed service that declares the bridge action. Zero matches reports
            // OnNoPrestoBridgeFound to Unity and stops. More than one match only logs a warning,
            // and the first match is used.
            List<ResolveInfo> matches = getPackageManager().queryIntentServices(intent,
                                                                                PackageManager.GET_META_DATA);

            Log.d(TAG, "Found services:" + matches.size());


            if(matches.size() <1 ) {
                Log.e(TAG, "Sending no bridge found method to Unity");
                UnityPlayer.UnitySendMessage(gameObj, "OnNoPrestoBridgeFound","");
                return;
            } else if (matches.size() > 1) {
                Log.w(TAG, "more than one service found for gesture-bridge-action!!!");
            }

            ResolveInfo first = matches.get(0);

            //use the gesturebridge service in the given app
            if(first.serviceInfo.name.matches("watch.presto.prestounitycontroller.GestureBridgeService")) {
                intent.setComponent(new ComponentName(first.serviceInfo.packageName, first.serviceInfo.name));

                // BIND_AUTO_CREATE starts the bridge if needed. bindService returns whether
                // binding was started, and onServiceConnected fires later.
                Log.d(TAG, "Binding to GestureService. Success:" + bindService (intent, serviceConnection, Context.BIND_AUTO_CREATE));
            } else {
                Log.w(TAG, "FAILED TO FIND GESTURE BRIDGE SERVICE TO BIND TO");
            }
        }
    }

    private void doUnbindService() {
        Log.d(TAG, "in doUnbindService:");
        // unbindService throws IllegalArgumentException for a connection that is not bound, so
        // unbinding is skipped unless onServiceConnected has run.
        if (!isBound) {
            Log.d(TAG, "Not bound to Gesture service, ignoring unbind request");
            return;
        }

        // If we have received the service, and hence registered with it, then now is the time to unregister.
        if (messengerToService != null) {
            try {
                Message msg = Message.obtain(null, Constants.UNREGISTER_GESTURE_LISTENER);
                msg.replyTo = messengerFromService;
                messengerToService.send(msg);
            }
            catch (RemoteException e) {
                // There is nothing special we need to do if the service has crashed.
            }
        }
        // Detach our existing connection.
        Log.d(TAG, "In doUnbindService. Sent Unregister message");
        unbindService(serviceConnection);
        isBound = false;
        Log.d(TAG, "In doUnbindService. unbindService called");

        // Resetting these fields lets a later doBindService create a fresh connection and reply
        // channel.
        messengerToService = null;
        serviceConnection = null;
        messengerFromService = null;
    }

    // ---- Inner classes ----

    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // As a non-static inner class, this handler reads gameObj from the enclosing service.
            // Only GESTURE_FOUND is handled, and other codes fall through the switch.
            switch (msg.what) {
                case Constants.GESTURE_FOUND: {
                        Bundle bd = msg.getData();
                        // The gesture string is compared against the identifiers in Constants. A
                        // null or unmatched value reaches the warning branch.
                        String gesture = bd.getString(Constants.GESTURE_DETECTED_KEY);

                        if(Constants.SNAP_DETECTED.equals(gesture)) {
                            Log.d(TAG, "Sending snap message to unity");
                            UnityPlayer.UnitySendMessage(gameObj, "OnSnap","");
                        } else if (Constants.FLICK_DETECTED.equals(gesture)) {
                            Log.d(TAG, "Sending flick message to unity");
                            UnityPlayer.UnitySendMessage(gameObj, "OnFlick","");
                        } else if (Constants.FLIP_DETECTED.equals(gesture)) {
                            // A flip is reported to Unity as OnTwist.
                            Log.d(TAG, "Sending twist message to unity");
                            UnityPlayer.UnitySendMessage(gameObj, "OnTwist","");
                        } else if (Constants.TILT_DETECTED.equals(gesture)) {
                            // A missing key reads as 0.0f, which is the Bundle default for
                            // getFloat.
                            float x = msg.getData().getFloat(Constants.TILT_X_VALUE_KEY);
                            float y = msg.getData().getFloat(Constants.TILT_Y_VALUE_KEY);
                            float z = msg.getData().getFloat(Constants.TILT_Z_VALUE_KEY);

                            float prevX = msg.getData().getFloat(Constants.PREV_TILT_X_VALUE_KEY);
                            float prevY = msg.getData().getFloat(Constants.PREV_TILT_Y_VALUE_KEY);
                            float prevZ = msg.getData().getFloat(Constants.PREV_TILT_Z_VALUE_KEY);

                            // Each axis is sent as its previous value followed by its current
                            // value, all joined by pipes. For example, previous (0.5, 0.0, 9.8)
                            // and current (1.0, 0.2, 9.7) give 0.5|1.0|0.0|0.2|9.8|9.7.
                            String tiltValue = prevX + "|" + x + "|"
                                             + prevY + "|" + y + "|"
                                             + prevZ + "|" + z;

                            UnityPlayer.UnitySendMessage(gameObj, "OnTilt", tiltValue);
                        } else {
                            Log.w(TAG, "Unknown Gesture received from GestureService...ignoring" + gesture);
                        }
                }
                    break;
            }
        }
    }

}
