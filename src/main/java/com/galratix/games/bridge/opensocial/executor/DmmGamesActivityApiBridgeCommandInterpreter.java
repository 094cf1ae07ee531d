/*
 * Bridge command that posts an activity. It reads params as an AppInfo, copies the app id, guid,
 * selector and the activity's title and URLs onto an ActivityBuilder, runs the request on the
 * given executor, and returns a JSON BridgeResponse. configure must run on the builder before the
 * fields are set. No exception leaves interpret, because every failure becomes a serialized error
 * response.
 */
package com.galratix.games.bridge.opensocial.executor;

import api.request.AppInfo;
import api.ApiException;
import com.galratix.games.api.opensocial.ActivityBuilder;
import com.galratix.games.api.opensocial.ActivityRequest.ActivityData;
import com.galratix.games.api.opensocial.GroupSelector;
import com.galratix.games.api.opensocial.TextResponse;
import com.google.gson.JsonObject;
import bridge.BridgeException;
import result.BridgeResponse;
import oauth.SignedOAuthClient;
import app.util.StringUtil;

import java.util.concurrent.ExecutorService;

/**
 * activityApi
 */
public class DmmGamesActivityApiBridgeCommandInterpreter extends BaseCommandInterpreter {
    
    /*
     * ////////////////////////////////////////////////////////////////////////////////
     * Override/Implement Method
     * ////////////////////////////////////////////////////////////////////////////////
     */
    
    @Override
    public String interpret(SignedOAuthClient oauthParams, Boolean emptyOauthParams, String endPoint, JsonObject params,
            ExecutorService executorService) {
        try {
            final ActivityBuilder builder = new ActivityBuilder();
            configure(builder, oauthParams, emptyOauthParams, endPoint);
            // Gson returns null when params is null, and the next check turns that into an error.
            AppInfo activityJson = gson.fromJson(params, AppInfo.class);
            if (activityJson == null) {
                throw new BridgeException("\"params\" parameter must be set.");
            }
            
            // set app id
            if (!StringUtil.isEmptyOrNull(activityJson.getAppId())) {
                builder.setAppId(activityJson.getAppId());
            }
            // set guid
            if (!StringUtil.isEmptyOrNull(activityJson.getGuid())) {
                builder.setGuid(activityJson.getGuid());
            }
            
            // set selector
            if (!StringUtil.isEmptyOrNull(activityJson.getSelector())) {
                builder.setSelector(GroupSelector.fromValue(activityJson.getSelector()));
            }
            
            // set activity
            final ActivityData activity = new ActivityData();
            // The activity object is attached below even when none of its four fields were given,
            // so the request always carries one.
            if (!StringUtil.isEmptyOrNull(activityJson.getTitle())) {
                activity.setTitle(activityJson.getTitle());
            }
            if (!StringUtil.isEmptyOrNull(activityJson.getUrl())) {
                activity.setUrl(activityJson.getUrl());
            }
            if (!StringUtil.isEmptyOrNull(activityJson.getMobileUrl())) {
                activity.setMobileUrl(activityJson.getMobileUrl());
            }
            if (!StringUtil.isEmptyOrNull(activityJson.getTouchUrl())) {
                activity.setTouchUrl(activityJson.getTouchUrl());
            }
            
            builder.setActivity(activity);
            
            // get() is called right after execute, so interpret waits here until the response is
            // available or an exception is thrown.
            final TextResponse response = builder.build().execute(executorService).get();
            // Only the response object is passed here, unlike the interpreters that also pass
            // response.get().
            return gson.toJson(new BridgeResponse<TextResponse>(response));
        } catch (ApiException e) {
            // API failures are rewrapped as a BridgeException carrying the same message, with the
            // original as its cause.
            return gson.toJson(new BridgeResponse<TextResponse>(new BridgeException(e.getMessage(), e)));
        } catch (Throwable t) {
            // Any other throwable is serialized directly, so no exception escapes interpret.
            return gson.toJson(new BridgeResponse<TextResponse>(t));
        }
    }
    
}
