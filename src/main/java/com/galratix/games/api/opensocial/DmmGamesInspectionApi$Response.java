package com.galratix.games.api.opensocial;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DmmGamesInspectionApi$Response extends OpenSocialCore.JsonResponse<DmmGamesInspectionApi$Response.Model> {
    public DmmGamesInspectionApi$Response() {
        super(DmmGamesInspectionApi$Response.Model.class);
    }

    /**
     * Gson fills only rawEntries, from the "entry" key. It may be a single object, an array or
     * some other JSON kind.
     */
    public static class Model {
        private final Gson gson = new Gson();
        private List<Model.Item> items;
        @Expose
        @SerializedName("entry")
        private JsonElement rawEntries;

        /**
         * Converts once and caches the list. Returns null while entry is absent. A lone object
         * becomes a one-element list, and any other JSON kind, such as a primitive, gives an empty
         * list. Not synchronized, so concurrent first calls may each convert.
         */
        public List<Model.Item> getItems() {
            if (this.items == null && this.rawEntries != null) {
                JsonArray array;
                if (this.rawEntries.isJsonObject()) {
                    array = new JsonArray();
                    array.add(this.rawEntries);
                } else {
                    if (!this.rawEntries.isJsonArray()) {
                        this.items = new ArrayList<>();
                        return this.items;
                    }

                    array = (JsonArray) this.rawEntries;
                }

                // rawEntries is kept after conversion; the cached items list makes later calls
                // skip this block.
                this.items = new ArrayList<>();
                Iterator<JsonElement> iterator = array.iterator();

                while (iterator.hasNext()) {
                    JsonElement element = iterator.next();
                    this.items.add(this.gson.fromJson(element, Model.Item.class));
                }
            }

            return this.items;
        }

        public static class Item {
            @SerializedName("appId")
            private String appId;
            @SerializedName("authorId")
            private String authorId;
            @SerializedName("ctime")
            private String ctime;
            @SerializedName("data")
            private String data;
            @SerializedName("mtime")
            private String mtime;
            @SerializedName("ownerId")
            private String ownerId;
            @SerializedName("status")
            private String status;
            @SerializedName("textId")
            private String textId;

            public String getAppId() {
                return this.appId;
            }

            public String getAuthorId() {
                return this.authorId;
            }

            public String getCtime() {
                return this.ctime;
            }

            public String getData() {
                return this.data;
            }

            public String getMtime() {
                return this.mtime;
            }

            public String getOwnerId() {
                return this.ownerId;
            }

            public String getStatus() {
                return this.status;
            }

            public String getTextId() {
                return this.textId;
            }

            /**
             * Only data is set when this item is used as the POST or PUT body.
             */
            public DmmGamesInspectionApi$Response.Model.Item setData(String data) {
                this.data = data;
                return this;
            }
        }
    }
}
