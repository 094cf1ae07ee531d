package http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Creates the Volley request queue of the SDK's screens.
 */
public final class VolleyFactory {

    private VolleyFactory() {
    }

    /** A new queue with Volley's disk cache and HTTP stack; Volley starts it. */
    public static RequestQueue createRequestQueue(final Context context) {
        return Volley.newRequestQueue(context);
    }
}
