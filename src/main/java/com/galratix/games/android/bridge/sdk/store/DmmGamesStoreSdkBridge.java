/*
 * Implements SdkBridge for store functions in the same way as the standalone bridge. Payload JSON
 * becomes a StoreRequest, and its function picks a StoreFunctionHandler. That handler turns the
 * game engine object and the inner payload into the result string.
 */
package com.galratix.games.android.bridge.sdk.store;

import com.galratix.games.android.sdk.store.StoreSdk;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.sdk.SdkBridge;

import bridge.BridgeException;
import exceptions.BridgeParseException;

import storefunction.StoreFunction;
import storefunction.StoreRequest;

import storehandler.StoreFunctionHandler;

public class DmmGamesStoreSdkBridge implements SdkBridge {

    private static final Gson GSON = new Gson();

    @Override
    public String buildPayload(final JsonObject gameEngine, final JsonObject payload) {
        final StoreRequest request;
        try {
            // Parse failures are wrapped in BridgeParseException, keeping the cause.
            request = GSON.fromJson(payload, StoreRequest.class);
        } catch (final Throwable e) {
            throw new BridgeParseException(e);
        }
        final StoreFunction function = request.getFunction();
        // A missing function and a missing handler raise the same not-implemented BridgeException,
        // which names the requested functionKind.
        if (function == null)  {
            throw new BridgeException("functionKind: \"" + request.getFunctionKind() + "\" is not implemented.");
        }
        final StoreFunctionHandler handler = function.getHandler();
        if (handler == null) {
            throw new BridgeException("functionKind: \"" + request.getFunctionKind() + "\" is not implemented.");
        }
        return handler.handle(gameEngine, request.getPayload());
    }

    @Override
    public String getSdkName() {
        return StoreSdk.getVersionName2();
    }

}
