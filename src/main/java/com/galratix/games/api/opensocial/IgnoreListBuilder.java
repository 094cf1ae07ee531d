/*
 * Gathers the guid, selector, optional item id and paging values for an ignore-list lookup, then
 * passes itself to IgnoreListRequest, which copies the fields. The paging values start at -1,
 * which means not set.
 */
package com.galratix.games.api.opensocial;

public class IgnoreListBuilder extends OpenSocialCore.BaseRequestBuilder<IgnoreListRequest, IgnoreListBuilder> {
    int count = -1;
    String itemId;
    int startIndex = -1;

    public IgnoreListBuilder() {
    }

    @Override
    protected IgnoreListRequest buildInternal() {
        return new IgnoreListRequest(this);
    }

    /**
     * Values of zero or below are ignored and the earlier value is kept, so setCount(0) after
     * setCount(20) still leaves 20.
     */
    public IgnoreListBuilder setCount(int count) {
        if (count > 0) {
            this.count = count;
        }

        return this;
    }

    @Override
    public IgnoreListBuilder setGuid(String guid) {
        return super.setGuid(guid);
    }

    public IgnoreListBuilder setItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    @Override
    public String getGuid() {
        return super.getGuid();
    }

    @Override
    public GroupSelector getSelector() {
        return super.getSelector();
    }

    @Override
    public IgnoreListBuilder setSelector(GroupSelector selector) {
        return super.setSelector(selector);
    }

    /**
     * Follows the same rule as setCount: only positive values are stored.
     */
    public IgnoreListBuilder setStartIndex(int startIndex) {
        if (startIndex > 0) {
            this.startIndex = startIndex;
        }

        return this;
    }
}
