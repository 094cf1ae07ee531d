/*
 * Implements SdkBridge for standalone functions. The payload JSON is parsed into a
 * StandaloneRequest, and the request's function selects a StandaloneFunctionHandler. That handler
 * builds the result string from the game engine object and the request's inner payload. getSdkName
 * reports the store SDK's version name.
 */
package com.galratix.games.android.bridge.sdk.standalone.extension;

import com.galratix.games.android.sdk.store.StoreSdk;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.sdk.SdkBridge;

import standalone.StandaloneFunction;
import standalone.StandaloneRequest;

import standalonehandler.StandaloneFunctionHandler;

import bridge.BridgeException;
import exceptions.BridgeParseException;

public class DmmGamesStandaloneExtensionSdkBridge implements SdkBridge {

    private static final Gson GSON = new Gson();

    @Override
    public String buildPayload(final JsonObject gameEngine, final JsonObject payload) {
        final StandaloneRequest request;
        try {
            // Any parse failure is wrapped in BridgeParseException with the original cause.
            request = GSON.fromJson(payload, StandaloneRequest.class);
        } catch (final Throwable e) {
            throw new BridgeParseException(e);
        }
        final StandaloneFunction function = request.getFunction();
        // An unknown functionKind and a function without a handler both produce the same
        // not-implemented message.
        if (function == null)  {
            throw new BridgeException("functionKind: \"" + request.getFunctionKind() + "\" is not implemented.");
        }
        final StandaloneFunctionHandler handler = function.getHandler();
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
