/*
 * Single contract of every store function handler: engine JSON and call payload in, JSON answer
 * out.
 */
package storehandler;

import com.google.gson.JsonObject;

/**
 * Does the work of one store function kind and answers in JSON.
 */
public interface StoreFunctionHandler {

    String handle(JsonObject gameEngine, JsonObject payload);
}
