/*
 * Reads a user's ignore list with a GET. The request can be narrowed to one item id in the path
 * and paged with the count and startIndex query parameters. The constructor copies the builder's
 * values, validate requires the guid and selector, and getQuery and getUrlPath build the request
 * from the copied state.
 */
package com.galratix.games.api.opensocial;

import com.galratix.games.http.HttpMethod;
import exceptions.ParameterException;

public class IgnoreListRequest extends OpenSocialCore.BaseRequest<IgnoreListResponse> {
    private int count;
    private String itemId;
    private int startIndex;

    IgnoreListRequest(IgnoreListBuilder builder) {
        super(IgnoreListResponse.class, builder);
        this.count = builder.count;
        this.startIndex = builder.startIndex;
        this.itemId = builder.itemId;
    }

    private String buildCountQuery() {
        // Returns null for the -1 default, so the parameter is left out of the query.
        return this.count > 0 ? QueryParam.COUNT.value + "=" + this.count : null;
    }

    private String buildStartIndexQuery() {
        return this.startIndex > 0 ? QueryParam.START_INDEX.value + "=" + this.startIndex : null;
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected String getQuery() {
        // Each part that is present is followed by '&', and the last one is trimmed off. For
        // example, count=20 and startIndex=5 give "count=20&startIndex=5", startIndex alone gives
        // "startIndex=5", and neither gives null.
        String countQuery = this.buildCountQuery();
        String startIndexQuery = this.buildStartIndexQuery();
        StringBuilder builder = new StringBuilder();
        if (countQuery != null) {
            builder.append(countQuery);
            builder.append('&');
        }

        if (startIndexQuery != null) {
            builder.append(startIndexQuery);
            builder.append('&');
        }

        if (builder.length() > 0) {
            builder.setLength(builder.length() - 1);
            return builder.toString();
        } else {
            return null;
        }
    }

    @Override
    protected String getUrlPath() {
        String suffix;
        // A null item id lists the whole group; an item id such as "x9" adds "/x9" to the path.
        if (this.itemId == null) {
            suffix = "";
        } else {
            suffix = "/" + this.itemId;
        }

        return "/ignorelist/" + this.getGuid() + "/" + this.getSelector().getValue() + suffix;
    }

    @Override
    protected void validate() {
        super.validate();
        if (this.getGuid() == null) {
            throw new ParameterException("Guid must be set.");
        } else if (this.getSelector() == null) {
            throw new ParameterException("Selector must be set.");
        }
    }
}
