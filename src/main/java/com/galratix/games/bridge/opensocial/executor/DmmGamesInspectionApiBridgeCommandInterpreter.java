/*
 * Bridge command for the inspection API. Params are read as a TextMessage, and its app id, HTTP
 * method, text data and text id are set on a DmmGamesInspectionApi.Builder before the request runs
 * on the caller's executor. A successful result is serialized with a Gson that writes only
 * @Expose-annotated fields, while error results use the shared Gson. Both error paths also print
 * the stack trace to ConsoleStreams.getOut().
 */
package com.galratix.games.bridge.opensocial.executor;

import api.request.TextMessage;
import api.ApiException;
import com.galratix.games.api.opensocial.DmmGamesInspectionApi;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.galratix.games.http.HttpMethod;
import bridge.BridgeException;
import result.BridgeResponse;
import logging.ConsoleStreams;
import oauth.SignedOAuthClient;
import app.util.StringUtil;

import java.util.concurrent.ExecutorService;

/**
 * Inspection.Api
 */
public class DmmGamesInspectionApiBridgeCommandInterpreter extends BaseCommandInterpreter {
    
    /*
     * ////////////////////////////////////////////////////////////////////////////////
     * Static Field
     * ////////////////////////////////////////////////////////////////////////////////
     */
    
    /** gson */
    private static final Gson exposedGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    
    /*
     * ////////////////////////////////////////////////////////////////////////////////
     * Override/Implement Method
     * ////////////////////////////////////////////////////////////////////////////////
     */
    
    @Override
    public String interpret(SignedOAuthClient oauthParams, Boolean emptyOauthParams, String endPoint, JsonObject params,
            ExecutorService executorService) {
        try {
            final DmmGamesInspectionApi.Builder builder = new DmmGamesInspectionApi.Builder();
            configure(builder, oauthParams, emptyOauthParams, endPoint);
            // parse params
            TextMessage json = gson.fromJson(params, TextMessage.class);
            // Gson yields null for a null params object, and that is turned into an error here.
            if (json == null) {
                throw new BridgeException("\"params\" parameter must be set.");
            }
            // set app id
            if (!StringUtil.isEmptyOrNull(json.getAppId())) {
                builder.setAppId(json.getAppId());
            }
            if (!StringUtil.isEmptyOrNull(json.getMethod())) {
                // The method is only overridden when a name is given; otherwise the builder keeps
                // its own method.
                builder.setMethod(HttpMethod.fromName(json.getMethod()));
            }
            if (!StringUtil.isEmptyOrNull(json.getTextData())) {
                builder.setData(json.getTextData());
            }
            if (!StringUtil.isEmptyOrNull(json.getTextId())) {
                builder.setTextId(json.getTextId());
            }
            // Blocks on get() so the response is complete before it is wrapped.
            final DmmGamesInspectionApi.Response response = builder.build().execute(executorService).get();
            
            BridgeResponse<DmmGamesInspectionApi.Response> result = new BridgeResponse<DmmGamesInspectionApi.Response>(response, response.get());
            // Only fields marked with @Expose on the result and its nested objects are written, so
            // an unannotated field added to the response will not appear in the output.
            return exposedGson.toJson(result);
        } catch (ApiException e) {
            e.printStackTrace(ConsoleStreams.getOut());
            // Errors are written with the plain Gson, so all their non-transient fields are
            // serialized.
            return gson.toJson(new BridgeResponse<DmmGamesInspectionApi.Response>(new BridgeException(e.getMessage(), e)));
        } catch (Throwable t) {
            t.printStackTrace(ConsoleStreams.getOut());
            return gson.toJson(new BridgeResponse<DmmGamesInspectionApi.Response>(t));
        }
    }
    
}
