package com.galratix.games.api.opensocial;

/**
 * Paging query names used by IgnoreListRequest.
 */
enum QueryParam {
    COUNT("count"),
    START_INDEX("startIndex");

    final String value;

    private QueryParam(String value) {
        this.value = value;
    }
}
