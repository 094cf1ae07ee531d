/*
 * Event tracker with the same callbacks as the live reporter, but each one only assembles a
 * description of the event and its configured ids in a StringBuilder and sends nothing. initialize
 * stores the ConfigSource that the other methods read ids from. The built text is dropped when
 * each method returns.
 */
package app.dorrivex;

import android.content.Context;

import java.util.List;

import settings.ConfigSource;

public class DryRunEventLogger extends BootDispatcher {
    private ConfigSource eventSource;

    /**
     * Renders ids in braces, skipping null entries and keeping a trailing separator: 3, null, 4
     * gives "{3, 4, }", an empty list "{}", and a null list an empty string.
     */
    private static String formatIds(final List<Long> ids) {
        if (ids == null) return "";

        StringBuilder sb = new StringBuilder();
        sb.append('{');

        for(Long id: ids) {
            if (id == null) continue;

            sb.append(id);
            sb.append(", ");
        }

        sb.append('}');
        return sb.toString();
    }

    @Override
    public void initialize(final Context context, final ConfigSource source) {
        this.eventSource = source;
    }

    @Override
    public void trackValue(final String userId, final double value) {
        // There is no try/catch here, so calling this before initialize throws
        // NullPointerException on eventSource.
        StringBuilder sb = new StringBuilder();
        sb.append("spend(Dry Run)");
        sb.append(", memberID : ");
        sb.append(userId);
        sb.append(", amount : ");
        sb.append(value);
        sb.append(", :");

        sb.append(formatIds(eventSource.getSpendEventIds()));

    }

    @Override
    public void setUserId(String userId) {
        StringBuilder sb = new StringBuilder();

        sb.append("login(Dry Run)");
        sb.append(", memberID : ");
        sb.append(userId);
        sb.append(", :");

        sb.append(formatIds(eventSource.getLoginEventIds()));
    }

    @Override
    public void setDeviceId(String deviceId) {
        StringBuilder sb = new StringBuilder();

        // The device id is labelled as the member id, matching the live signup call.
        sb.append("signup(Dry Run)");
        sb.append(", memberID : ");
        sb.append(deviceId);
        sb.append(", :");

        sb.append(formatIds(eventSource.getSignupEventIds()));
    }

    @Override
    public void onBoot() {
        StringBuilder sb = new StringBuilder();

        sb.append("Boot(Dry Run):");
        sb.append(formatIds(eventSource.getBootEventIds()));
    }

    @Override
    public void onFirstBoot() {
        StringBuilder sb = new StringBuilder();

        sb.append("First boot(Dry Run):");
        sb.append(formatIds(eventSource.getFirstBootEventIds()));
    }
}
