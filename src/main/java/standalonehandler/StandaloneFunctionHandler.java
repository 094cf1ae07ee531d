/*
 * Contract for the handler of one function kind: it takes the game-engine object and the payload
 * and returns a JSON answer string.
 */
package standalonehandler;

import com.google.gson.JsonObject;

/**
 * Does the work of one standalone-extension function kind and answers in JSON.
 */
public interface StandaloneFunctionHandler {

    String handle(JsonObject gameEngine, JsonObject payload);
}
