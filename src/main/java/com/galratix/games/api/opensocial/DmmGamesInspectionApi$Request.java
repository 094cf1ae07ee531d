package com.galratix.games.api.opensocial;

import com.galratix.games.http.HttpMethod2;
import exceptions.ParameterException;
import exceptions.TokenRequiredException;

public class DmmGamesInspectionApi$Request extends OpenSocialCore.BaseRequest<DmmGamesInspectionApi$Response> {
    private String data;
    private com.galratix.games.http.HttpMethod2 method;
    private String textId;

    DmmGamesInspectionApi$Request(DmmGamesInspectionApi$Builder builder) {
        super(DmmGamesInspectionApi$Response.class, builder);
        this.method = builder.getMethod();
        this.data = builder.getData();
        this.textId = builder.getTextId();
    }

    /**
     * Only POST and PUT send a body, built from data; other methods send none.
     */
    private boolean bodyRequired() {
        return this.method == HttpMethod2.POST || this.method == HttpMethod2.PUT;
    }

    /**
     * Every method except POST names one existing text, so its URL ends with the text ID.
     */
    private boolean textIdRequired() {
        return this.method != HttpMethod2.POST;
    }

    @Override
    protected Object getBodyModel() {
        return this.bodyRequired() ? (new DmmGamesInspectionApi$Response.Model.Item()).setData(this.data) : null;
    }

    @Override
    protected com.galratix.games.http.HttpMethod2 getHttpMethod() {
        return this.method;
    }

    @Override
    protected String getUrlPath() {
        String suffix;
        if (this.textIdRequired()) {
            suffix = "/" + this.textId;
        } else {
            suffix = "";
        }

        // Example: app "a1", GET and text ID "t9" give "/inspection/a1/t9"; POST gives
        // "/inspection/a1".
        return "/inspection/" + this.getAppId() + suffix;
    }

    @Override
    protected void validate() {
        // Checks run in this order, so only the first missing item is reported: app ID, then
        // token, then text ID, then data.
        super.validate();
        if (this.getAppId() == null) {
            throw new ParameterException("APP ID must be set.");
        } else if (this.method != HttpMethod2.GET && !this.consumer.hasTokenAndSecret()) {
            throw new TokenRequiredException("This Method does not support execution without Token or Token Secret.");
        } else if (this.textIdRequired() && this.textId == null) {
            throw new ParameterException("Text ID must be set.");
        } else if (this.bodyRequired() && this.data == null) {
            throw new ParameterException("Text data must be set.");
        }
    }
}
