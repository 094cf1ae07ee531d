/*
 * Collects the app id, guid, group selector and activity payload for one posted activity, then
 * passes itself to the ActivityRequest constructor, which copies those values. Each setter returns
 * the builder so calls can be chained, and the overrides narrow the return type to
 * ActivityBuilder.
 */
package com.galratix.games.api.opensocial;

public class ActivityBuilder extends OpenSocialCore.BaseRequestBuilder<ActivityRequest, ActivityBuilder> {
    /**
     * Read directly by the ActivityRequest constructor; it stays null until setActivity is called,
     * and a null value makes validation fail.
     */
    ActivityRequest.ActivityData activity;

    public ActivityBuilder() {
    }

    @Override
    protected ActivityRequest buildInternal() {
        return new ActivityRequest(this);
    }

    @Override
    public ActivityBuilder setAppId(String appId) {
        return super.setAppId(appId);
    }

    @Override
    public ActivityBuilder setGuid(String guid) {
        return super.setGuid(guid);
    }

    public ActivityBuilder setActivity(ActivityRequest.ActivityData activity) {
        this.activity = activity;
        return this;
    }

    @Override
    public ActivityBuilder setSelector(GroupSelector selector) {
        return super.setSelector(selector);
    }

    @Override
    public String getAppId() {
        return super.getAppId();
    }

    @Override
    public String getGuid() {
        return super.getGuid();
    }

    @Override
    public GroupSelector getSelector() {
        return super.getSelector();
    }
}
