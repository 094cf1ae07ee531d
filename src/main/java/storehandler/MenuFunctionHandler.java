/*
 * Serves the menu function for both the store and the standalone dispatch. It rebuilds the engine
 * description from its JSON and passes it, with the untouched payload, to MenuRequestHandler,
 * whose string is the whole answer.
 */
package storehandler;

import com.google.gson.JsonObject;

import gameengine.GameEngineConfig;
import menu.MenuRequestHandler;
import standalonehandler.StandaloneFunctionHandler;

/**
 * MENU: opens a menu page on the engine's activity (menu.MenuRequestHandler answers).
 */
public class MenuFunctionHandler implements StoreFunctionHandler, StandaloneFunctionHandler {

    @Override
    public String handle(JsonObject gameEngine, JsonObject payload) {
        return MenuRequestHandler.handleRequest(GameEngineConfig.fromJsonObject(gameEngine), payload);
    }
}
