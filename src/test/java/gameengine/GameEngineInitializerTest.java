/*
 * Checks that GameEngineInitializer builds the right bridge from a GameEngineConfig. The test stub
 * engine's and Unity's bridges each deliver results to their own engine. Unsupported,
 * unimplemented or unnamed engines fail with a set exception type and message.
 */
package gameengine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import bridge.BridgeException;
import bridge.StubBridge;
import engine.GameEngineException;
import stubs.TestStubEngine;

@RunWith(RobolectricTestRunner.class)
public class GameEngineInitializerTest {

    @Test
    public void testStubAndUnityHelpersSendResultsToTheirEngine() {
        StubBridge stub = GameEngineInitializer.initialize(GameEngineConfig.fromJsonString(TestStubEngine.gameEngine().toString()));
        stub.sendToUnity(stub.getCallback(), "{\"n\":1}");
        List<String> received = TestStubEngine.received();
        // The stub engine's log may hold earlier entries, so only its last one is checked.
        assertEquals("callback: {\"n\":1}", received.get(received.size() - 1));

        // This is set before initialize because the Unity bridge is expected to hand back this
        // same activity.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).get();
        StubBridge unity = GameEngineInitializer.initialize(GameEngineConfig.fromJsonString(
                "{\"gameEngineName\":\"unity\",\"gameEngineParameter\":{\"callback\":{\"gameObject\":\"Sdk\",\"methodName\":\"OnResult\"}}}"));
        unity.sendToUnity(unity.getCallback(), "{\"n\":2}");
        List<String[]> sent = UnityPlayer.sentMessages();
        // The callback's gameObject and methodName from the config become the first two arguments
        // of UnitySendMessage.
        assertArrayEquals(new String[] {"Sdk", "OnResult", "{\"n\":2}"}, sent.get(sent.size() - 1));
        assertSame(UnityPlayer.currentActivity, unity.getActivity());
    }

    @Test
    public void missingUnknownAndAbsentEnginesAreReported() {
        expect("{\"gameEngineName\":\"JavaScript\"}", GameEngineException.class, "Game Engine : JavaScript is not implemented.");
        expect("{\"gameEngineName\":\"Other\"}", GameEngineException.class, "Game Engine : Other is not supported.");
        expect("{}", BridgeException.class, "Game Engine Name is null.");
    }

    private static void expect(String config, Class<?> type, String message) {
        try {
            GameEngineInitializer.initialize(GameEngineConfig.fromJsonString(config));
            fail(config);
        } catch (RuntimeException e) {
            assertEquals(type, e.getClass());
            assertEquals(message, e.getMessage());
        }
    }
}
