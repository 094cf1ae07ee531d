/*
 * Bridge command that fetches thumbnails. Params are read as an ImageRequest, and its app id,
 * size, adjust-VGA value and list of pids are set on a ThumbnailBuilder. The request runs on the
 * caller's executor. The JSON result holds the response and response.get(), or a serialized error
 * when any step throws.
 */
package com.galratix.games.bridge.opensocial.executor;

import api.request.ImageRequest;
import api.ApiException;
import com.galratix.games.api.opensocial.ThumbnailBuilder;
import com.galratix.games.api.opensocial.ThumbnailResponse;
import com.google.gson.JsonObject;
import bridge.BridgeException;
import result.BridgeResponse;
import oauth.SignedOAuthClient;
import app.util.StringUtil;

import java.util.concurrent.ExecutorService;

/**
 * thumbnailApi
 */
public class DmmGamesThumbnailApiBridgeCommandInterpreter extends BaseCommandInterpreter {
    
    /*
     * ////////////////////////////////////////////////////////////////////////////////
     * Override/Implement Method
     * ////////////////////////////////////////////////////////////////////////////////
     */
    
    @Override
    public String interpret(SignedOAuthClient oauthParams, Boolean emptyOauthParams, String endPoint, JsonObject params,
            ExecutorService executorService) {
        try {
            final ThumbnailBuilder builder = new ThumbnailBuilder();
            configure(builder, oauthParams, emptyOauthParams, endPoint);
            final ImageRequest thumbnailJson = gson.fromJson(params, ImageRequest.class);
            // Gson yields null for a null params object, which is rejected here before any field
            // is read.
            if (thumbnailJson == null) {
                throw new BridgeException("\"params\" parameter must be set.");
            }
            
            // set app id
            if (!StringUtil.isEmptyOrNull(thumbnailJson.getAppId())) {
                builder.setAppId(thumbnailJson.getAppId());
            }
            
            // set size
            if (!StringUtil.isEmptyOrNull(thumbnailJson.getSize())) {
                // Size and the adjust-VGA value travel as strings and are set only when non-empty.
                builder.setSize(thumbnailJson.getSize());
            }
            
            // set adjust vga
            if (!StringUtil.isEmptyOrNull(thumbnailJson.getAdjustVga())) {
                builder.setAdjustVga(thumbnailJson.getAdjustVga());
            }
            
            if (thumbnailJson.getPids() != null) {
                // The pids list is added as ids in one call; a null list is skipped, but an empty
                // one is passed on.
                builder.addIds(thumbnailJson.getPids());
            }
            
            // Blocks on get() until the thumbnail response is available.
            final ThumbnailResponse response = builder.build().execute(executorService).get();
            return gson.toJson(new BridgeResponse<ThumbnailResponse>(response, response.get()));
        } catch (ApiException e) {
            return gson.toJson(new BridgeResponse<ThumbnailResponse>(new BridgeException(e.getMessage(), e)));
        } catch (Throwable t) {
            // Any other throwable is serialized directly, so no exception leaves interpret.
            return gson.toJson(new BridgeResponse<ThumbnailResponse>(t));
        }
    }
    
}
