package com.galratix.games.api.opensocial;

import com.galratix.games.http.HttpApi.HttpResult;
import transport.ResponseContent;

public class TextResponse extends HttpResult {
    private String text;

    public TextResponse() {
    }

    @Override
    protected void parse(ResponseContent content) throws Throwable {
        this.text = content.readText();
    }
}
