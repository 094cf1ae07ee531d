/*
 * Each constant records whether a body is allowed and whether one is required; for every constant,
 * required implies allowed.
 */
package com.galratix.games.http;

/**
 * Bodyパラメータを許可するメソッドかのフラグ
 */
public enum HttpMethod {
    /**
     * GET never carries a body, DELETE may carry one, and POST and PUT must.
     */
    GET(false),
    POST(true, true),
    PUT(true, true),
    DELETE(true);

    private final boolean bodyAllowed;

    private final boolean bodyRequired;

    HttpMethod(boolean bodyAllowed) {
        // The one-argument form never requires a body, as for GET and DELETE.
        this(bodyAllowed, false);
    }

    HttpMethod(boolean bodyAllowed, boolean bodyRequired) {
        this.bodyAllowed = bodyAllowed;
        this.bodyRequired = bodyRequired;
    }

    /**
     * Matches names ignoring case. Returns null for a null or unknown name.
     */
    public static HttpMethod fromName(String method) {
        // Example: "post" or "Post" gives POST; "PATCH" gives null, and so does null.
        if (method == null) {
            return null;
        }
        for (HttpMethod httpMethod : HttpMethod.values()) {
            if (httpMethod.name().equalsIgnoreCase(method)) {
                return httpMethod;
            }
        }
        return null;
    }

    public boolean isBodyAllowed() {
        return bodyAllowed;
    }

    public boolean isBodyRequired() {
        return bodyRequired;
    }
}
