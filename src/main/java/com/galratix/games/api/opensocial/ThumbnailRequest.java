/*
 * Fetches thumbnails for a list of ids with a GET. The ids are cleaned when the request is built
 * and joined with commas into the path, while the size and VGA options go into the query. validate
 * checks only the app id.
 */
package com.galratix.games.api.opensocial;

import com.galratix.games.http.HttpMethod;
import exceptions.ParameterException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThumbnailRequest extends OpenSocialCore.BaseRequest<ThumbnailResponse> {
    private final String adjustVga;
    private final List<String> ids;
    private final String size;

    ThumbnailRequest(ThumbnailBuilder builder) {
        super(ThumbnailResponse.class, builder);
        // trimIds builds a new list, so later changes to the builder's ids do not reach this
        // request.
        this.ids = this.trimIds(builder.ids);
        this.size = builder.size;
        this.adjustVga = builder.adjustVga;
    }

    /**
     * Joins the ids with commas and no trailing comma; ["a","b"] gives "a,b" and an empty list
     * gives "".
     */
    private String joinIds() {
        StringBuilder builder = new StringBuilder();
        Iterator<String> iterator = this.ids.iterator();

        while (iterator.hasNext()) {
            String id = iterator.next();
            builder.append(id);
            builder.append(',');
        }

        if (builder.length() > 0) {
            builder.setLength(builder.length() - 1);
        }

        return builder.toString();
    }

    /**
     * Drops nulls and blank ids and removes surrounding whitespace, so [" a ", null, "  ", "b"]
     * becomes ["a","b"].
     */
    private List<String> trimIds(List<String> ids) {
        List<String> trimmed = new ArrayList<>();
        if (ids != null) {
            Iterator<String> iterator = ids.iterator();

            while (iterator.hasNext()) {
                String id = iterator.next();
                if (id != null) {
                    id = id.trim();
                    if (id.length() > 0) {
                        trimmed.add(id);
                    }
                }
            }
        }

        return trimmed;
    }

    @Override
    protected HttpMethod getHttpMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected String getQuery() {
        // A size of "large" and an adjustVga of "true" give "size=large&adjust_vga=true". When
        // neither is set, this method returns an empty string instead of null.
        StringBuilder builder = new StringBuilder();
        if (this.size != null) {
            builder.append(ThumbnailOption.SIZE.value);
            builder.append('=');
            builder.append(this.size);
            builder.append('&');
        }

        if (this.adjustVga != null) {
            builder.append(ThumbnailOption.ADJUST_VGA.value);
            builder.append('=');
            builder.append(this.adjustVga);
            builder.append('&');
        }

        if (builder.length() > 0) {
            builder.setLength(builder.length() - 1);
        }

        return builder.toString();
    }

    @Override
    protected String getUrlPath() {
        // App id "app1" with ids a and b gives "/thumbnail/app1/a,b"; with no ids the path ends in
        // a slash.
        return "/thumbnail/" + this.getAppId() + "/" + this.joinIds();
    }

    @Override
    protected void validate() {
        super.validate();
        if (this.getAppId() == null) {
            throw new ParameterException("App ID must be set.");
        }
    }
}
