package com.galratix.games.api.opensocial;

import com.galratix.games.http.HttpMethod2;

/**
 * Collects the settings for one inspection request. The method is GET until setMethod is given a
 * non-null value.
 */
public class DmmGamesInspectionApi$Builder extends OpenSocialCore.BaseRequestBuilder<DmmGamesInspectionApi$Request, DmmGamesInspectionApi$Builder> {
    private String data;
    private com.galratix.games.http.HttpMethod2 method;
    private String textId;

    public DmmGamesInspectionApi$Builder() {
        this.method = HttpMethod2.GET;
    }

    @Override
    protected DmmGamesInspectionApi$Request buildInternal() {
        return new DmmGamesInspectionApi$Request(this);
    }

    @Override
    public String getAppId() {
        return super.getAppId();
    }

    public String getData() {
        return this.data;
    }

    public com.galratix.games.http.HttpMethod2 getMethod() {
        return this.method;
    }

    public String getTextId() {
        return this.textId;
    }

    @Override
    public DmmGamesInspectionApi$Builder setAppId(String appId) {
        return super.setAppId(appId);
    }

    public DmmGamesInspectionApi$Builder setData(String data) {
        this.data = data;
        return this;
    }

    /**
     * A null method is ignored, so the previous value stays in place (GET by default).
     */
    public DmmGamesInspectionApi$Builder setMethod(com.galratix.games.http.HttpMethod2 method) {
        if (method != null) {
            this.method = method;
        }

        return this;
    }

    public DmmGamesInspectionApi$Builder setTextId(String textId) {
        this.textId = textId;
        return this;
    }
}
