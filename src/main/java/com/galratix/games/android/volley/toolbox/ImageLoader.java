/*
 * Loads bitmaps over a Volley RequestQueue on the main thread, merges identical lookups and
 * delivers results in timed batches. A lookup builds a key from the URL, size bound and scale
 * type. It answers at once from the supplied ImageCache when it can; otherwise it hands back an
 * ImageContainer that first reports an empty bitmap. Lookups for the same key while a fetch runs
 * join one BatchedImageRequest in inFlightRequests. When the fetch ends, the batch moves to
 * batchedResponses and a single delayed runnable on the main handler notifies every container
 * still attached. Containers cancel by leaving their batch, and the network request is cancelled
 * when the last one leaves.
 */
package com.galratix.games.android.volley.toolbox;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.ImageRequest;

/**
 * Class ImageLoader
 */
public class ImageLoader
{

    /**
     * The Interface ImageCache
     */
    public interface ImageCache {
        /**
         * Called with the full key from getCacheKey, not the bare URL, so one URL fetched at two
         * sizes has two entries; a null return is a miss and starts a network fetch.
         */
        Bitmap getBitmap(String url);

        /**
         * Called only after a successful fetch, before any listener waiting on that key is
         * notified.
         */
        void putBitmap(String url, Bitmap bitmap);
    }

    /**
     * The Interface ImageListener
     */
    public interface ImageListener extends Response.ErrorListener {
        /**
         * @param response the image container
         * @param isImmediate whether the call happened during the request itself
         */
        void onResponse(ImageContainer response, boolean isImmediate);
    }

    /**
     * The Class BatchedImageRequest
     */
    private static class BatchedImageRequest {
        /** The request */
        private final Request<?> request;

        /** The response bitmap. */
        private Bitmap responseBitmap;

        /** The error */
        private VolleyError error;

        /** The containers */
        private final List<ImageContainer> containers = new ArrayList<ImageContainer>();

        /**
         * A batch always starts with the container whose lookup created the request; later lookups
         * for the same key join through addContainer.
         */
        public BatchedImageRequest(Request<?> request, ImageContainer container) {
            this.request = request;
            containers.add(container);
        }

        public void addContainer(ImageContainer container) {
            containers.add(container);
        }

        /**
         * A non-null error makes the delivery runnable call onErrorResponse on every container
         * instead of handing over responseBitmap.
         */
        public VolleyError getError() {
            return error;
        }

        /**
         * Removes the container and cancels the request when none is left.
         * @param container the container to remove
         * @return true if the request was canceled
         */
        public boolean removeContainer(ImageContainer container) {
            // ImageContainer does not override equals, so only that exact container instance
            // leaves the batch.
            containers.remove(container);
            if (containers.size() == 0) {
                // The last container leaving cancels the shared request, so a fetch nobody waits
                // for is dropped; the true return tells the caller to remove the map entry.
                request.cancel();
                return true;
            } else {
                return false;
            }
        }

        /**
         * Set only from onGetImageError, just before the batch is queued for delivery.
         */
        public void setError(VolleyError error) {
            this.error = error;
        }

    }

    /**
     * The Class ImageContainer
     */
    public class ImageContainer {
        /**
         * Null until the batch runnable copies the fetched bitmap in, so the immediate callback
         * from getImageWithScale always sees null for a fresh fetch.
         */
        private Bitmap bitmap;
        private final String requestUrl;
        private final ImageListener listener;
        /**
         * Null for cache hits, which never enter either map.
         */
        private final String cacheKey;

        public ImageContainer(Bitmap bitmap, String requestUrl,
                              String cacheKey, ImageListener listener) {
            super();
            this.bitmap = bitmap;
            this.requestUrl = requestUrl;
            this.cacheKey = cacheKey;
            this.listener = listener;
        }

        /**
         * Cancels the request
         */
        public void cancelRequest() {
            // A null listener marks a cache-hit container, which was answered at once and belongs
            // to no batch.
            if (listener == null) {
                return;
            } else {
                // The key is looked up first among running requests and then among finished ones
                // still awaiting delivery; a given container belongs to only one batch.
                BatchedImageRequest request = inFlightRequests.get(cacheKey);
                if (request != null) {
                    boolean canceled = request.removeContainer(this);
                    if (canceled) {
                        // Dropping the entry makes the next lookup for this key start a new
                        // request instead of joining a cancelled one.
                        inFlightRequests.remove(cacheKey);
                    }
                } else {
                    request = batchedResponses.get(cacheKey);
                    if (request != null) {
                        // Removing the last container from a finished batch also calls cancel on
                        // its request; the empty batch is then removed so the runnable has nothing
                        // left to deliver for it.
                        request.removeContainer(this);
                        if (request.containers.size() == 0) {
                            batchedResponses.remove(cacheKey);
                        }
                    }
                }

            }
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getRequestUrl() {
            return requestUrl;
        }
    }

    /** The pending runnable that delivers batched responses. */
    private Runnable batchRunnable;

    /** The volley queue. */
    private final RequestQueue requestQueue;

    /** The image cache */
    private final ImageCache imageCache;

    /** The batch response delay in ms. */
    private int batchResponseDelayMs = 100;

    /** The inflight requests */
    private final HashMap<String, BatchedImageRequest> inFlightRequests = new HashMap<String, BatchedImageRequest>();

    /** The batched responses. */
    private final HashMap<String, BatchedImageRequest> batchedResponses = new HashMap<String, BatchedImageRequest>();

    /** The Constant for handler. */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Instantiates a new image loader.
     *
     * @param queue
     *            the queue
     * @param imageCache
     *            the image cache
     */
    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        // Both collaborators are kept for the loader's lifetime; imageCache must be non-null
        // because every lookup reads it.
        this.requestQueue = queue;
        this.imageCache = imageCache;
    }

    /**
     * Queues the finished request and schedules delivery of all batched responses.
     * @param cacheKey the cache key
     * @param request the finished request
     */
    private void batchResponse(String cacheKey, BatchedImageRequest request) {
        // Batches for different keys collect in one map until the single pending runnable drains
        // them.
        batchedResponses.put(cacheKey, request);
        // Only the first request to finish in a window posts a runnable, and any that finish
        // before it runs are delivered with it. With the default 100 ms, requests finishing at 0
        // ms and at 60 ms are both delivered at about 100 ms.
        if (batchRunnable == null) {
            batchRunnable = new Runnable() {
                @Override
                public void run() {
                    for (BatchedImageRequest bir : batchedResponses.values()) {
                        for (ImageContainer container : bir.containers) {
                            // Cache-hit containers carry no listener and are skipped.
                            if (container.listener == null) {
                                continue;
                            }
                            if (bir.getError() == null) {
                                // The bitmap is stored on the container before the callback so the
                                // listener can read it through getBitmap.
                                container.bitmap = bir.responseBitmap;
                                container.listener.onResponse(container, false);
                            } else {
                                container.listener.onErrorResponse(bir
                                        .getError());
                            }
                        }
                    }
                    // Clearing the map and resetting batchRunnable after the loop lets the next
                    // finished request schedule a fresh delivery.
                    batchedResponses.clear();
                    batchRunnable = null;
                }

            };
            // The runnable runs on the main looper, the same thread the lookup methods require, so
            // the maps are never touched from two threads by this class.
            mainHandler.postDelayed(batchRunnable, batchResponseDelayMs);
        }
    }

    /**
     * @param requestUrl the request url
     * @param maxWidth the max width
     * @param maxHeight the max height
     * @param scaleType the scale type
     * @return the cache key
     */
    private static String getCacheKey(String requestUrl, int maxWidth, int maxHeight,
                                      ImageView.ScaleType scaleType) {
        // Width, height and scale ordinal come before the URL so each size bound gets its own
        // entry. For width 100 and height 50 the key is "#W100#H50#S", then the scale type's
        // ordinal, then the URL. The capacity is only the builder's starting size.
        return new StringBuilder(requestUrl.length() + 12).append("#W")
                .append(maxWidth).append("#H").append(maxHeight).append("#S")
                .append(scaleType.ordinal()).append(requestUrl).toString();
    }

    /**
     * Creates an image listener that updates the given view.
     *
     * @param view
     *            the view
     * @param defaultImageResId
     *            the default image res id
     * @param errorImageResId
     *            the error image res id
     * @return the image listener
     */
    public static ImageListener getImageListener(final ImageView view,
                                                 final int defaultImageResId, final int errorImageResId) {
        // The returned listener holds the view; a resource id of 0 means no placeholder or error
        // image is set.
        return new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                // For a fresh fetch the first call carries a null bitmap, so the default image
                // shows until the batched response brings the real one.
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the view keeps its current image unless an error resource was given.
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }
        };
    }

    /**
     * Throws if not called on the main thread.
     */
    private void throwIfNotOnMainThread() {
        // The maps and batchRunnable are plain fields with no locking, so every lookup must come
        // from the main thread that also runs the delivery runnable.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
        }
    }

    /**
     * Get the image.
     *
     * @param requestUrl
     *            the request url
     * @param imageListener
     *            the image listener
     * @return the image container
     */
    public ImageContainer getImage(String requestUrl,
                                   ImageListener imageListener) {
        // Width and height of 0 are passed on unchanged to ImageRequest and appear in the key as
        // "#W0#H0".
        return getImageWithSize(requestUrl, imageListener, 0, 0);
    }

    /**
     * Get the image.
     *
     * @param requestUrl the request url
     * @param imageListener the image listener
     * @param maxWidth the max width
     * @param maxHeight the max height
     * @return the image
     */
    public ImageContainer getImageWithSize(String requestUrl,
                                           ImageListener imageListener, int maxWidth, int maxHeight) {
        // CENTER_INSIDE is part of the key, so the same URL and size with another scale type is
        // fetched and cached separately.
        return getImageWithScale(requestUrl, imageListener, maxWidth, maxHeight,
                ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * Get the image.
     *
     * @param requestUrl the request url
     * @param imageListener the image listener
     * @param maxWidth the max width
     * @param maxHeight the max height
     * @param scaleType the scale type
     * @return ImageContainer
     */
    public ImageContainer getImageWithScale(String requestUrl, ImageListener imageListener,
                                            int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        throwIfNotOnMainThread();

        String cacheKey = getCacheKey(requestUrl, maxWidth, maxHeight, scaleType);

        Bitmap cachedBitmap = imageCache.getBitmap(cacheKey);
        // A hit is delivered synchronously with isImmediate true, in a container without key or
        // listener; nothing is queued and cancelling it does nothing.
        if (cachedBitmap != null) {
            ImageContainer container = new ImageContainer(cachedBitmap, requestUrl,
                    null, null);
            imageListener.onResponse(container, true);
            return container;
        }

        ImageContainer imageContainer = new ImageContainer(null, requestUrl, cacheKey, imageListener);

        // The listener is called before any network work, with a null bitmap, so it can show a
        // placeholder; the real result follows later with isImmediate false.
        imageListener.onResponse(imageContainer, true);

        BatchedImageRequest request = inFlightRequests.get(cacheKey);
        // An existing batch absorbs this container, so five identical lookups during one fetch
        // cost a single request.
        if (request != null) {
            request.addContainer(imageContainer);
            return imageContainer;
        }

        /** @see #onGetImageSuccess(String, Bitmap) */
        /** @see #onGetImageError(String, VolleyError) */
        Request<Bitmap> newRequest = makeImageRequest(requestUrl, maxWidth, maxHeight, scaleType,
                cacheKey);
        requestQueue.add(newRequest);
        // Registering the batch under cacheKey is what lets the success and error callbacks find
        // the waiting containers, since they look it up by that key.
        inFlightRequests.put(cacheKey, new BatchedImageRequest(newRequest, imageContainer));
        return imageContainer;
    }

    /**
     * @param requestUrl request url
     * @param maxWidth max width
     * @param maxHeight max height
     * @param scaleType scale type
     * @param cacheKey cacheKey
     * @return ImageRequest
     */
    protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight,
                                               ImageView.ScaleType scaleType, final String cacheKey) {
        // RGB_565 decodes without alpha at two bytes per pixel. Subclasses overriding this must
        // still route results to onGetImageSuccess or onGetImageError with the same cacheKey, or
        // waiting containers are never notified.
        return new ImageRequest(requestUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                onGetImageSuccess(cacheKey, response);
            }
        }, maxWidth, maxHeight, scaleType, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onGetImageError(cacheKey, error);
            }
        });
    }

    /**
     * Handles failed image requests..
     * @param cacheKey the cache key
     * @param error the error
     */
    protected void onGetImageError(String cacheKey, VolleyError error) {
        // remove the request from the list of in-flight requests.
        BatchedImageRequest request = inFlightRequests.remove(cacheKey);

        // Null when no batch waits for this key, for example after every container cancelled; the
        // error is then not reported and nothing is cached.
        if (request != null) {
            // Set the error for this request
            request.setError(error);

            // Send the batched response
            batchResponse(cacheKey, request);
        }
    }

    /**
     * Caches the bitmap for the specified cache key
     * @param cacheKey the cache key
     * @param response the fetched bitmap
     */
    protected void onGetImageSuccess(String cacheKey, Bitmap response) {
        // cache the image that was fetched.
        imageCache.putBitmap(cacheKey, response);

        // remove the request from the list of in-flight requests.
        BatchedImageRequest request = inFlightRequests.remove(cacheKey);

        // Even with no batch waiting, the bitmap was already cached above, so a later lookup for
        // this key is answered from the cache.
        if (request != null) {
            // Update the response bitmap.
            request.responseBitmap = response;

            // Send the batched response
            batchResponse(cacheKey, request);
        }
    }
}
