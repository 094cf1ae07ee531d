/*
 * Exposes ProviderModule's config as a ValueFactory singleton, created lazily by Holder on first
 * getInstance; each get re-queries the module through Checks.checkNotNull.
 */
package app.provider;

import inject.Checks;
import inject.ValueFactory;

public final class ConfigProvider implements ValueFactory<ProviderConfig> {

    public static ConfigProvider getInstance() {
        return Holder.INSTANCE;
    }

    public static ProviderConfig provideConfig() {
        return Checks.checkNotNull(ProviderModule.config());
    }

    @Override
    public ProviderConfig get() {
        return provideConfig();
    }

    private static final class Holder {
        private static final ConfigProvider INSTANCE = new ConfigProvider();
    }
}
