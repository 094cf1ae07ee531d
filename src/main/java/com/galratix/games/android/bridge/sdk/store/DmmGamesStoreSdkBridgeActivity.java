/*
 * Runs one store request and reports its outcome to Unity. onCreate builds the bridge from the
 * "gameEngine" extra, then the "kind" extra decides what to start: INIT launches the store main
 * activity and OPEN_PAYMENT opens the payment web view, each with its kind's request code.
 * onActivityResult maps that code back to a kind, turns the returned data into a JSON string,
 * sends it through the bridge's stored callback and finishes. The bridge field is set in onCreate
 * and read in onActivityResult, so that order is required.
 */
package com.galratix.games.android.bridge.sdk.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.galratix.games.android.sdk.store.DmmGamesStoreSdkMainActivity;
import com.galratix.games.android.sdk.store.StoreSdk;
import com.google.gson.Gson;

import bridge.StubBridge;
import errors.ErrorCode;
import gameengine.GameEngineConfig;
import gameengine.GameEngineInitializer;
import bridge.BridgeException;
import result.ErrorResult;
import result.LoginResult;
import sdk.bridge.PaymentResponse;
import app.login2.AbstractSdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DmmGamesStoreSdkBridgeActivity extends Activity{

    private static final Gson GSON = new Gson();

    private StubBridge bridge = null;

    /**
     * Copies every non-null extra into a map for Gson. A null bundle becomes {"cancel": true}, the
     * same shape used when a payment returns no data.
     */
    private Map<String, Object> toParamMap(final Bundle bundle) {
        final Map<String, Object> params = new HashMap<String, Object>();
        if (bundle == null) {
            params.put("cancel", true);
            return params;
        }
        for (final String key : bundle.keySet()) {
            if (bundle.get(key) == null) {
                continue;
            }
            final Object value = bundle.get(key);
            params.put(key, value);
        }
        return params;
    }

    /**
     * Each requestCode is passed when the request is started and is matched again in
     * onActivityResult, so the codes must stay distinct.
     */
    public enum StoreRequestKind {

        /**
         * 初期化を実行するKind.
         */
        INIT(10000),

        /**
         * 決済を開くKind
         * <br/>
         * 正常系: <br/>
         * Bundleをそのまま返却
         */
        OPEN_PAYMENT(20000);

        public final int requestCode;

        StoreRequestKind(final int requestCode) {
            this.requestCode = requestCode;
        }

        /**
         * Linear lookup over the constants; for example, 10000 gives INIT and any unlisted code
         * gives null.
         */
        public static StoreRequestKind fromRequestCode(final int requestCode) {
            for (final StoreRequestKind kind : values()) {
                if (kind.requestCode == requestCode) {
                    return kind;
                }
            }
            return null;
        }

        /**
         * Case-insensitive match on the constant name, so "open_payment" selects OPEN_PAYMENT; a
         * null or unknown name gives null.
         */
        public static StoreRequestKind fromName(final String kind) {
            if (kind == null) {
                return null;
            }
            for (final StoreRequestKind k : values()) {
                if (k.name().equalsIgnoreCase(kind)) {
                    return k;
                }
            }
            return null;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any content view is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Intent intent = this.getIntent();
        final GameEngineConfig gameEngineConfig = GameEngineConfig.fromJsonString(intent.getStringExtra("gameEngine"));
        this.bridge = GameEngineInitializer.initialize(gameEngineConfig);
        handleIntent(gameEngineConfig, intent);
    }

    private void handleIntent(final GameEngineConfig gameEngineConfig, final Intent intent) {
        final StoreRequestKind kind = StoreRequestKind.fromName(intent.getStringExtra("kind"));
        // A missing or unknown kind ends the activity at once, and no response reaches Unity.
        if (kind == null) {
            finish();
            return;
        }
        if (kind == StoreRequestKind.INIT) {
            final Intent mainIntent = new Intent(this, DmmGamesStoreSdkMainActivity.class);
            // All incoming extras, including gameEngine and kind, are forwarded to the main
            // activity.
            final Bundle params = intent.getExtras();
            if (params != null) {
                mainIntent.putExtras(params);
            }
            this.startActivityForResult(mainIntent, kind.requestCode);
        } else if (kind == StoreRequestKind.OPEN_PAYMENT) {
            final StoreSdk sdk = StoreSdk.getInstance();
            final String paymentParameters = intent.getStringExtra("payment");
            final PaymentResponse payment;
            // Malformed JSON, a null string, a missing requestCode or a missing payment each raise
            // a BridgeException before the web view opens.
            try {
                payment = GSON.fromJson(paymentParameters, PaymentResponse.class);
            } catch (final Throwable e) {
                throw new BridgeException("Illegal Payment parameters");
            }
            if (payment == null) {
                throw new BridgeException("Illegal Payment parameters");
            }
            if (payment.getRequestCode() == null) {
                throw new BridgeException("RequestCode must not be null.");
            }
            if (payment.getPayment() == null) {
                throw new BridgeException("Payment must not be null.");
            }
            // The web view gets OPEN_PAYMENT's code (20000), not the payment's own requestCode,
            // which is only checked for null here.
            sdk.openWebView(this, kind.requestCode, payment.getPayment());
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final StoreRequestKind kind = StoreRequestKind.fromRequestCode(requestCode);
        // A result for a code not listed in StoreRequestKind finishes the activity without
        // notifying Unity.
        if (kind == null) {
            finish();
            return;
        }
        String response = null;
        if (kind == StoreRequestKind.INIT) {
            // On success Unity learns only whether the store SDK now reports the user as logged
            // in.
            if (resultCode == Activity.RESULT_OK) {
                final AbstractSdk sdk = StoreSdk.getInstance();
                response = GSON.toJson(new LoginResult(sdk.isLoggedIn()));
            } else if (data == null) {
                // Closed without a result (back key): no extras to read.
                response = GSON.toJson(new ErrorResult(ErrorCode.FATAL.code, null, null));
            } else {
                // Missing or negative extras fall back: errorCode becomes the FATAL code, while
                // httpStatus and apiErrorCode become null. For example, data carrying only
                // errorCode 3 gives ErrorResult(3, null, null).
                int errorCode = data.getIntExtra("errorCode", -1);
                if (errorCode < 0) {
                    errorCode = ErrorCode.FATAL.code;
                }
                Integer httpStatusCode = data.getIntExtra("httpStatus", -1);
                if (httpStatusCode < 0) {
                    httpStatusCode = null;
                }
                Integer apiErrorCode = data.getIntExtra("apiErrorCode", -1);
                if (apiErrorCode < 0) {
                    apiErrorCode = null;
                }
                // A serialized Throwable is added to the error result; any other serializable
                // value is ignored.
                final Serializable throwableObj = data.getSerializableExtra("throwable");
                if (throwableObj instanceof Throwable) {
                    response = GSON.toJson(new ErrorResult((Throwable) throwableObj, errorCode, httpStatusCode, apiErrorCode));
                } else {
                    response = GSON.toJson(new ErrorResult(errorCode, httpStatusCode, apiErrorCode));
                }
            }
        } else if (kind == StoreRequestKind.OPEN_PAYMENT) {
            final Map<String, Object> paramsMap;
            // Payment results pass the returned extras through as a JSON map, and a missing result
            // intent is reported as a cancel.
            if (data != null) {
                paramsMap = toParamMap(data.getExtras());
            } else {
                paramsMap = new HashMap<String, Object>();
                paramsMap.put("cancel", true);
            }
            response = GSON.toJson(paramsMap);
        }
        // The activity finishes right after the send, so each handled result closes it.
        this.bridge.sendToUnity(this.bridge.getCallback(), response);
        finish();
    }

}
