/*
 * Turns a JSON config string into a JSON response string. It parses the config, checks the SDK
 * type, creates that type's bridge and asks it for a payload. Failures are caught and serialized
 * as an SdkResponse instead of propagating.
 */
package com.galratix.games.android.bridge.sdk;

import com.google.gson.Gson;

import app.exception.WrappedAppException;
import app.sdk.SdkBridge;
import app.sdk.SdkConfig;
import app.sdk.SdkType;
import response.SdkResponse;
import exceptions.BridgeError;
import exceptions.WrappedBridgeException;

public class DmmGamesAndroidSdkBridge {

    private static final Gson GSON = new Gson();

    public static String execute(final String configJson) {
        SdkBridge bridge = null;
        try {
            final SdkConfig config = SdkConfig.parse(configJson);
            final SdkType sdkType = config.getSdkEnum();
            if (sdkType == null) {
                throw new WrappedAppException("sdkType : " + config.getSdkType() + " is not supported.");
            }
            bridge = sdkType.createBridge();
            return bridge.buildPayload(config.getGameEngine(), config.getFunction());
        } catch (final BridgeError e) {
            return GSON.toJson(new SdkResponse(bridge != null ? bridge.getSdkName() : "2.3.0", e));
        } catch (final Throwable e) {
            return GSON.toJson(new SdkResponse(bridge != null ? bridge.getSdkName() : "2.3.0", new WrappedBridgeException(e)));
        }
    }

}
