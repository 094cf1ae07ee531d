/*
 * Runs one OpenSocial command for either dispatch path. It initializes the engine bridge from the
 * engine JSON, reads the command name from the payload and hands the whole payload text to
 * BridgeCommandRegistry. The method answers at once with the SDK version, while the command's own
 * result reaches the engine later through the callback.
 */
package storehandler;

import com.galratix.games.android.sdk.store.StoreSdk;
import com.galratix.games.bridge.opensocial.executor.BridgeCommandRegistry;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import bridge.BridgeException;
import bridge.StubBridge;
import gameengine.GameEngineConfig;
import gameengine.GameEngineInitializer;
import response.SdkResponse;
import standalonehandler.StandaloneFunctionHandler;

/**
 * OPEN_SOCIAL: runs one OpenSocial command, payload {"command": "personApi", "params": {...}}; its
 * reply goes to the engine's callback when the request is done.
 */
public class OpenSocialFunctionHandler implements StoreFunctionHandler, StandaloneFunctionHandler {

    private static final Gson GSON = new Gson();

    @Override
    public String handle(JsonObject gameEngine, JsonObject payload) {
        // Initialized before the payload check, so the engine is set up even when the command then
        // turns out to be missing.
        final StubBridge engine = GameEngineInitializer.initialize(GameEngineConfig.fromJsonObject(gameEngine));
        final JsonElement command = payload == null ? null : payload.get("command");
        // A null payload, an absent command or a non-primitive command (an object or an array) all
        // end in the same BridgeException.
        if (command == null || !command.isJsonPrimitive()) {
            throw new BridgeException("OpenSocial command is missing.");
        }
        BridgeCommandRegistry.execute(command.getAsString(), payload.toString(), new BridgeCommandRegistry.Callback() {
            @Override
            public void onResult(String json) {
                // The engine captured above sends the result to whatever callback name it reports
                // when the result arrives.
                engine.sendToUnity(engine.getCallback(), json);
            }
        });
        return GSON.toJson(new SdkResponse(StoreSdk.getVersionName2()));
    }
}
