/*
 * Models the JSON body of a people reply: the paging numbers and a list of person entries. Each
 * entry holds profile text, thumbnail URLs in several sizes, an address and whether the user has
 * the app. The entries under "entry" may be a single object or an array, so they are held as raw
 * JSON and turned into PeopleEntry objects on the first getItems call, which caches the result.
 */
package com.galratix.games.api.opensocial;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PeopleResponse extends OpenSocialCore.JsonResponse<PeopleResponse.PeopleBody> {

    public PeopleResponse() {
        super(PeopleResponse.PeopleBody.class);
    }

    public static class PeopleBody {
        @SerializedName("items")
        private List<PeopleResponse.PeopleBody.PeopleEntry> items;
        @SerializedName("itemsPerPage")
        private Integer itemsPerPage;
        @SerializedName("entry")
        private JsonElement rawEntries;
        @SerializedName("startIndex")
        private Integer startIndex;
        @SerializedName("totalResults")
        private Integer totalResults;

        public PeopleBody() {
        }

        /**
         * Synchronized, so two threads calling at the same time cannot both convert and replace
         * the list. The first call converts the entries and later calls get the cached list. It
         * returns null only when neither "items" nor "entry" was present.
         */
        public synchronized List<PeopleResponse.PeopleBody.PeopleEntry> getItems() {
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
                    // A single profile object is wrapped in an array so one loop handles both
                    // shapes; {"id":"u1"} yields a one-entry list.
                    roarry.add(this.rawEntries);
                } else {
                    if (!this.rawEntries.isJsonArray()) {
                        // If element is compatible neither model nor array, return empty.
                        return this.items = new ArrayList<PeopleEntry>();
                    }
                    // If element is array, use it.
                    roarry = this.rawEntries.getAsJsonArray();
                }
                Gson gson = new Gson();
                this.items = new ArrayList<PeopleResponse.PeopleBody.PeopleEntry>();
                Iterator<JsonElement> iterator = roarry.iterator();

                while (iterator.hasNext()) {
                    JsonElement elem = iterator.next();
                    // Keys that match no field are ignored, and absent keys leave their fields
                    // null.
                    PeopleResponse.PeopleBody.PeopleEntry entry = gson.fromJson(elem, PeopleResponse.PeopleBody.PeopleEntry.class);
                    this.items.add(entry);
                }
                // Clearing the raw form leaves items as the only source for later calls.
                this.rawEntries = null;
                return this.items;
            }
        }

        /**
         * "addresses" is bound as a single object holding one formatted string, not as a list.
         */
        public static class PeopleAddress {
            @SerializedName("formatted")
            private String formatted;

            public PeopleAddress() {
            }
        }

        public static class PeopleEntry {
            @SerializedName("aboutMe")
            private String aboutMe;
            @SerializedName("addresses")
            private PeopleResponse.PeopleBody.PeopleAddress addresses;
            /**
             * Kept as a JsonPrimitive, so the age can arrive as either a number or a string
             * without failing to bind.
             */
            @SerializedName("age")
            private JsonPrimitive age;
            @SerializedName("birthday")
            private String birthday;
            @SerializedName("bloodType")
            private String bloodType;
            /**
             * These two keys use underscores, so their annotated names differ from the camelCase
             * field names.
             */
            @SerializedName("channel_user_id")
            private String channelUserId;
            @SerializedName("client_user_id")
            private String clientUserId;
            @SerializedName("displayName")
            private String displayName;
            @SerializedName("gender")
            private String gender;
            @SerializedName("grade")
            private String grade;
            @SerializedName("hasApp")
            private Boolean hasApp;
            @SerializedName("id")
            private String id;
            @SerializedName("nickname")
            private String nickname;
            @SerializedName("profileUrl")
            private String profileUrl;
            @SerializedName("thumbnailUrl")
            private String thumbnailUrl;
            @SerializedName("thumbnailUrlHuge")
            private String thumbnailUrlHuge;
            @SerializedName("thumbnailUrlLarge")
            private String thumbnailUrlLarge;
            @SerializedName("thumbnailUrlSmall")
            private String thumbnailUrlSmall;
            @SerializedName("userType")
            private String userType;

            public PeopleEntry() {
            }
        }
    }
}
