package storefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.galratix.games.android.bridge.helper.stub.DmmGamesAndroidBridgeStubHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import menu.MenuPage;
import menu.MenuRequestHandler;
import navigation.MenuHandler;
import standalone.StandaloneFunction;
import stubs.TestStubEngine;

@RunWith(RobolectricTestRunner.class)
public class StoreFunctionTest {

    @After
    public void reset() {
        MenuRequestHandler.setMenuHandler(null);
    }

    @Test
    public void kindsAreTheSdkCommandsByNameOrAliasAndOpenSocial() {
        assertEquals(StoreFunction.IS_INITIALIZED, StoreFunction.fromKind("isInit"));
        assertEquals(StoreFunction.OPEN_PAYMENT, StoreFunction.fromKind("openpayment"));
        assertEquals(StoreFunction.GET_DMM_GAMES_ID, StoreFunction.fromKind("getGamesId"));
        assertEquals(StoreFunction.OPEN_SOCIAL, StoreFunction.fromKind("openSocial"));
        assertNull(StoreFunction.fromKind("noSuchKind"));
        assertNull(StoreFunction.fromKind(null));
        assertEquals(StandaloneFunction.RECEIPT_AUTH_DATA, StandaloneFunction.fromKind("ReceiptAuthData"));
    }

    @Test
    public void menuKindOpensTheMenuThroughItsHandler() {
        final MenuPage.Item[] shown = new MenuPage.Item[1];
        MenuRequestHandler.setMenuHandler(new MenuHandler() {
            @Override
            public void show(Activity activity, MenuPage.Item menuKind) {
                shown[0] = menuKind;
            }

            @Override
            public String getVersionName() {
                return "1";
            }
        });
        DmmGamesAndroidBridgeStubHelper.setActivity(Robolectric.buildActivity(Activity.class).get());
        StoreRequest request = new com.google.gson.Gson().fromJson(
                "{\"functionKind\":\"MENU\",\"payload\":{\"menuKind\":\"SETTINGS\"}}", StoreRequest.class);

        String answer = request.getFunction().getHandler().handle(TestStubEngine.gameEngine(), request.getPayload());

        JsonObject json = JsonParser.parseString(answer).getAsJsonObject();
        assertEquals(true, json.get("isSuccess").getAsBoolean());
        assertEquals(MenuPage.Item.SETTINGS, shown[0]);
        // the standalone extension reaches the same handler
        assertNotNull(StandaloneFunction.MENU.getHandler());
    }
}
