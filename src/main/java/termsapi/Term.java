/*
 * Gson model of one term in the re-agreement reply: its id, which the agreement body sends back,
 * and the three HTML fragments of its page. Any field the reply omits stays null.
 */
package termsapi;

import com.google.gson.annotations.SerializedName;

/**
 * One term to agree again: its id, and the header, body and footer shown as HTML on its page.
 */
public class Term {
    @SerializedName("id")
    private Integer id;

    @SerializedName("header")
    private String header;

    @SerializedName("body")
    private String body;

    @SerializedName("footer")
    private String footer;

    public Integer getId() {
        return id;
    }

    public String getHeader() {
        return header;
    }

    public String getBody() {
        return body;
    }

    public String getFooter() {
        return footer;
    }
}
