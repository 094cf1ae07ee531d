/*
 * Shared base for the bridge's command interpreters. Each one turns a JSON parameter object into
 * one OpenSocial request, runs it on an executor the caller supplies, and returns the outcome as a
 * JSON string. Subclasses create their own request builder and pass it through configure before
 * setting any request fields. They use the single shared Gson instance both to read params and to
 * write the response.
 */
package com.galratix.games.bridge.opensocial.executor;

import app.util.StringUtil;
import com.galratix.games.api.opensocial.OpenSocialCore;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import oauth.SignedOAuthClient;

import java.util.concurrent.ExecutorService;

public abstract class BaseCommandInterpreter {
    
    /*
     * ////////////////////////////////////////////////////////////////////////////////
     * Static Field
     * ////////////////////////////////////////////////////////////////////////////////
     */
    
    protected static final Gson gson = new Gson();
    
    /*
     * ////////////////////////////////////////////////////////////////////////////////
     * Static Method
     * ////////////////////////////////////////////////////////////////////////////////
     */
    
    protected static void configure(OpenSocialCore.BaseRequestBuilder builder, SignedOAuthClient oauth, Boolean useEmptyOAuth,
            String endPoint) {
        // A null consumer leaves whatever consumer the builder already holds in place.
        if (oauth != null) {
            builder.setConsumer(oauth);
        }
        // A null flag counts as false. Because this runs after setConsumer, it clears credentials
        // on whatever getConsumer returns at this point.
        if (useEmptyOAuth != null && useEmptyOAuth) {
            SignedOAuthClient consumer = builder.getConsumer();
            if (consumer != null) {
                consumer.setCredentials(null, null, null);
            }
        }
        // An empty or null endpoint leaves the builder's own endpoint unchanged.
        if (!StringUtil.isEmptyOrNull(endPoint)) {
            builder.setOpenSocialEndpoint(endPoint);
        }
    }
    
    /*
     * ////////////////////////////////////////////////////////////////////////////////
     * Public Method
     * ////////////////////////////////////////////////////////////////////////////////
     */
    
    /**
     * parse command and dispatch request
     *
     * @param oauthParams
     *            OAuth parameter
     * @param emptyOauthParams
     *            an empty oauth parameter
     * @param params
     *            opensocial parameter
     * @param executorService
     *            execute
     * @return The result of the command
     */
    public abstract String interpret(SignedOAuthClient oauthParams, Boolean emptyOauthParams, String endPoint, JsonObject params,
            ExecutorService executorService);
    
}
