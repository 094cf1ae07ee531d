/*
 * Groups the SDK function handlers behind one private base that holds their shared steps. Those
 * steps parse the payload into a bridge model, fetch the SDK instance or fail when it is absent,
 * build the version-stamped answer and find the engine's activity. Handlers that need UI start
 * DmmGamesStoreSdkBridgeActivity with the engine JSON and the request kind as extras. The others
 * call StoreSdk directly and return its values.
 */
package storehandler;

import android.app.Activity;
import android.content.Intent;

import com.galratix.games.android.bridge.sdk.store.DmmGamesStoreSdkBridgeActivity;
import com.galratix.games.android.sdk.store.StoreSdk;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import bridge.BridgeException;
import bridge.ParameterFormatException;
import bridge.StubBridge;
import bridgeerror.ParameterException;
import config.AppConfig;
import gameengine.GameEngineConfig;
import gameengine.GameEngineInitializer;
import init.NotInitializedException;
import response.SdkResponse;
import sdk.bridge.CommandMessage;
import sdk.bridge.PaymentResponse;
import sdk.bridge.SpendInfo;
import standalonehandler.StandaloneFunctionHandler;

/**
 * The handlers of the SDK commands (sdk.bridge.BridgeCommand). Each answers an SdkResponse JSON with
 * the SDK's version and its values; INIT and OPEN_PAYMENT answer at once and send their result to the
 * engine's callback later (DmmGamesStoreSdkBridgeActivity).
 */
public final class SdkFunctionHandlers {

    private static final Gson GSON = new Gson();

    /**
     * Never instantiated; only the nested handler classes are used.
     */
    private SdkFunctionHandlers() {
    }

    private abstract static class Base implements StoreFunctionHandler, StandaloneFunctionHandler {

        /**
         * Any Gson failure becomes a ParameterFormatException. A null result, as from a null
         * payload, passes the try and becomes a ParameterException instead.
         */
        static <T> T parse(JsonObject payload, Class<T> type) {
            final T value;
            try {
                value = GSON.fromJson(payload, type);
            } catch (Throwable e) {
                throw new ParameterFormatException("Illegal Format(Parameter json)", e);
            }
            if (value == null) {
                throw new ParameterException("Parameter : \"payload\" is invalid.");
            }
            return value;
        }

        /**
         * Guard used by every handler that needs a live SDK. IsInitialized reads getInstance
         * itself so it can answer false instead of throwing.
         */
        static StoreSdk sdk() {
            final StoreSdk sdk = StoreSdk.getInstance();
            if (sdk == null) {
                throw new NotInitializedException("SDK is not initialized.");
            }
            return sdk;
        }

        /** The SdkResponse JSON with the given name/value pairs added. */
        static String answer(Object... namesAndValues) {
            final JsonObject json = GSON.toJsonTree(new SdkResponse(StoreSdk.getVersionName2())).getAsJsonObject();
            // Arguments are read as name then value pairs. The i + 1 bound drops a trailing
            // unpaired name, e.g. answer("a", 1, "b") adds only a. Names must be Strings or the
            // cast throws.
            for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
                // Values go through toJsonTree, so booleans and strings keep their JSON type. A
                // null value becomes JSON null, which the default Gson leaves out when writing the
                // object.
                json.add((String) namesAndValues[i], GSON.toJsonTree(namesAndValues[i + 1]));
            }
            return GSON.toJson(json);
        }

        /** The engine's current activity. */
        static Activity activity(JsonObject gameEngine) {
            // Goes through GameEngineInitializer on every call, so each handler that needs the
            // activity also initializes the bridge from the given engine JSON.
            final StubBridge engine = GameEngineInitializer.initialize(GameEngineConfig.fromJsonObject(gameEngine));
            final Activity activity = engine.getActivity();
            if (activity == null) {
                throw new BridgeException("Game Engine Activity is null.");
            }
            return activity;
        }

        /** Starts the bridge activity for one request kind; it sends the result to the engine. */
        static void startBridgeActivity(Activity activity, JsonObject gameEngine, String kind, String payment) {
            final Intent intent = new Intent(activity, DmmGamesStoreSdkBridgeActivity.class);
            // The engine JSON travels as text, so the bridge activity can rebuild the same engine
            // it reports to.
            intent.putExtra("gameEngine", gameEngine.toString());
            intent.putExtra("kind", kind);
            // Only OPEN_PAYMENT passes a payment; INIT passes null and the extra is then left out.
            if (payment != null) {
                intent.putExtra("payment", payment);
            }
            activity.startActivity(intent);
        }
    }

    /** INIT: {"setting": {...SDK settings...}} → StoreSdk.init, then the login screen. */
    public static class Init extends Base {
        @Override
        public String handle(JsonObject gameEngine, JsonObject payload) {
            // A payload without setting still parses, so the null settings are checked separately
            // below.
            final AppConfig settings = parse(payload, CommandMessage.class).getSettings();
            if (settings == null) {
                throw new ParameterException("Parameter : \"setting\" is invalid.");
            }
            // The engine activity serves twice: its application context goes to the SDK, and it
            // starts the bridge activity.
            final Activity activity = activity(gameEngine);
            // The game key names the engine (the SDK type of the usage log).
            StoreSdk.init(activity.getApplicationContext(), settings,
                    GameEngineConfig.fromJsonObject(gameEngine).getGameEngine());
            // Started only after StoreSdk.init has returned; the empty answer below does not wait
            // for the login.
            startBridgeActivity(activity, gameEngine, DmmGamesStoreSdkBridgeActivity.StoreRequestKind.INIT.name(), null);
            return answer();
        }
    }

    public static class IsInitialized extends Base {
        @Override
        public String handle(JsonObject gameEngine, JsonObject payload) {
            // Reads the instance directly, so an uninitialized SDK answers false rather than
            // throwing NotInitializedException.
            return answer("isInitialized", StoreSdk.getInstance() != null);
        }
    }

    /** The logged-in user's auth data. */
    public static class ReceiptAuthData extends Base {
        @Override
        public String handle(JsonObject gameEngine, JsonObject payload) {
            // Throws before INIT. Otherwise it answers even when no one is logged in, with
            // whatever values the SDK holds.
            final StoreSdk sdk = sdk();
            return answer("isLoggedIn", sdk.isLoggedIn(), "uniqueId", sdk.getUniqueId(),
                    "secureId", sdk.getSecureId(), "sessionKey", sdk.getSessionKey(),
                    "accessCode", sdk.getAccessCode());
        }
    }

    /** OPEN_PAYMENT: {"payment": {...}, "requestCode": n} → the payment page. */
    public static class OpenPayment extends Base {
        @Override
        public String handle(JsonObject gameEngine, JsonObject payload) {
            // Called only for its check: OPEN_PAYMENT fails at once, before any parsing, when the
            // SDK is not initialized.
            sdk();
            // The bridge activity's own checks, made here so that the engine gets the error.
            final PaymentResponse payment = parse(payload, PaymentResponse.class);
            // A payload missing requestCode or payment still parses, leaving null fields, so both
            // are checked here.
            if (payment.getRequestCode() == null) {
                throw new BridgeException("RequestCode must not be null.");
            }
            if (payment.getPayment() == null) {
                throw new BridgeException("Payment must not be null.");
            }
            // The payload text, not the parsed model, is what the bridge activity receives.
            startBridgeActivity(activity(gameEngine), gameEngine,
                    DmmGamesStoreSdkBridgeActivity.StoreRequestKind.OPEN_PAYMENT.name(),
                    payload == null ? null : payload.toString());
            return answer();
        }
    }

    /** {"amount": 120} → the spend event. */
    public static class SendSpendEvent extends Base {
        @Override
        public String handle(JsonObject gameEngine, JsonObject payload) {
            // sdk() is evaluated before the payload is parsed, so an uninitialized SDK fails first
            // even when the payload is malformed.
            sdk().trackAmount(parse(payload, SpendInfo.class).getAmount());
            return answer();
        }
    }

    public static class GetGamesId extends Base {
        @Override
        public String handle(JsonObject gameEngine, JsonObject payload) {
            // Answers the SDK's user id under the name gamesId.
            return answer("gamesId", sdk().getUserId());
        }
    }
}
