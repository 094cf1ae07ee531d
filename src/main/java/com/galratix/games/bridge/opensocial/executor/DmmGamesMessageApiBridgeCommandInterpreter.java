/*
 * Bridge command that sends a message. Params are read as a Notification; its guid and message
 * collection id go to a MessageRequestBuilder, and its URLs, recipients, title and text fill a
 * MessageBody. The request runs on the caller's executor. The JSON result wraps only the response,
 * or a serialized error if anything throws.
 */
package com.galratix.games.bridge.opensocial.executor;

import api.request.Notification;
import api.ApiException;
import com.galratix.games.api.opensocial.MessageRequest.MessageBody;
import com.galratix.games.api.opensocial.MessageRequestBuilder;
import com.galratix.games.api.opensocial.MessageResponse;
import com.google.gson.JsonObject;
import bridge.BridgeException;
import result.BridgeResponse;
import oauth.SignedOAuthClient;
import app.util.StringUtil;

import java.util.concurrent.ExecutorService;

/**
 * messageApi
 */
public class DmmGamesMessageApiBridgeCommandInterpreter extends BaseCommandInterpreter {
    
    /*
     * ////////////////////////////////////////////////////////////////////////////////
     * Override/Implement Method
     * ////////////////////////////////////////////////////////////////////////////////
     */
    
    @Override
    public String interpret(SignedOAuthClient oauthParams, Boolean emptyOauthParams, String endPoint, JsonObject params,
            ExecutorService executorService) {
        try {
            final MessageRequestBuilder builder = new MessageRequestBuilder();
            configure(builder, oauthParams, emptyOauthParams, endPoint);
            Notification messageJson = gson.fromJson(params, Notification.class);
            if (messageJson == null) {
                throw new BridgeException("\"params\" parameter must be set.");
            }
            // set guid
            if (!StringUtil.isEmptyOrNull(messageJson.getGuid())) {
                builder.setGuid(messageJson.getGuid());
            }
            // set message collection id
            if (!StringUtil.isEmptyOrNull(messageJson.getMsgCollId())) {
                // The msgCollId from the params is used as the collection id.
                builder.setCollectionId(messageJson.getMsgCollId());
            }
            
            // The body is always attached below, even when the params supply none of its parts.
            MessageBody msgBody = new MessageBody();
            
            if (messageJson.getUrls() != null) {
                // The URL list is added as the body's items; a null list is skipped, but an empty
                // list is passed on.
                msgBody.addItems(messageJson.getUrls());
            }
            if (messageJson.getRecipients() != null) {
                msgBody.addRecipients(messageJson.getRecipients());
            }
            if (!StringUtil.isEmptyOrNull(messageJson.getTitle())) {
                msgBody.setTitle(messageJson.getTitle());
            }
            if (!StringUtil.isEmptyOrNull(messageJson.getMessage())) {
                // The params' message text becomes the body text.
                msgBody.setBody(messageJson.getMessage());
            }
            
            builder.setMessage(msgBody);
            
            // Synchronous: get() is called directly on the result of execute.
            final MessageResponse response = builder.build().execute(executorService).get();
            // Unlike most interpreters here, only the response is wrapped, without response.get().
            return gson.toJson(new BridgeResponse<MessageResponse>(response));
        } catch (ApiException e) {
            return gson.toJson(new BridgeResponse<MessageResponse>(new BridgeException(e.getMessage(), e)));
        } catch (Throwable t) {
            return gson.toJson(new BridgeResponse<MessageResponse>(t));
        }
    }
    
}
