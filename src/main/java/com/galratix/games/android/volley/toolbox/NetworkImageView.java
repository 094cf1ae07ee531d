/*
 * setImageUrl records the URL and the container of the current load and shows the default first.
 * The listener later puts in the bitmap or restores the default. setDefaultImageResId repaints
 * only when no loaded bitmap is showing.
 */
package com.galratix.games.android.volley.toolbox;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;

/**
 * ImageView that shows the image at a URL through the SDK's {@link ImageLoader}, with a default
 * image until it arrives (or when the URL is empty or fails).
 */
public class NetworkImageView extends ImageView {

    /**
     * A value of 0 means no default, so showDefault leaves the current image alone.
     */
    private int defaultImageResId;
    private String url;
    private ImageLoader.ImageContainer container;

    public NetworkImageView(final Context context) {
        this(context, null);
    }

    public NetworkImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultImageResId(final int defaultImage) {
        defaultImageResId = defaultImage;
        // A bitmap that has already arrived is kept, so a late default change does not hide it.
        if (container == null || container.getBitmap() == null) {
            showDefault();
        }
    }

    /** Loads url with imageLoader; a pending load of another URL is cancelled. Main thread only. */
    public void setImageUrl(final String url, final ImageLoader imageLoader) {
        // The same URL with a live container restarts nothing. A null container, as after an empty
        // URL, lets the same URL load again.
        if (TextUtils.equals(url, this.url) && container != null) {
            return;
        }
        if (container != null) {
            container.cancelRequest();
            container = null;
        }
        this.url = url;
        showDefault();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        container = imageLoader.getImage(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(final ImageLoader.ImageContainer response, final boolean isImmediate) {
                // A reply without a bitmap changes nothing; isImmediate is not consulted.
                if (response.getBitmap() != null) {
                    setImageBitmap(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(final VolleyError error) {
                showDefault();
            }
        });
    }

    private void showDefault() {
        if (defaultImageResId != 0) {
            setImageResource(defaultImageResId);
        }
    }
}
