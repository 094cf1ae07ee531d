/*
 * Contract that gives the marketing event id lists for each event kind: first boot, boot, signup,
 * spend and login.
 */
package settings;

import java.util.List;

/**
 * The marketing event ids of the SDK settings, per event kind.
 */
public interface ConfigSource {
    List<Long> getFirstBootEventIds();

    List<Long> getBootEventIds();

    List<Long> getSignupEventIds();

    List<Long> getSpendEventIds();

    List<Long> getLoginEventIds();
}
