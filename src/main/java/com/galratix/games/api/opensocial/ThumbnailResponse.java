/*
 * Wraps the thumbnail reply body, whose "entry" array Gson binds as untyped values such as maps,
 * lists, strings or numbers, not as a model class.
 */
package com.galratix.games.api.opensocial;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ThumbnailResponse extends OpenSocialCore.JsonResponse<ThumbnailResponse.ThumbnailBody> {
    public ThumbnailResponse() {
        super(ThumbnailResponse.ThumbnailBody.class);
    }

    public static class ThumbnailBody {
        @SerializedName("entry")
        private List<Object> items;

        public ThumbnailBody() {
        }
    }
}
