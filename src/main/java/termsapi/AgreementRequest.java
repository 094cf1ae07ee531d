/*
 * Gson body of the agreement call: the agreed term ids, sent under term_ids.
 */
package termsapi;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the agreement: the ids of the agreed terms, in the order they were agreed.
 */
public class AgreementRequest {
    @SerializedName("term_ids")
    private final List<Integer> termIds;

    public AgreementRequest(List<Integer> termIds) {
        // The list is kept as given, not copied, so its order and contents are the caller's.
        this.termIds = termIds;
    }
}
