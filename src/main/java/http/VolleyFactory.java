/*
 * Builds a Volley RequestQueue by hand from a disk cache and a network backed by HurlStack.
 */
package http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Creates the Volley request queue of the SDK's screens: a disk cache under the app's cache dir and
 * the HttpURLConnection stack (what Volley.newRequestQueue builds on API 9+, without its legacy
 * HttpClient branch).
 */
public final class VolleyFactory {

    private VolleyFactory() {
    }

    /** A new queue, not yet started. */
    public static RequestQueue createRequestQueue(final Context context) {
        // Each call builds a separate queue over the same cache directory, so callers that want
        // one shared queue must keep the first.
        File cacheDir = new File(context.getCacheDir(), "volley");
        return new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
    }
}
