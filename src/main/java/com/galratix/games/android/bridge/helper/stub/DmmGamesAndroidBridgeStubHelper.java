/*
 * Implements StubBridge by reading a callback class name and method name from a JSON parameter;
 * sendToUnity then calls that method by reflection with the promise string. The Activity is held
 * in a static field that the host sets through setActivity.
 */
package com.galratix.games.android.bridge.helper.stub;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import bridge.StubBridge;

import bridge.BridgeException;

import java.lang.reflect.Method;

/**
 * App内のstubブリッジを処理するHelper。
 */
public class DmmGamesAndroidBridgeStubHelper implements StubBridge {
    private final static Gson gson = new Gson();

    private static Activity activity;
    private StubRequest stubRequest;

    @Override
    public void initialize(JsonObject param) {
        // A null param leaves any earlier stubRequest in place.
        if (null == param) {
            return;
        }

        try {
            // Any parse failure is wrapped in a BridgeException.
            stubRequest = gson.fromJson(param, StubRequest.class);
        } catch (Exception e) {
            throw new BridgeException("Stub bridge parameter type is incorrect.", e);
        }
    }

    @Override
    public StubRequest.StubCallback getCallback() {
        return stubRequest == null ? null : stubRequest.getCallback();
    }

    @Override
    public void sendToUnity(Object callback, String promise) {
        StubRequest.StubCallback stubCallback = getCallback();
        // The argument replaces the stored callback only when it is a StubCallback; any other type
        // falls back to the one from initialize.
        if (callback instanceof StubRequest.StubCallback) {
            stubCallback = (StubRequest.StubCallback) callback;
        }

        if (null == stubCallback) {
            return;
        }

        Method method = stubCallback.findMethod();
        if (null == method) {
            return;
        }

        try {
            // A new instance is created with the no-arg constructor on every call; any failure,
            // including a missing constructor, is printed and swallowed.
            method.invoke(Class.forName(stubCallback.getClassName()).newInstance(), promise);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * Set by the host that runs the TestStub engine, as Unity sets UnityPlayer.currentActivity.
     */
    public static void setActivity(Activity current) {
        // Static, so all helper instances share it.
        activity = current;
    }
}
