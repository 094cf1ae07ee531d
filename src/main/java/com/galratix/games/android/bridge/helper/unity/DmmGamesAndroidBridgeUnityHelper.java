/*
 * Relays results from native Android code to a Unity scene by sending a message to a named
 * GameObject and method. initialize parses the JSON parameters into UnityBridgeParams and keeps
 * them. sendToUnity then uses that stored callback unless the caller passes its own UnityCallback.
 * getActivity hands Unity's current activity to the rest of the bridge.
 */
package com.galratix.games.android.bridge.helper.unity;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;

import bridge.StubBridge;
import app.util.StringUtil;
import bridge.BridgeException;

public class DmmGamesAndroidBridgeUnityHelper implements StubBridge {

    private static final Gson GSON = new Gson();

    private UnityBridgeParams params;

    @Override
    public void initialize(final JsonObject params) {
        // Null parameters leave whatever params were stored earlier in place, so later sends keep
        // using the old callback, or none.
        if (params == null) {
            return;
        }
        try {
            this.params = GSON.fromJson(params, UnityBridgeParams.class);
        } catch (final Exception e) {
            throw new BridgeException("Unity bridge parameter type is incorrect.", e);
        }
    }

    @Override
    public void sendToUnity(final Object callback, final String result) {
        UnityBridgeParams.UnityCallback unityCallback = getCallback();
        // A caller-supplied UnityCallback overrides the stored one; any other object, including
        // null, falls back to the stored callback.
        if (callback instanceof UnityBridgeParams.UnityCallback) {
            unityCallback = (UnityBridgeParams.UnityCallback) callback;
        }
        // Both target names must be non-empty, or the result is dropped without an error.
        if (unityCallback == null || StringUtil.isEmptyOrNull(unityCallback.getGameObjectName()) ||
                StringUtil.isEmptyOrNull(unityCallback.getMethodName())) {
            return;
        }
        UnityPlayer.UnitySendMessage(unityCallback.getGameObjectName(), unityCallback.getMethodName(), result);
    }

    @Override
    public Activity getActivity() {
        try {
            return UnityPlayer.currentActivity;
        } catch (final Throwable e) {
            return null;
        }
    }

    @Override
    public UnityBridgeParams.UnityCallback getCallback() {
        if (params == null) {
            return null;
        }
        return params.getCallback();
    }

}
