/*
 * Gathers the app id, user ids, size and VGA adjustment for a thumbnail lookup, then passes itself
 * to ThumbnailRequest, which cleans and copies the values.
 */
package com.galratix.games.api.opensocial;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ThumbnailBuilder extends OpenSocialCore.BaseRequestBuilder<ThumbnailRequest, ThumbnailBuilder> {
    String adjustVga;
    final List<String> ids = new ArrayList<>();
    String size;

    public ThumbnailBuilder() {
    }

    /**
     * Appends to the ids already added, so repeated calls add up. A null collection is ignored,
     * and duplicates are kept.
     */
    public ThumbnailBuilder addIds(Collection<String> ids) {
        if (ids != null) {
            this.ids.addAll(ids);
        }

        return this;
    }

    @Override
    protected ThumbnailRequest buildInternal() {
        return new ThumbnailRequest(this);
    }

    public ThumbnailBuilder setAdjustVga(String adjustVga) {
        this.adjustVga = adjustVga;
        return this;
    }

    @Override
    public ThumbnailBuilder setAppId(String appId) {
        return super.setAppId(appId);
    }

    @Override
    public String getAppId() {
        return super.getAppId();
    }

    public ThumbnailBuilder setSize(String size) {
        this.size = size;
        return this;
    }
}
