/*
 * Gson model of the banner list; each entry holds a link, image, ordering number and log id.
 */
package store.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannersResponse {
    @SerializedName("banners")
    private List<Banner> banners;

    /**
     * Null when the "banners" key is missing.
     */
    public List<Banner> getBanners() {
        return banners;
    }

    public static class Banner {
        @SerializedName("url")
        private String url;

        @SerializedName("image_url")
        private String imageUrl;

        /**
         * Stays 0 when the key is absent; list order is whatever the JSON array gives.
         */
        @SerializedName("order")
        private int order;

        @SerializedName("log_id")
        private String logId;

        public String getUrl() {
            return url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getOrder() {
            return order;
        }

        public String getLogId() { return logId; }
    }
}
