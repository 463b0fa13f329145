// Stand-in for the Presto controller app's GestureBridgeService, another app that is not here.
// It keeps and prints every message it gets, keeps the gesture listeners that register,
// and sends them the gestures that the watch makes (sendGesture).
package watch.presto.prestounitycontroller;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import watch.presto.prestoandroidplugin.Constants;

public class GestureBridgeService extends Service {
    private static final String TAG = "GestureBridgeService";

    // copies of the messages received, in order
    public final List<Message> received = new ArrayList<Message>();
    private final List<Messenger> listeners = new ArrayList<Messenger>();

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            received.add(Message.obtain(msg));
            System.out.println("Controller app got: " + msg.what + " " + msg.getData());
            if (msg.what == Constants.REGISTER_GESTURE_LISTENER) {
                listeners.add(msg.replyTo);
            } else if (msg.what == Constants.UNREGISTER_GESTURE_LISTENER) {
                listeners.remove(msg.replyTo);
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    // The watch made a gesture: send GESTURE_FOUND with its data to every listener.
    public void sendGesture(Bundle data) {
        for (Messenger listener : listeners) {
            Message msg = Message.obtain(null, Constants.GESTURE_FOUND);
            msg.setData(new Bundle(data));
            try {
                listener.send(msg);
            } catch (RemoteException re) {
                Log.e(TAG, "Failed sending gesture", re);
            }
        }
    }
}
