/*
 * Stand-in for a game engine driving the SDK through the TestStub engine helper: it sends a bridge
 * JSON to DmmGamesAndroidSdkBridge.execute with itself as the callback target and prints (and
 * records) what the engine receives: execute's answer, then any later callback result.
 */
package stubs;

import android.app.Activity;

import com.galratix.games.android.bridge.helper.stub.DmmGamesAndroidBridgeStubHelper;
import com.galratix.games.android.bridge.sdk.DmmGamesAndroidSdkBridge;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class TestStubEngine {

    private static final List<String> received = new ArrayList<String>();

    /** The callback the TestStub helper calls (on a new instance) with a result JSON. */
    public void receive(String json) {
        record("callback: " + json);
    }

    /**
     * Runs one bridge call as the engine would: the "gameEngine" of the JSON is set to TestStub with
     * this class as its callback; the activity is the engine's current one (may be null).
     */
    public static String execute(Activity activity, String bridgeJson) {
        DmmGamesAndroidBridgeStubHelper.setActivity(activity);
        String json = bridgeJson;
        try {
            JsonObject call = JsonParser.parseString(bridgeJson).getAsJsonObject();
            call.add("gameEngine", gameEngine());
            json = call.toString();
        } catch (RuntimeException e) {
            // not an object: passed on as it is, execute answers the error
        }
        String answer = DmmGamesAndroidSdkBridge.execute(json);
        record("execute: " + answer);
        return answer;
    }

    /** {"gameEngineName":"TestStub","gameEngineParameter":{"callback":{...this class...}}} */
    public static JsonObject gameEngine() {
        JsonObject callback = new JsonObject();
        callback.addProperty("className", TestStubEngine.class.getName());
        callback.addProperty("methodName", "receive");
        JsonObject parameter = new JsonObject();
        parameter.add("callback", callback);
        JsonObject engine = new JsonObject();
        engine.addProperty("gameEngineName", "TestStub");
        engine.add("gameEngineParameter", parameter);
        return engine;
    }

    public static synchronized List<String> received() {
        return new ArrayList<String>(received);
    }

    private static synchronized void record(String line) {
        received.add(line);
        System.out.println("engine received " + line);
    }
}
