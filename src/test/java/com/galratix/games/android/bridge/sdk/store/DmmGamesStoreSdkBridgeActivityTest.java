/*
 * Drives the store SDK the way a game engine does: each call builds a JSON request from an SDK
 * type, a function kind and a raw payload, passes it to the engine helper's execute, and parses
 * the answer back as JSON. Kinds that open a screen make the handler start the bridge activity
 * from the engine's activity. bridgeActivity then builds that activity, checks which screen it
 * started for a result and with which request code, and hands it back so a result can be fed in.
 * What the bridge returns arrives as callback strings, read through lastCallback.
 */
package com.galratix.games.android.bridge.sdk.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galratix.games.android.sdk.store.DmmGamesStoreSdkMainActivity;
import com.galratix.games.android.webview.DmmGamesWebViewActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import stubs.TestStubEngine;

/**
 * The engine's calls of the store SDK through DmmGamesAndroidSdkBridge.execute with the TestStub
 * engine, and the results the bridge activity sends to the engine. The SDK is a singleton: one
 * test runs the calls in their order.
 */
@RunWith(RobolectricTestRunner.class)
public class DmmGamesStoreSdkBridgeActivityTest {

    /**
     * The handler starts the bridge activity from this activity, so its shadow holds the started
     * intents that bridgeActivity reads.
     */
    private final Activity engine = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The intent of the screen the last bridge activity started, kept so the payment page's extras
     * can be checked after bridgeActivity returns.
     */
    private Intent page;

    private JsonObject call(String kind, String payload) {
        return call("AndroidStoreSdk", kind, payload);
    }

    private JsonObject call(String sdkType, String kind, String payload) {
        // The payload is inserted unquoted, so callers pass a JSON literal; for example
        // call("isInit", "{}") sends
        // {"sdkType":"AndroidStoreSdk","function":{"functionKind":"isInit","payload":{}}}.
        String json = "{\"sdkType\":\"" + sdkType + "\",\"function\":{\"functionKind\":\"" + kind + "\",\"payload\":" + payload + "}}";
        return JsonParser.parseString(TestStubEngine.execute(engine, json)).getAsJsonObject();
    }

    private static String error(JsonObject answer) {
        // Every error answer must carry the SDK version. Gson's getAsJsonObject gives null when
        // there is no error member, so a successful answer fails here with a NullPointerException
        // instead of returning a message.
        assertEquals("1.6.0", answer.get("version").getAsString());
        return answer.getAsJsonObject("error").get("message").getAsString();
    }

    private static String lastCallback() {
        List<String> received = TestStubEngine.received();
        // Throws on an empty list, so it is only called after a result has been fed to a bridge
        // activity.
        return received.get(received.size() - 1);
    }

    /** The bridge activity the handler started from the engine's activity, run until it starts its screen. */
    private DmmGamesStoreSdkBridgeActivity bridgeActivity(String kind, Class<?> screen, int requestCode) {
        // getNextStartedActivity consumes the intent, so each call sees the next start; it is
        // called once for each kind that opens a screen.
        Intent started = shadowOf(engine).getNextStartedActivity();
        assertEquals(DmmGamesStoreSdkBridgeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(kind, started.getStringExtra("kind"));
        // setup runs the activity through create, start and resume, after which the screen it
        // started for a result is read from its shadow.
        DmmGamesStoreSdkBridgeActivity bridge = Robolectric.buildActivity(DmmGamesStoreSdkBridgeActivity.class, started).setup().get();
        ShadowActivity.IntentForResult screenStarted = shadowOf(bridge).getNextStartedActivityForResult();
        assertEquals(screen.getName(), screenStarted.intent.getComponent().getClassName());
        assertEquals(requestCode, screenStarted.requestCode);
        page = screenStarted.intent;
        return bridge;
    }

    @Test
    public void eachKindBeforeAndAfterInitAndTheResultsTheEngineGets() throws InterruptedException {
        // Before INIT, isInit answers false, other kinds answer with the not-initialized error,
        // and an unknown kind gets its own message.
        assertFalse(call("isInit", "{}").get("isInitialized").getAsBoolean());
        assertEquals("SDK is not initialized.", error(call("getGamesId", "{}")));
        assertEquals("functionKind: \"noSuchKind\" is not implemented.", error(call("noSuchKind", "{}")));

        // INIT: the SDK starts, the bridge activity runs the login screen and answers the engine
        JsonObject init = call("INIT", "{\"setting\":{\"appId\":\"game_1\",\"consumerKey\":\"ck\",\"consumerSecret\":\"cs\","
                + "\"developmentMode\":\"SANDBOX\",\"environment\":\"PRODUCTION\",\"sdkVersion\":\"1.6.0\"}}");
        assertNull(init.toString(), init.get("error"));
        // INIT opens the main screen with request code 10000. RESULT_OK with no data reaches the
        // engine as a logged-out user.
        DmmGamesStoreSdkBridgeActivity login = bridgeActivity("INIT", DmmGamesStoreSdkMainActivity.class, 10000);
        shadowOf(login).receiveResult(new Intent(login, DmmGamesStoreSdkMainActivity.class), Activity.RESULT_OK, null);
        assertEquals("callback: {\"isLoggedIn\":false}", lastCallback());

        // closed with the back key: no result data
        call("INIT", "{\"setting\":{}}");
        // An empty setting still opens the login screen. A cancel with no data reaches the engine
        // as errorCode 10000.
        login = bridgeActivity("INIT", DmmGamesStoreSdkMainActivity.class, 10000);
        shadowOf(login).receiveResult(new Intent(login, DmmGamesStoreSdkMainActivity.class), Activity.RESULT_CANCELED, null);
        assertEquals("callback: {\"errorCode\":10000}", lastCallback());

        // After the first INIT the SDK reports initialized under both spellings of the kind and
        // under the standalone SDK type.
        assertEquals(true, call("IS_INITIALIZED", "{}").get("isInitialized").getAsBoolean());
        assertEquals(true, call("StandaloneExtensionSdk", "isInitialized", "{}").get("isInitialized").getAsBoolean());
        assertFalse(call("ReceiptAuthData", "{}").get("isLoggedIn").getAsBoolean());
        assertNull(call("sendSpendEvent", "{\"amount\":120}").get("error"));
        // The message is read directly, not through error(), so this answer's version field is not
        // checked.
        assertEquals("Menu Object is not initialized.", call("MENU", "{\"menuKind\":\"TERM\"}")
                .getAsJsonObject("error").get("message").getAsString());

        // OPEN_SOCIAL: the command's reply comes through the callback, before or after execute's answer
        assertNull(call("openSocial", "{\"command\":\"noSuchApi\",\"params\":{}}").get("error"));
        // The reply comes from another thread, so this polls up to 100 times at 50 ms, about five
        // seconds, and stops as soon as a callback mentions the command.
        for (int i = 0; i < 100 && !TestStubEngine.received().toString().contains("noSuchApi"); i++) {
            Thread.sleep(50);
        }
        assertTrue(TestStubEngine.received().toString().contains("Unknown command: noSuchApi"));

        // OPEN_PAYMENT: the payment page, then its result extras (or a cancel) to the engine
        assertEquals("Payment must not be null.", error(call("openPayment", "{\"requestCode\":1}")));
        assertNull(call("openPayment", "{\"requestCode\":1,\"payment\":{\"transactionUrl\":\"https://pay.example/t/1\"}}").get("error"));
        DmmGamesStoreSdkBridgeActivity payment = bridgeActivity("OPEN_PAYMENT", DmmGamesWebViewActivity.class, 20000);
        // The page gets the transaction URL and the fixed title "Payment".
        assertEquals("https://pay.example/t/1", page.getStringExtra("bundlePageUrl"));
        assertEquals("Payment", page.getStringExtra("bundlePageTitle"));
        Intent paid = new Intent().putExtra("paymentId", "p1");
        // The result's paymentId extra reaches the engine as a JSON field of the same name.
        shadowOf(payment).receiveResult(new Intent(payment, DmmGamesWebViewActivity.class), Activity.RESULT_OK, paid);
        assertEquals("callback: {\"paymentId\":\"p1\"}", lastCallback());

        call("openPayment", "{\"requestCode\":1,\"payment\":{\"transactionUrl\":\"https://pay.example/t/2\"}}");
        payment = bridgeActivity("OPEN_PAYMENT", DmmGamesWebViewActivity.class, 20000);
        // Unlike the login screen, a cancelled payment gives {"cancel":true} rather than an error
        // code.
        shadowOf(payment).receiveResult(new Intent(payment, DmmGamesWebViewActivity.class), Activity.RESULT_CANCELED, null);
        assertEquals("callback: {\"cancel\":true}", lastCallback());
    }
}
