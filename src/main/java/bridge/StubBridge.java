/*
 * Contract between the SDK and a game engine: the engine hands in its parameters, results go back
 * to it as JSON, and the helper exposes the current activity and callback target.
 */
package bridge;

import android.app.Activity;

import com.google.gson.JsonObject;

/**
 * A game engine helper: takes the engine's parameters, sends results back to the engine and
 * knows the engine's current activity. Helpers are created by name (gameengine.GameEngine).
 */
public interface StubBridge {

    /**
     * Reads the engine's parameters (its callback target); null leaves them as they are.
     */
    void initialize(JsonObject gameEngineParameter);

    /**
     * Sends a result JSON to the engine; a callback of the helper's own type replaces the stored one.
     */
    void sendToUnity(Object callback, String json);

    /**
     * The stored callback target, set by initialize or replaced by sendToUnity.
     */
    Object getCallback();

    Activity getActivity();
}
