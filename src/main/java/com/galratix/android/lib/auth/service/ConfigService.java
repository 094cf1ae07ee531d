/*
 * Holds one process-wide Config in a static field. initConfig must run before getConfig, which
 * otherwise throws IllegalStateException, and later initialisation is limited by the debug flag of
 * the config already held.
 */
package com.galratix.android.lib.auth.service;

import kotlin.jvm.internal.Intrinsics;

import com.galratix.android.lib.auth.Config;

public final class ConfigService {

    public static final ConfigService INSTANCE = new ConfigService();
    private static Config config;

    private ConfigService() {
    }

    public final Config getConfig() {
        if (config != null) {
            Config current = config;
            Intrinsics.checkNotNull(current);
            return current;
        }
        throw new IllegalStateException("Config is not initialized. Make sure to call DmmAuthSdk.init(Config) first.");
    }

    public final void initConfig(Config config) {
        Intrinsics.checkNotNullParameter(config, "config");
        Config current = ConfigService.config;
        // A second call is allowed only when the config already held has isDebug true; then the
        // new config replaces it, otherwise IllegalStateException is thrown and the first config
        // stays in place.
        if (current != null) {
            Intrinsics.checkNotNull(current);
            if (!current.isDebug()) {
                throw new IllegalStateException("Config is already initialized.");
            }
        }
        ConfigService.config = config;
    }
}
