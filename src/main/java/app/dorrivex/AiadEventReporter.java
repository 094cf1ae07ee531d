/*
 * Forwards lifecycle and user events to AnalyticsClient, making one call per event id that the
 * ConfigSource lists for that kind of event. initialize must run first, since it stores the source
 * that every other method reads. Each method prints a console trace and catches any exception,
 * printing its stack trace instead of propagating it. Boot and first-boot calls arrive through
 * BootDispatcher.onStart.
 */
package app.dorrivex;

import android.content.Context;

import app.analytics.AnalyticsClient;
import settings.ConfigSource;
import logging.ConsoleStreams;

public class AiadEventReporter extends BootDispatcher {
    private ConfigSource eventSource;

    @Override
    public void initialize(final Context context, final ConfigSource source) {
        this.eventSource = source;

        try {
            ConsoleStreams.getOut().println("AIAD Call Init");

            AnalyticsClient.init(context, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackValue(final String memberId, final double amount) {
        try {
            // A null id list throws inside the try and is swallowed; null entries are skipped one
            // by one.
            for(Long evId: eventSource.getSpendEventIds()) {
                if (evId == null) continue;

                ConsoleStreams.getOut().println("AIAD Call Spend : { evid : " + evId + ", memberId : " + memberId + ", amount : " + amount + " }");

                AnalyticsClient.spend(evId, memberId, amount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserId(final String userId) {
        // Unlike spend and signup, login returns early on a null list, before entering the try
        // block.
        if(eventSource.getLoginEventIds() == null) return;

        try {
            for(Long evId: eventSource.getLoginEventIds()) {
                if (evId == null) continue;

                ConsoleStreams.getOut().println("AIAD Call Login : { evid : " + evId + ", memberId : " + userId + " }");

                AnalyticsClient.login(evId, userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDeviceId(final String deviceId) {
        try {
            for(Long evId: eventSource.getSignupEventIds()) {
                if (evId == null) continue;

                ConsoleStreams.getOut().println("AIAD Call Signup : { evid : " + evId + ", memberId : " + deviceId + " }");

                // The device id is passed where the other events pass a member id.
                AnalyticsClient.signUp(evId, deviceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBoot() {
        try {
            StringBuilder sb = new StringBuilder();

            // Builds the id list only for the log line; ids 5, null, 7 print as "5, 7, " with a
            // trailing separator.
            for(Long evId: eventSource.getBootEventIds()) {
                if (evId == null) continue;

                sb.append(evId);
                sb.append(", ");
            }

            ConsoleStreams.getOut().println("AIAD Call Boot : { " + sb + " }");
            // The whole list, null entries included, goes to sendEvents in a single call rather
            // than per id.
            AnalyticsClient.sendEvents(eventSource.getBootEventIds());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFirstBoot() {
        try {
            StringBuilder sb = new StringBuilder();

            for(Long evId: eventSource.getFirstBootEventIds()) {
                if (evId == null) continue;

                sb.append(evId);
                sb.append(", ");
            }

            ConsoleStreams.getOut().println("AIAD Call First Boot : { " + sb + " }");
            // As with regular boot, the unfiltered list is sent in one call.
            AnalyticsClient.sendEvents(eventSource.getFirstBootEventIds());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
