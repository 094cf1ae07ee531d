/*
 * Builder collects the app ID, method, text ID and data, and buildInternal turns them into a
 * Request that copies the values. The method then decides the URL, the body and the checks: POST
 * has a body and no text ID, PUT has both, and GET and DELETE have only a text ID. The reply is a
 * Response whose Model turns its "entry" JSON into Item objects on demand.
 */
package com.galratix.games.api.opensocial;

import com.galratix.games.http.HttpMethod;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import exceptions.ParameterException;
import exceptions.TokenRequiredException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The text inspection API: its builder, request and response.
 */
public class DmmGamesInspectionApi {
    /**
     * Collects the settings for one inspection request. The method is GET until setMethod is given a
     * non-null value.
     */
    public static class Builder extends OpenSocialCore.BaseRequestBuilder<Request, Builder> {
        /**
         * Sent as the body item's data for POST and PUT, and ignored for the other methods.
         */
        private String data;
        /**
         * Never null, because the constructor sets GET and setMethod ignores null.
         */
        private HttpMethod method;
        /**
         * Appended to the URL path for every method except POST.
         */
        private String textId;

        public Builder() {
            // GET is the default and the only method that validate lets run without a token pair.
            this.method = HttpMethod.GET;
        }

        @Override
        protected Request buildInternal() {
            return new Request(this);
        }

        @Override
        public String getAppId() {
            return super.getAppId();
        }

        public String getData() {
            return this.data;
        }

        public HttpMethod getMethod() {
            return this.method;
        }

        public String getTextId() {
            return this.textId;
        }

        @Override
        public Builder setAppId(String appId) {
            return super.setAppId(appId);
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        /**
         * A null method is ignored, so the previous value stays in place (GET by default).
         */
        public Builder setMethod(HttpMethod method) {
            if (method != null) {
                this.method = method;
            }

            return this;
        }

        public Builder setTextId(String textId) {
            this.textId = textId;
            return this;
        }
    }

    public static class Request extends OpenSocialCore.BaseRequest<Response> {
        private String data;
        private HttpMethod method;
        private String textId;

        /**
         * The values are copied once here, so builder changes after building do not reach this
         * request.
         */
        Request(Builder builder) {
            super(Response.class, builder);
            this.method = builder.getMethod();
            this.data = builder.getData();
            this.textId = builder.getTextId();
        }

        /**
         * Only POST and PUT send a body, built from data; other methods send none.
         */
        private boolean bodyRequired() {
            return this.method == HttpMethod.POST || this.method == HttpMethod.PUT;
        }

        /**
         * Every method except POST names one existing text, so its URL ends with the text ID.
         */
        private boolean textIdRequired() {
            return this.method != HttpMethod.POST;
        }

        @Override
        protected Object getBodyModel() {
            // Example: PUT with data "hi" gives an Item with data "hi", while GET or DELETE gives
            // null and so no body model.
            return this.bodyRequired() ? (new Response.Model.Item()).setData(this.data) : null;
        }

        @Override
        protected HttpMethod getHttpMethod() {
            return this.method;
        }

        @Override
        protected String getUrlPath() {
            String suffix;
            if (this.textIdRequired()) {
                suffix = "/" + this.textId;
            } else {
                suffix = "";
            }

            // Example: app "a1", GET and text ID "t9" give "/inspection/a1/t9"; POST gives
            // "/inspection/a1".
            return "/inspection/" + this.getAppId() + suffix;
        }

        @Override
        protected void validate() {
            // Checks run in this order, so only the first missing item is reported: app ID, then
            // token, then text ID, then data.
            super.validate();
            if (this.getAppId() == null) {
                throw new ParameterException("APP ID must be set.");
            } else if (this.method != HttpMethod.GET && !this.consumer.hasTokenAndSecret()) {
                throw new TokenRequiredException("This Method does not support execution without Token or Token Secret.");
            } else if (this.textIdRequired() && this.textId == null) {
                throw new ParameterException("Text ID must be set.");
            } else if (this.bodyRequired() && this.data == null) {
                throw new ParameterException("Text data must be set.");
            }
        }
    }

    /**
     * The no-argument constructor passes Model's class to the base response as the decode target.
     */
    public static class Response extends OpenSocialCore.JsonResponse<Response.Model> {
        public Response() {
            super(Response.Model.class);
        }

        /**
         * Gson fills only rawEntries, from the "entry" key. It may be a single object, an array or
         * some other JSON kind.
         */
        public static class Model {
            /**
             * One Gson instance serves all models; a Gson instance can be shared across threads.
             */
            private static final Gson gson = new Gson();
            /**
             * Cache filled by getItems, and null until the first conversion.
             */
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
                    // Example: entry {"textId":"t1"} is wrapped in a one-element array and yields
                    // one Item.
                    if (this.rawEntries.isJsonObject()) {
                        array = new JsonArray();
                        array.add(this.rawEntries);
                    } else {
                        // Example: entry "abc" or 5 yields an empty list, which is cached like any
                        // other result.
                        if (!this.rawEntries.isJsonArray()) {
                            this.items = new ArrayList<>();
                            return this.items;
                        }

                        // Example: an entry array holding two objects yields two Items in array
                        // order.
                        array = (JsonArray) this.rawEntries;
                    }

                    // rawEntries is kept after conversion; the cached items list makes later calls
                    // skip this block.
                    this.items = new ArrayList<>();
                    Iterator<JsonElement> iterator = array.iterator();

                    while (iterator.hasNext()) {
                        JsonElement element = iterator.next();
                        // Each element is mapped by Item's field names, and keys that Item does
                        // not declare are dropped.
                        this.items.add(gson.fromJson(element, Model.Item.class));
                    }
                }

                return this.items;
            }

            /**
             * One stored text as received; every field stays a string, including ctime and mtime,
             * which are not parsed.
             */
            public static class Item {
                /**
                 * The SerializedName values equal the field names, so renaming a field does not
                 * change its JSON key.
                 */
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
                public Response.Model.Item setData(String data) {
                    // Returns this so that getBodyModel can create and fill the item in one
                    // expression.
                    this.data = data;
                    return this;
                }
            }
        }
    }
}
