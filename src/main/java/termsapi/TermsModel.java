/*
 * Gson model of the re-agreement reply; getTerms returns null when the reply has no terms field.
 */
package termsapi;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The terms the user has to agree to again; empty when there are none.
 */
public class TermsModel {
    @SerializedName("terms")
    private List<Term> terms;

    public List<Term> getTerms() {
        return terms;
    }
}
