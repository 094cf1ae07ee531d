/*
 * Bridge command for a proxied signed request. Params are read as a SignedRequest, and its URL,
 * signature public key and key/value params are put on a ProxyRequestBuilder. The request runs on
 * the caller's executor. Its response and payload are returned as JSON, or a serialized error if
 * any step throws.
 */
package com.galratix.games.bridge.opensocial.executor;

import api.request.SignedRequest;
import api.request.SignedRequest.Param;
import api.ApiException;
import com.galratix.games.api.opensocial.OpenSocialApi.ProxyRequestBuilder;
import com.galratix.games.api.opensocial.OpenSocialApi.ProxyResponse;
import com.google.gson.JsonObject;
import bridge.BridgeException;
import result.BridgeResponse;
import oauth.SignedOAuthClient;
import app.util.StringUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * MakeRequestApiのコマンドインタプリタ。
 */
public class DmmGamesMakeRequestApiBridgeCommandInterpreter extends BaseCommandInterpreter {
    
    /*
     * ////////////////////////////////////////////////////////////////////////////////
     * Override/Implement Method
     * ////////////////////////////////////////////////////////////////////////////////
     */
    
    @Override
    public String interpret(SignedOAuthClient oauthParams, Boolean emptyOauthParams, String endPoint, JsonObject params,
            ExecutorService executorService) {
        try {
            final ProxyRequestBuilder builder = new ProxyRequestBuilder();
            configure(builder, oauthParams, emptyOauthParams, endPoint);
            final SignedRequest makeRequestJson = gson.fromJson(params, SignedRequest.class);
            if (makeRequestJson == null) {
                throw new BridgeException("\"params\" parameter must be set.");
            }
            // set url
            if (!StringUtil.isEmptyOrNull(makeRequestJson.getUrl())) {
                builder.setUrl(makeRequestJson.getUrl());
            }
            // set public key
            if (!StringUtil.isEmptyOrNull(makeRequestJson.getSignaturePublicKey())) {
                // The signature public key is set only when one is given; otherwise the builder
                // keeps its own.
                builder.setPublicKey(makeRequestJson.getSignaturePublicKey());
            }
            
            final List<Param> reqParams = makeRequestJson.getParams();
            // A missing params list adds nothing.
            if (reqParams != null) {
                for (final Param rhsParam : reqParams) {
                    // Entries are added in list order, skipping any with an empty or null key or a
                    // null value. For example, with keys "a", "" and "b" and values "1", "2" and
                    // null, only a=1 reaches the builder. An empty-string value is kept, since
                    // only null is checked.
                    if (!StringUtil.isEmptyOrNull(rhsParam.getKey()) && (rhsParam.getValue() != null)) {
                        builder.addParam(rhsParam.getKey(), rhsParam.getValue());
                    }
                }
            }
            
            // get() runs at once, so interpret blocks until the proxied response arrives or fails.
            final ProxyResponse response = builder.build().execute(executorService).get();
            
            BridgeResponse<ProxyResponse> result = new BridgeResponse<ProxyResponse>(response, response.get());
            return gson.toJson(result);
        } catch (ApiException e) {
            return gson.toJson(new BridgeResponse<ProxyResponse>(new BridgeException(e.getMessage(), e)));
        } catch (Throwable t) {
            return gson.toJson(new BridgeResponse<ProxyResponse>(t));
        }
    }
    
}
