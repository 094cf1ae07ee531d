/*
 * Sends one activity as a POST whose JSON body is the ActivityData taken from the builder, to a
 * path built from the guid, selector and app id. Before anything is sent, validate requires every
 * path part, a token and token secret on the consumer, and the body. The reply is kept as plain
 * text.
 */
package com.galratix.games.api.opensocial;

import com.google.gson.annotations.SerializedName;
import com.galratix.games.http.HttpMethod;
import exceptions.ParameterException;
import exceptions.TokenRequiredException;

public class ActivityRequest extends OpenSocialCore.BaseRequest<TextResponse> {
    /**
     * Holds the same ActivityData object the builder was given, so changes made to that object
     * later show up in the body.
     */
    private final ActivityRequest.ActivityData body;

    ActivityRequest(ActivityBuilder builder) {
        super(TextResponse.class, builder);
        this.body = builder.activity;
    }

    @Override
    protected Object getBodyModel() {
        return this.body;
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected String getUrlPath() {
        // Example: guid "g1", app id "app1" and a selector whose value is "<sel>" give
        // "/activities/g1/<sel>/app1". getSelector() is dereferenced here, so a null selector
        // would throw; validate rejects that case.
        return "/activities/" + this.getGuid() + "/" + this.getSelector().getValue() + "/" + this.getAppId();
    }

    @Override
    protected void validate() {
        // The base checks run first. The chain then stops at the first missing item, so each call
        // reports only one problem, checked in the order guid, selector, app id, token, body.
        super.validate();
        if (this.getGuid() == null) {
            throw new ParameterException("Guid must be set.");
        } else if (this.getSelector() == null) {
            throw new ParameterException("Selector must be set.");
        } else if (this.getAppId() == null) {
            throw new ParameterException("App ID must be set.");
        } else if (!this.consumer.hasTokenAndSecret()) {
            // A missing token throws a different exception type, so callers can tell it apart from
            // a missing parameter.
            throw new TokenRequiredException("This API does not support execution without Token or Token Secret.");
        } else if (this.body == null) {
            throw new ParameterException("Activity data must be set.");
        }
    }

    /**
     * Gson maps the four fields to the JSON keys named in the annotations, and any field left
     * unset stays null.
     */
    public static class ActivityData {
        @SerializedName("mobileUrl")
        private String mobileUrl;
        @SerializedName("title")
        private String title;
        @SerializedName("touchUrl")
        private String touchUrl;
        @SerializedName("url")
        private String url;

        public ActivityData() {
        }

        public ActivityRequest.ActivityData setMobileUrl(String mobileUrl) {
            this.mobileUrl = mobileUrl;
            return this;
        }

        public ActivityRequest.ActivityData setTitle(String title) {
            this.title = title;
            return this;
        }

        public ActivityRequest.ActivityData setTouchUrl(String touchUrl) {
            this.touchUrl = touchUrl;
            return this;
        }

        public ActivityRequest.ActivityData setUrl(String url) {
            this.url = url;
            return this;
        }
    }
}
