/*
 * Fetches profile data for a guid and group with a GET, combining a filter, a set of requested
 * field names and paging values into one query string. The constructor copies all settings from
 * PeopleRequestBuilder. count and startIndex are sent only when the selector is FRIENDS or ALL,
 * because isPagedSelector gates both of their query builders.
 */
package com.galratix.games.api.opensocial;

import com.galratix.games.http.HttpMethod;
import exceptions.ParameterException;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class PeopleRequest extends OpenSocialCore.BaseRequest<PeopleResponse> {
    private final int count;
    /**
     * Keeps insertion order and merges duplicates, so the fields "id", "nickname", "id" are sent
     * as "fields=id,nickname".
     */
    private final Set<String> fields = new LinkedHashSet<>();
    private final RequestFilter filter;
    private final int startIndex;

    PeopleRequest(PeopleRequestBuilder builder) {
        super(PeopleResponse.class, builder);
        this.count = builder.count;
        this.startIndex = builder.startIndex;
        this.filter = builder.filter;
        this.fields.addAll(builder.fields);
    }

    private String buildCountQuery() {
        // Returns null when the selector is not paged or the count is zero or below, which leaves
        // the parameter out.
        return !this.isPagedSelector() || this.count <= 0 ? null : QueryParam.COUNT.value + "=" + this.count;
    }

    private String buildFieldsQuery() {
        StringBuilder builder = new StringBuilder();
        Iterator<String> iterator = this.fields.iterator();

        while (iterator.hasNext()) {
            String field = iterator.next();
            builder.append(field);
            builder.append(',');
        }

        // The trailing comma is removed and the parameter name is put in front. With no fields the
        // loop appends nothing, so the method returns null.
        if (builder.length() > 0) {
            builder.setLength(builder.length() - 1);
            builder.insert(0, QueryParam.FIELDS.value + "=");
            return builder.toString();
        } else {
            return null;
        }
    }

    private String buildStartIndexQuery() {
        return !this.isPagedSelector() || this.startIndex <= 0 ? null : QueryParam.START_INDEX.value + "=" + this.startIndex;
    }

    private boolean isPagedSelector() {
        GroupSelector selector = this.getSelector();
        return selector == GroupSelector.FRIENDS || selector == GroupSelector.ALL;
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected String getQuery() {
        // Parts are added in the order filter, fields, count, startIndex, each followed by '&',
        // and the trailing '&' is removed. For example, no filter, fields id and nickname,
        // selector FRIENDS, count 10 and startIndex 1 give
        // "fields=id,nickname&count=10&startIndex=1". The same settings with any other selector
        // give "fields=id,nickname".
        String filterQuery = this.filter.toQueryString();
        String fieldsQuery = this.buildFieldsQuery();
        String countQuery = this.buildCountQuery();
        String startIndexQuery = this.buildStartIndexQuery();
        StringBuilder builder = new StringBuilder();
        if (filterQuery != null) {
            builder.append(filterQuery);
            builder.append('&');
        }

        if (fieldsQuery != null) {
            builder.append(fieldsQuery);
            builder.append('&');
        }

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
        // Example: guid "g1" and a selector whose value is "<sel>" give "/people/g1/<sel>".
        return "/people/" + this.getGuid() + "/" + this.getSelector().getValue();
    }

    @Override
    protected void validate() {
        // Only the guid and selector are required; the fields, filter and paging values are
        // optional.
        super.validate();
        if (this.getGuid() == null) {
            throw new ParameterException("Guid must be set.");
        } else if (this.getSelector() == null) {
            throw new ParameterException("Selector must be set.");
        }
    }
}
