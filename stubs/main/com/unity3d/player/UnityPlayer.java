/*
 * Stand-in for the Unity engine's UnityPlayer (the host engine, not available here): the two
 * members the SDK uses. The host sets currentActivity; UnitySendMessage records each message.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    public static Activity currentActivity;

    private static final List<String[]> messages = new ArrayList<String[]>();

    /**
     * Unity invokes methodName on gameObject; here it is only appended, never cleared.
     */
    public static synchronized void UnitySendMessage(String gameObject, String methodName, String message) {
        messages.add(new String[] {gameObject, methodName, message});
    }

    /** Each message as {gameObject, methodName, message}, in order. */
    public static synchronized List<String[]> sentMessages() {
        return new ArrayList<String[]>(messages);
    }
}
