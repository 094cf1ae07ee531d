/*
 * Bridge command that queries people. Params are read as a SearchRequest, and its guid, selector,
 * paging values, filter and field list are set on a PeopleRequestBuilder. The request runs on the
 * caller's executor. The JSON result holds the response and response.get(), or a serialized error
 * when any step throws.
 */
package com.galratix.games.bridge.opensocial.executor;

import api.request.SearchRequest;
import api.ApiException;
import com.galratix.games.api.opensocial.GroupSelector;
import com.galratix.games.api.opensocial.PeopleRequestBuilder;
import com.galratix.games.api.opensocial.PeopleResponse;
import com.google.gson.JsonObject;
import bridge.BridgeException;
import result.BridgeResponse;
import oauth.SignedOAuthClient;
import app.util.StringUtil;

import java.util.concurrent.ExecutorService;

/**
 * personApi
 */
public class DmmGamesPeopleApiBridgeCommandInterpreter extends BaseCommandInterpreter {
    
    /*
     * ////////////////////////////////////////////////////////////////////////////////
     * Override/Implement Method
     * ////////////////////////////////////////////////////////////////////////////////
     */
    
    @Override
    public String interpret(SignedOAuthClient oauthParams, Boolean emptyOauthParams, String endPoint, JsonObject params,
            ExecutorService executorService) {
        try {
            final PeopleRequestBuilder builder = new PeopleRequestBuilder();
            configure(builder, oauthParams, emptyOauthParams, endPoint);
            // A null params object yields null here, and the next line rejects it.
            SearchRequest peopleJson = gson.fromJson(params, SearchRequest.class);
            if (peopleJson == null) {
                throw new BridgeException("\"params\" parameter must be set.");
            }
            // set guid
            if (!StringUtil.isEmptyOrNull(peopleJson.getGuid())) {
                builder.setGuid(peopleJson.getGuid());
            }
            
            // set selector
            if (!StringUtil.isEmptyOrNull(peopleJson.getSelector())) {
                builder.setSelector(GroupSelector.fromValue(peopleJson.getSelector()));
            }
            
            // count and startIndex are boxed; only null is skipped, so zero or negative values
            // reach the builder.
            if (peopleJson.getCount() != null) {
                builder.setCount(peopleJson.getCount());
            }
            
            if (peopleJson.getStartIndex() != null) {
                builder.setStartIndex(peopleJson.getStartIndex());
            }
            
            // The filter goes to the builder as a RequestFilter.
            if (peopleJson.getFilter() != null) {
                builder.setFilter(peopleJson.getFilter().toCriteria());
            }
            
            // An empty field list is treated like a missing one, so addFields is only called with
            // at least one field.
            if ((peopleJson.getFields() != null) && (peopleJson.getFields().size() > 0)) {
                builder.addFields(peopleJson.getFields());
            }
            
            // Calling get() right after execute makes this call block until the people response is
            // ready.
            final PeopleResponse response = builder.build().execute(executorService).get();
            response.get().getItems();
            // Both the response and its payload go into BridgeResponse for serialization.
            return gson.toJson(new BridgeResponse<PeopleResponse>(response, response.get()));
        } catch (ApiException e) {
            // API failures keep their message but are rewrapped as a BridgeException, with the
            // original as its cause.
            return gson.toJson(new BridgeResponse<PeopleResponse>(new BridgeException(e.getMessage(), e)));
        } catch (Throwable t) {
            return gson.toJson(new BridgeResponse<PeopleResponse>(t));
        }
    }
    
}
