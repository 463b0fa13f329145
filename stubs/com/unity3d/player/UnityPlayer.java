// Stand-in for the Unity engine's UnityPlayer, which Unity brings at run time.
// UnitySendMessage prints each message and keeps them in order for the example and the tests.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    // "gameObject.method(message)", in the order sent
    public static final List<String> messages = new ArrayList<String>();

    /**
     * Only records here; Unity calls the game object's method.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        System.out.println("Unity game object got: " + line);
        messages.add(line);
    }
}
