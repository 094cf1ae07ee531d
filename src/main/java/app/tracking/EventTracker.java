/*
 * Contract for an event tracker: set up from a context and ConfigSource, then given user IDs,
 * device IDs and valued events.
 */
package app.tracking;

import android.content.Context;
import settings.ConfigSource;

public interface EventTracker {
    void onStart(Context context);

    void initialize(Context context, ConfigSource config);

    void setUserId(String userId);

    void trackValue(String event, double value);

    void setDeviceId(String deviceId);
}
