/*
 * Keeps the whole reply body as one string, read in full by parse; this is the result type for
 * posted activities.
 */
package com.galratix.games.api.opensocial;

import com.galratix.games.http.HttpHelper.HttpResult;
import okhttp3.ResponseBody;

public class TextResponse extends HttpResult {
    private String text;

    public TextResponse() {
    }

    @Override
    protected void parse(ResponseBody content) throws Throwable {
        this.text = content.string();
    }
}
