/*
 * Sends menu requests to MenuRequestHandler.handleRequest with the test stub engine's config. Each
 * error must come back as a JSON answer with isSuccess false and the error's type, while the
 * MenuHandler set on the class is never asked to show a page.
 */
package menu;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameengine.GameEngineConfig;
import navigation.MenuHandler;
import stubs.TestStubEngine;

@RunWith(RobolectricTestRunner.class)
public class MenuRequestHandlerTest {

    private MenuPage.Item shown;

    private final MenuHandler handler = new MenuHandler() {
        @Override
        public void show(Activity activity, MenuPage.Item menuKind) {
            shown = menuKind;
        }

        @Override
        public String getVersionName() {
            return "9.9";
        }
    };

    private static JsonObject request(String params) {
        String answer = MenuRequestHandler.handleRequest(
                GameEngineConfig.fromJsonString(TestStubEngine.gameEngine().toString()),
                params == null ? null : JsonParser.parseString(params).getAsJsonObject());
        return JsonParser.parseString(answer).getAsJsonObject();
    }

    @After
    public void reset() {
        // The handler is held statically, so it is cleared after each test.
        MenuRequestHandler.setMenuHandler(null);
    }

    @Test
    public void errorsAreAnsweredWithTheirKind() {
        // Before any handler is set, the request fails as not initialized.
        assertEquals("NotInitializedException", errorType(request("{\"menuKind\":\"TERM\"}")));
        MenuRequestHandler.setMenuHandler(handler);
        assertEquals("BridgeException", errorType(request("{\"menuKind\":\"NO_SUCH_PAGE\"}")));
        // A kind that is an object rather than a string is a format error, and so are missing
        // parameters.
        assertEquals("ParameterFormatException", errorType(request("{\"menuKind\":{}}")));
        assertEquals("ParameterFormatException", errorType(request(null)));
        assertEquals(null, shown);
    }

    private static String errorType(JsonObject answer) {
        assertEquals(false, answer.get("isSuccess").getAsBoolean());
        return answer.getAsJsonObject("error").get("type").getAsString();
    }
}
