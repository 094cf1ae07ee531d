/*
 * Bridge command that fetches an ignore list. Params are read as a ListRequest, and its guid, pid,
 * selector, count and start index are copied onto an IgnoreListBuilder. The request then runs on
 * the caller's executor. The returned JSON holds the response and its payload from response.get(),
 * or a serialized error when any step throws.
 */
package com.galratix.games.bridge.opensocial.executor;

import api.request.ListRequest;
import api.ApiException;
import com.galratix.games.api.opensocial.GroupSelector;
import com.galratix.games.api.opensocial.IgnoreListBuilder;
import com.galratix.games.api.opensocial.IgnoreListResponse;
import com.google.gson.JsonObject;
import bridge.BridgeException;
import result.BridgeResponse;
import oauth.SignedOAuthClient;
import app.util.StringUtil;

import java.util.concurrent.ExecutorService;

/**
 * ignorelistApi
 */
public class DmmGamesIgnoreListApiBridgeCommandInterpreter extends BaseCommandInterpreter {
    
    /*
     * ////////////////////////////////////////////////////////////////////////////////
     * Override/Implement Method
     * ////////////////////////////////////////////////////////////////////////////////
     */
    
    @Override
    public String interpret(SignedOAuthClient oauthParams, Boolean emptyOauthParams, String endPoint, JsonObject params,
            ExecutorService executorService) {
        try {
            final IgnoreListBuilder builder = new IgnoreListBuilder();
            configure(builder, oauthParams, emptyOauthParams, endPoint);
            // A null params object gives a null ListRequest, which the next line rejects before
            // the builder is touched further.
            ListRequest ignoreListJson = gson.fromJson(params, ListRequest.class);
            if (ignoreListJson == null) {
                throw new BridgeException("\"params\" parameter must be set.");
            }
            
            // set guid
            if (!StringUtil.isEmptyOrNull(ignoreListJson.getGuid())) {
                builder.setGuid(ignoreListJson.getGuid());
            }
            
            // set item id
            if (!StringUtil.isEmptyOrNull(ignoreListJson.getPid())) {
                // The request's pid value is what becomes the builder's item id.
                builder.setItemId(ignoreListJson.getPid());
            }
            
            // set selector
            if (!StringUtil.isEmptyOrNull(ignoreListJson.getSelector())) {
                builder.setSelector(GroupSelector.fromValue(ignoreListJson.getSelector()));
            }
            
            // set count
            if (ignoreListJson.getCount() != null) {
                builder.setCount(ignoreListJson.getCount());
            }
            
            // set start index
            if (ignoreListJson.getStartIndex() != null) {
                builder.setStartIndex(ignoreListJson.getStartIndex());
            }
            
            // Waits on get() immediately, which makes this call synchronous for the caller of
            // interpret.
            final IgnoreListResponse response = builder.build().execute(executorService).get();
            response.get().getItems();
            // Both the response and its payload are handed to BridgeResponse for serialization.
            return gson.toJson(new BridgeResponse<IgnoreListResponse>(response, response.get()));
        } catch (ApiException e) {
            // API failures keep their message but are rewrapped as a BridgeException, with the
            // original as its cause.
            return gson.toJson(new BridgeResponse<IgnoreListResponse>(new BridgeException(e.getMessage(), e)));
        } catch (Throwable t) {
            return gson.toJson(new BridgeResponse<IgnoreListResponse>(t));
        }
    }
    
}
