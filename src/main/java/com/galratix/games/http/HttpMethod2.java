package com.galratix.games.http;

/**
 * Bodyパラメータを許可するメソッドかのフラグ
 */
public enum HttpMethod2 {
    /**
     * GET never carries a body, DELETE may carry one, and POST and PUT must.
     */
    GET(false),
    POST(true, true),
    PUT(true, true),
    DELETE(true);

    private final boolean bodyAllowed;

    private final boolean bodyRequired;

    HttpMethod2(boolean bodyAllowed) {
        this(bodyAllowed, false);
    }

    HttpMethod2(boolean bodyAllowed, boolean bodyRequired) {
        this.bodyAllowed = bodyAllowed;
        this.bodyRequired = bodyRequired;
    }

    /**
     * Matches names ignoring case. Returns null for a null or unknown name.
     */
    public static HttpMethod2 fromName(String method) {
        if (method == null) {
            return null;
        }
        for (HttpMethod2 httpMethod2 : HttpMethod2.values()) {
            if (httpMethod2.name().equalsIgnoreCase(method)) {
                return httpMethod2;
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
