/*
 * getInfo ignores its context, never throws the declared IOException, and copies both static
 * fields per call.
 */
package adid;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for the device's advertising-ID service (not the real service): there is no advertising ID on
 * these machines, so {@link #getInfo} answers an Info without one and, unless a test sets it, with ad
 * tracking not limited.
 */
public final class AdIdClient {
    /** What the next {@link #getInfo} answers; tests may change it. */
    public static volatile String id = null;
    public static volatile boolean trackingLimited = false;

    private AdIdClient() {
    }

    public static Info getInfo(Context context) throws IOException {
        return new Info(id, trackingLimited);
    }

    /** The advertising ID and whether the user has limited ad tracking. */
    public static final class Info {
        private final String id;
        private final boolean trackingLimited;

        Info(String id, boolean trackingLimited) {
            this.id = id;
            this.trackingLimited = trackingLimited;
        }

        public String getId() {
            return id;
        }

        public boolean isTrackingLimited() {
            return trackingLimited;
        }
    }
}
