/*
 * Bridge command that creates a payment. Params are read into the api.request.PaymentRequest type,
 * and its app id, guid, payment id and selector are set on a PaymentRequestBuilder. Its message,
 * callback URL and items fill a PaymentData that is attached to that builder. The request runs on
 * the caller's executor, and the JSON result holds the response and response.get(), or a
 * serialized error when any step throws.
 */
package com.galratix.games.bridge.opensocial.executor;

import api.request.PaymentRequest;
import api.ApiException;
import com.galratix.games.api.opensocial.GroupSelector;
import com.galratix.games.api.opensocial.PaymentRequest.PaymentData;
import com.galratix.games.api.opensocial.PaymentRequestBuilder;
import com.galratix.games.api.opensocial.PaymentResponse;
import com.google.gson.JsonObject;
import bridge.BridgeException;
import result.BridgeResponse;
import oauth.SignedOAuthClient;
import app.util.StringUtil;

import java.util.concurrent.ExecutorService;

/**
 * paymentApi
 */
public class DmmGamesPaymentApiBridgeCommandInterpreter extends BaseCommandInterpreter {
    
    /*
     * ////////////////////////////////////////////////////////////////////////////////
     * Override/Implement Method
     * ////////////////////////////////////////////////////////////////////////////////
     */
    
    @Override
    public String interpret(SignedOAuthClient oauthParams, Boolean emptyOauthParams, String endPoint, JsonObject params,
            ExecutorService executorService) {
        try {
            final PaymentRequestBuilder builder = new PaymentRequestBuilder();
            configure(builder, oauthParams, emptyOauthParams, endPoint);
            // Params are read as a PaymentRequest; a null result is rejected below.
            final PaymentRequest paymentJson = gson.fromJson(params, PaymentRequest.class);
            if (paymentJson == null) {
                throw new BridgeException("\"params\" parameter must be set.");
            }
            
            // set app id
            if (!StringUtil.isEmptyOrNull(paymentJson.getAppId())) {
                builder.setAppId(paymentJson.getAppId());
            }
            
            // set guid
            if (!StringUtil.isEmptyOrNull(paymentJson.getGuid())) {
                builder.setGuid(paymentJson.getGuid());
            }

            // set payment id
            if (!StringUtil.isEmptyOrNull(paymentJson.getPaymentId())) {
                // A payment id is optional here; when it is absent, this method gives the builder
                // none.
                builder.setPaymentId(paymentJson.getPaymentId());
            }
            
            // set selector
            if (!StringUtil.isEmptyOrNull(paymentJson.getSelector())) {
                // The selector string is converted by GroupSelector.fromValue only when it is
                // non-empty.
                builder.setSelector(GroupSelector.fromValue(paymentJson.getSelector()));
            }
            
            // set payment
            final PaymentData payment = new PaymentData();
            // The PaymentData filled here belongs to the OpenSocial PaymentRequest type, which is
            // distinct from the api.request.PaymentRequest parsed above. It is attached to the
            // builder even if every field stays empty.
            if (!StringUtil.isEmptyOrNull(paymentJson.getMessage())) {
                payment.setMessage(paymentJson.getMessage());
            }
            if (!StringUtil.isEmptyOrNull(paymentJson.getCallbackUrl())) {
                payment.setCallbackUrl(paymentJson.getCallbackUrl());
            }
            if (paymentJson.getItems() != null) {
                // A null item list is skipped; an empty one is still passed to addPaymentItems.
                payment.addPaymentItems(paymentJson.getItems());
            }
            builder.setPaymentData(payment);
            
            // Blocks on get() so the payment response is complete before it is serialized.
            final PaymentResponse response = builder.build().execute(executorService).get();
            return gson.toJson(new BridgeResponse<PaymentResponse>(response, response.get()));
        } catch (ApiException e) {
            return gson.toJson(new BridgeResponse<PaymentResponse>(new BridgeException(e.getMessage(), e)));
        } catch (Throwable t) {
            return gson.toJson(new BridgeResponse<PaymentResponse>(t));
        }
    }
    
}
