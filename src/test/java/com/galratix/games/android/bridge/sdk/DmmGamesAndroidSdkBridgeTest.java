/*
 * Checks that the bridge's JSON entry point answers bad input with an error object instead of
 * throwing. Input that is not the expected object gives a WrappedBridgeException; an unknown or
 * unavailable sdkType gives a WrappedAppException naming the type.
 */
package com.galratix.games.android.bridge.sdk;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DmmGamesAndroidSdkBridgeTest {

    private static JsonObject execute(String json) {
        return JsonParser.parseString(DmmGamesAndroidSdkBridge.execute(json)).getAsJsonObject();
    }

    /**
     * Every error answer must carry version 2.3.0. A null message skips the message check, for
     * errors whose text is not fixed.
     */
    private static void assertError(JsonObject answer, String type, String message) {
        assertEquals("2.3.0", answer.get("version").getAsString());
        JsonObject error = answer.getAsJsonObject("error");
        assertEquals(type, error.get("type").getAsString());
        if (message != null) {
            assertEquals(message, error.get("message").getAsString());
        }
    }

    @Test
    public void badJsonAndUnsupportedSdkTypesAreAnsweredAsSdkResponseErrors() {
        // Valid JSON, but an array rather than the object the bridge reads.
        assertError(execute("[1, 2]"), "WrappedBridgeException", null);
        // An sdkType with no match is echoed back as sent, while the known one in the next call is
        // reported by its resolved type name.
        assertError(execute("{\"sdkType\":\"NoSuchSdk\",\"function\":{}}"), "WrappedAppException",
                "sdkType : NoSuchSdk is not supported.");
        // a known type whose bridge is not in this build
        assertError(execute("{\"sdkType\":\"linkidsdk\",\"function\":{}}"), "WrappedAppException",
                "sdkType : DMM_GAMES_LINK_ID_SDK is not supported.");
    }
}
