/*
 * Holds the JSON body of an ignore-list reply: the paging totals plus entries that each carry an
 * id and an ignore-list id. The entries arrive under "entry" as either a single object or an
 * array. They are therefore kept as a raw JsonElement and turned into typed entries only on the
 * first getItems call, which then caches the typed list.
 */
package com.galratix.games.api.opensocial;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IgnoreListResponse extends OpenSocialCore.JsonResponse<IgnoreListResponse.IgnoreListBody> {

    public IgnoreListResponse() {
        super(IgnoreListResponse.IgnoreListBody.class);
    }

    public static class IgnoreListBody {
        private static final Gson gson = new Gson();
        @SerializedName("items")
        private List<IgnoreListResponse.IgnoreListBody.IgnoreListEntry> items;
        @SerializedName("itemsPerPage")
        private Integer itemsPerPage;
        @SerializedName("entry")
        private JsonElement rawEntries;
        @SerializedName("startIndex")
        private Integer startIndex;
        @SerializedName("totalResults")
        private Integer totalResults;

        public IgnoreListBody() {
        }

        /**
         * A list that already exists, whether from "items" or from an earlier call, is returned
         * first. When there are no raw entries at all, the result is null, not an empty list.
         */
        public List<IgnoreListResponse.IgnoreListBody.IgnoreListEntry> getItems() {
            if (this.items != null) {
                return this.items;
            } else if (this.rawEntries == null) {
                return null;
            } else {
                // Convert raw to typed
                JsonArray roarry;
                if (this.rawEntries.isJsonObject()) {
                    // If element is model, generate array including model.
                    roarry = new JsonArray();
                    // A single object becomes a one-element list, so {"id":"a"} yields one entry.
                    roarry.add(this.rawEntries);
                } else {
                    if (!this.rawEntries.isJsonArray()) {
                        // If element is compatible neither model nor array, return empty.
                        return this.items = new ArrayList<IgnoreListResponse.IgnoreListBody.IgnoreListEntry>();
                    }
                    // If element is array, use it.
                    roarry = this.rawEntries.getAsJsonArray();
                }
                Gson gson = new Gson();
                this.items = new ArrayList<IgnoreListResponse.IgnoreListBody.IgnoreListEntry>();
                Iterator<JsonElement> iterator = roarry.iterator();

                while (iterator.hasNext()) {
                    JsonElement elem = iterator.next();
                    // Each element is bound by its annotated key names, and any missing key leaves
                    // its field null.
                    IgnoreListResponse.IgnoreListBody.IgnoreListEntry entry = gson.fromJson(elem, IgnoreListResponse.IgnoreListBody.IgnoreListEntry.class);
                    this.items.add(entry);
                }
                // The raw JSON is dropped after conversion, so items answers every later call.
                this.rawEntries = null;
                return this.items;
            }
        }

        public static class IgnoreListEntry {
            @SerializedName("id")
            private String id;
            @SerializedName("ignorelistId")
            private String ignorelistId;

            public IgnoreListEntry() {
            }
        }
    }
}
